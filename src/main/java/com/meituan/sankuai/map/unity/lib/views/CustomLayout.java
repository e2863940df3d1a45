/*
 * Frame layout that wraps its background in a RoundedBackgroundDrawable and, after each layout,
 * gives it a rounded-rectangle clip path built from the bounds last passed to setClipBounds. The
 * path is built only while a child with id iv_scan exists.
 */
package com.meituan.sankuai.map.unity.lib.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils;

public class CustomLayout extends FrameLayout {
    private RoundedBackgroundDrawable mRoundedBackground;
    private Context mContext;
    private View mScanView;
    private int mLeft, mRight, mTop, mBottom;

    public CustomLayout(@NonNull Context context) {
        super(context);
        initBackground(context, null, 0);
    }

    public CustomLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initBackground(context, attrs, 0);
    }

    public CustomLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBackground(context, attrs, defStyleAttr);

    }

    private void initBackground(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // getBackground() returns the background the super constructor already applied from
        // attributes, so that drawable is kept inside the wrapper.
        mRoundedBackground = new RoundedBackgroundDrawable(getBackground());
        setBackground(mRoundedBackground);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateClipPath();
    }

    private void updateClipPath() {
        mScanView = findViewById(R.id.iv_scan);
        Path path = null;
        if (mScanView != null) {
            path = new Path();
            // Corner radius is 12dp on both axes; the bounds are 0 until setClipBounds is called.
            path.addRoundRect(
                mLeft, mTop,
                mRight, mBottom,
                DensityUtils.dp2px(getContext(), 12.0F), DensityUtils.dp2px(getContext(), 12.0F),
                Path.Direction.CW
            );
        }

        // Without the scan view, the clip path already on the drawable stays unchanged.
        if (path != null) {
            mRoundedBackground.setClipPath(path);
        }
    }

    /**
     * The arguments come in the order left, right, top, bottom, unlike Rect. They are only stored
     * here and take effect at the next layout pass.
     */
    public void setClipBounds(int left, int right, int top, int bottom){
        mLeft = left;
        mRight = right;
        mTop = top;
        mBottom = bottom;
    }
}
