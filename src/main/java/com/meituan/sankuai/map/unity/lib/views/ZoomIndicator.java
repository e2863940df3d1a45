/*
 * Shows a row of page dots for a ViewPager and moves the highlight as pages change. addPagerData
 * must run first: it adds one ImageView per page, marks the starting index with the theme's
 * selected drawable and registers this view as the pager's page listener. onPageSelected then
 * reduces the page position into the dot range, and viewPagerSelected resets the previous dot,
 * highlights the new one and records it in mLastPosition.
 */
package com.meituan.sankuai.map.unity.lib.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Keep;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.theme.ThemeManager;
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils;

@Keep
public class ZoomIndicator extends LinearLayout implements ViewPager.OnPageChangeListener{

    private Context mContext;
    /**
     * Number of dots, set by addPagerData and used as the modulus in onPageSelected.
     */
    private int mCount = 0;
    /**
     * Index of the dot that currently shows the selected drawable.
     */
    private int mLastPosition;
    private int mLeftMargin;

    public ZoomIndicator(Context context) {
        this(context, null);
    }

    public ZoomIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mLeftMargin = DensityUtils.dp2px(getContext(),8);
        setGravity(Gravity.CENTER);
    }

    /**
     * Adds count dots after any existing children and registers this listener on the pager on each
     * call. A null pager leaves both the dots and the recorded state untouched.
     */
    public void addPagerData(ViewPager pagerView, int count, int index) {
        if (pagerView == null) {
            return;
        }
        mLastPosition = index;
        mCount = count;
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams lLinearLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Every dot gets an 8dp left margin, and only the last one also gets 8dp on the right,
            // so the row has equal padding at both ends. With count 3 the left margins are 8, 8, 8
            // and the right margins are 0, 0, 8.
            if(i == count - 1){
                lLinearLayout.setMargins(mLeftMargin,0,mLeftMargin,0);
            }else{
                lLinearLayout.setMargins(mLeftMargin,0,0,0);
            }
            ImageView lImageView = new ImageView(mContext);
            if (i == index) {
                lImageView.setBackgroundResource(ThemeManager.getInstance().getTheme(getContext()).getIndicatorSelectedDrawable());
            } else {
                lImageView.setBackground(getResources().getDrawable(R.drawable.indicator_circle));
            }
            lImageView.setLayoutParams(lLinearLayout);
            addView(lImageView);
        }
        pagerView.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The modulo keeps the dot index in range when the pager reports positions beyond the dot
        // count; with 4 dots, page 6 highlights dot 2.
        viewPagerSelected(position % mCount);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void viewPagerSelected(int index) {
        View lLastChild;
        // A missing child, such as an index past the last dot, is skipped rather than
        // dereferenced.
        if (mLastPosition >= 0) {
            lLastChild = getChildAt(mLastPosition);
            if (lLastChild != null) {
                lLastChild.setBackground(getResources().getDrawable(R.drawable.indicator_circle));
                lLastChild.setScaleX(1f);
            }
        }
        lLastChild = getChildAt(index);
        if (lLastChild != null) {
            lLastChild.setBackgroundResource(ThemeManager.getInstance().getTheme(getContext()).getIndicatorSelectedDrawable());
            // The new dot grows horizontally from half to full width over 100 ms. The previous
            // dot's scaleX was reset to 1 above in case its own animation was still running.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(lLastChild, "scaleX", 0.5f, 1.0f);
            objectAnimator.setDuration(100);
            objectAnimator.start();
        }
        mLastPosition = index;
    }
}
