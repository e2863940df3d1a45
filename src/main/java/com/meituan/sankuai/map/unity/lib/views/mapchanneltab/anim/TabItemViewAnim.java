/*
 * Displays one channel tab: a title, a background, and either a Lottie animation or a tinted
 * static icon, shown only while the tab is checked. The selected flag drives everything.
 * setChecked changes the text color at once and, when not animating, updates the background, title
 * offset and icon through updateBackground and updateLottie. For animated switches, the owner
 * takes title slide and color animators from the item and brackets them with prepareAnimation and
 * finishAnimation. Colors, the icon and the selected background are read at each check, so they
 * need to be set before it.
 */
package com.meituan.sankuai.map.unity.lib.views.mapchanneltab.anim;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils;
import com.meituan.sankuai.map.unity.lib.utils.LogUtils;
import com.meituan.sankuai.map.unity.lib.views.mapchanneltab.TabItem;

/**
 * 地图场景频道的Tab Item View
 */
public class TabItemViewAnim extends FrameLayout implements TabItem {
    /**
     * 0 means the default blue indicator background is used when the tab is checked.
     */
    @DrawableRes
    private int selectedRes;
    @ColorInt
    private int colorNormal;
    /**
     * Used for the checked title and as the tint of the static icon.
     */
    @ColorInt
    private int colorPressed;

    private String itemId;
    private boolean selected = false;
    private TextView titleView;
    private ViewGroup contentLayout;
    private ImageView iconView;
    /**
     * File path to a Lottie JSON; empty means the static icon is used instead.
     */
    public String animationPath;
    private LottieAnimationView lottieView;

    /**
     * Static icon, tinted with colorPressed when shown; null means no icon.
     */
    private Drawable leftDrawable;

    /**
     * Negative 14 dp; unchecked titles sit shifted left by this amount, checked ones at zero.
     */
    private int titleOffset;

    public TabItemViewAnim(Context context) {
        this(context, null);
    }

    public TabItemViewAnim(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressWarnings({"WeakerAccess", "SameParameterValue"})
    public TabItemViewAnim(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflates the layout into this view; the four views looked up below must exist in it.
        inflate(getContext(), R.layout.map_channel_item_view_anim, this);
        contentLayout = (ViewGroup) findViewById(R.id.tab_item_rlt);
        titleView = (TextView) findViewById(R.id.tab_item_content);
        iconView = (ImageView) findViewById(R.id.tab_item_img);
        lottieView = (LottieAnimationView) findViewById(R.id.tab_item_lottie);
        titleOffset = DensityUtils.dp2px(getContext(), 14.0F) * -1;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    @Override
    public CharSequence getTitle() {
        return titleView.getText().toString();
    }

    @Override
    public TabItem setTitle(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    @Override
    public boolean isChecked() {
        return selected;
    }

    @Override
    public TabItem setChecked(boolean selected, boolean animate) {
        // An unchanged state returns early, so a repeated check does not restart the Lottie.
        if (selected == this.selected) {
            return this;
        }
        this.selected = selected;
        updateTextColor();
        // Animated changes leave the background and title offset to the owner's animator and to
        // finishAnimation.
        if (!animate) {
            updateBackground();
        }
        return this;
    }

    private void updateTextColor() {
        titleView.setTextColor(selected ? colorPressed : colorNormal);
        // Only deselection hides the visuals here; updateLottie shows them again on selection.
        if (!selected) {
            iconView.setVisibility(INVISIBLE);
            lottieView.setVisibility(INVISIBLE);
        }
    }

    private void updateBackground() {
        if (selected) {
            contentLayout.setBackgroundResource(selectedRes == 0 ? R.drawable.poi_detail_tab_indicator_bg_blue : selectedRes);
            titleView.setTranslationX(0);
            updateLottie();
        } else {
            contentLayout.setBackgroundResource(R.drawable.unity_mapchannel_bg_transit);
            titleView.setTranslationX(titleOffset);
            updateLottie();

        }
    }

    /**
     * 优先使用lottie图，lottie图未能解析，或者未缓存（首次未缓存），使用ICON图
     */
    private void updateLottie() {
        // Does nothing when the tab is unchecked; hiding is done by updateTextColor or
        // prepareAnimation.
        if (selected) {
            if (TextUtils.isEmpty(animationPath)) {
                lottieView.setVisibility(INVISIBLE);
                updateIcon();
            } else {
                iconView.setVisibility(INVISIBLE);
                lottieView.setVisibility(VISIBLE);
                try {
                    // The composition is parsed once, synchronously, from the file, and later
                    // checks replay the cached one. Any Throwable, such as a missing file or bad
                    // JSON, falls back to the icon.
                    if (lottieView.getComposition() == null) {
                        lottieView.setComposition(com.airbnb.lottie.LottieCompositionFactory.fromJsonInputStreamSync(new java.io.FileInputStream(animationPath), null).getValue());
                    }
                    lottieView.playAnimation();
                } catch (Throwable t) {
                    LogUtils.log(t.getMessage());
                    lottieView.setVisibility(INVISIBLE);
                    updateIcon();
                }
            }
        }

    }

    private void updateIcon() {
        if (leftDrawable == null) {
            iconView.setVisibility(INVISIBLE);
        } else {
            // mutate keeps the color filter from spreading to other drawables that share the same
            // constant state.
            leftDrawable.mutate();
            leftDrawable.setColorFilter(colorPressed, PorterDuff.Mode.SRC_ATOP);
            iconView.setImageDrawable(leftDrawable);
            iconView.setVisibility(VISIBLE);
        }
    }


    public void setLeftDrawable(Drawable leftDrawable) {
        this.leftDrawable = leftDrawable;
        // With a Lottie path, the icon is only a fallback, so nothing is refreshed; otherwise the
        // icon appears at once if the tab is checked.
        if (TextUtils.isEmpty(animationPath)) {
            updateLottie();
        }
    }

    public void setColorNor(int colorNor) {
        this.colorNormal = colorNor;
        // Applied to the text at once, which assumes the tab is unchecked; colorPressed, by
        // contrast, is only stored.
        titleView.setTextColor(colorNormal);
    }

    public void setColorPre(int colorPre) {
        this.colorPressed = colorPre;
    }

    public void setSelectRes(int selectRes) {
        this.selectedRes = selectRes;
    }

    public void setTitleBackground(@DrawableRes int background) {
        contentLayout.setBackgroundResource(background);
    }

    /**
     * Runs at the animator's start. The checked item shows its icon, or its Lottie rewound to
     * frame 0 without playing, and both items use the transit background while the title slides.
     */
    public void prepareAnimation() {
        if (selected) {
            if (TextUtils.isEmpty(animationPath)) {
                iconView.setVisibility(VISIBLE);
                lottieView.setVisibility(INVISIBLE);
            } else {
                iconView.setVisibility(INVISIBLE);
                lottieView.setFrame(0);
                lottieView.setVisibility(VISIBLE);
            }
            contentLayout.setBackgroundResource(R.drawable.unity_mapchannel_bg_transit);
        } else {
            iconView.setVisibility(INVISIBLE);
            lottieView.cancelAnimation();
            lottieView.setVisibility(INVISIBLE);
            contentLayout.setBackgroundResource(R.drawable.unity_mapchannel_bg_transit);
        }
    }

    /**
     * Runs at the end. The checked item gets its selected background and plays its Lottie or shows
     * its icon; the other keeps the transit background.
     */
    public void finishAnimation() {
        if (selected) {
            contentLayout.setBackgroundResource(selectedRes == 0 ? R.drawable.poi_detail_tab_indicator_bg_blue : selectedRes);
            updateLottie();
        } else {
            contentLayout.setBackgroundResource(R.drawable.unity_mapchannel_bg_transit);
            updateLottie();
        }
    }

    /**
     * The direction follows the current state, so setChecked must run first. A checked tab slides
     * its title from -14 dp to 0 and an unchecked one from 0 to -14 dp, ending where
     * updateBackground would place it.
     */
    public ValueAnimator getTitleTranslationAnim() {
        if (selected) {
            return ObjectAnimator.ofFloat(titleView, "translationX", DensityUtils.dp2px(getContext(), 14.0F) * -1, 0);
        } else {
            return ObjectAnimator.ofFloat(titleView, "translationX", 0, DensityUtils.dp2px(getContext(), 14.0F) * -1);
        }
    }

    public void setTransitionEnabled(boolean enable) {
    }


    /**
     * Fades from normal to pressed for a checked tab and back for an unchecked one; ofArgb
     * interpolates each ARGB channel.
     */
    public ValueAnimator getTitleColorAnim() {
        int from = selected ? colorNormal : colorPressed;
        int to = selected ? colorPressed : colorNormal;
        return ObjectAnimator.ofArgb(titleView, "textColor", from, to);
    }

}
