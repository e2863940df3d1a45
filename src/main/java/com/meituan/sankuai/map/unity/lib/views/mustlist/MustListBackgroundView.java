/*
 * Draws the background card of a ranking board from three parts: a title image, a background image
 * and a top-to-bottom two-color gradient whose top corners are rounded by 21dp and whose bottom
 * corners are square. setListBoard fills all three from one board model. Each part can also be set
 * on its own, with images taken either from a drawable resource or from a URL loaded through
 * ImageUtils.
 */
package com.meituan.sankuai.map.unity.lib.views.mustlist;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.MustListBoard;
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils;
import com.meituan.sankuai.map.unity.lib.utils.ImageUtils;

public class MustListBackgroundView extends FrameLayout {

    /**
     * GradientDrawable reads eight radii as x/y pairs for top-left, top-right, bottom-right and
     * bottom-left, so only the two top corners are rounded. Calling getContext here works because
     * field initializers run after the super constructor has stored the context.
     */
    private final float[] cornerRadii = new float[]{DensityUtils.dp2px(getContext(), 21), DensityUtils.dp2px(getContext(), 21),
            DensityUtils.dp2px(getContext(), 21), DensityUtils.dp2px(getContext(), 21), 0, 0, 0, 0};

    private final ImageView mTitleIV;
    private final ImageView mBackgroundIV;
    private final View mGradientBackground;

    public MustListBackgroundView(@NonNull Context context) {
        this(context, null);
    }

    public MustListBackgroundView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MustListBackgroundView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public MustListBackgroundView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflate(context, R.layout.background_must_list, this);

        mTitleIV = findViewById(R.id.title_iv);
        mBackgroundIV = findViewById(R.id.background_iv);
        mGradientBackground = findViewById(R.id.gradient_background);
    }

    /**
     * A new drawable is built on each call, so earlier colors are not kept; with TOP_BOTTOM the
     * first color sits at the top edge and the last at the bottom.
     */
    public void setGradientBackground(int[] colors) {
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.RECTANGLE);
        bg.setCornerRadii(cornerRadii);
        bg.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        bg.setColors(colors);

        mGradientBackground.setBackground(bg);
    }

    /**
     * listBoard must be non-null; its start color becomes the top of the gradient and its end
     * color the bottom.
     */
    public void setListBoard(MustListBoard listBoard) {
        setTitleImage(listBoard.getImage());
        setBackgroundImage(listBoard.getBackgroundImage());
        setGradientBackground(new int[]{listBoard.getStartColor(), listBoard.getEndColor()});
    }

    public void setTitleImage(@DrawableRes int imageRes) {
        mTitleIV.setImageResource(imageRes);
    }

    public void setBackgroundIV(@DrawableRes int imageRes) {
        mBackgroundIV.setImageResource(imageRes);
    }

    public void setTitleImage(String url) {
        loadImage(mTitleIV, url);
    }

    public void setBackgroundImage(String url) {
        loadImage(mBackgroundIV, url);
    }

    private void loadImage(ImageView imageView, String url) {
        ImageUtils.loadImage(imageView, url, new ImageUtils.ImageViewTarget(imageView));
    }
}
