/*
 * Swipe-refresh layout that installs a custom header when constructed and relays scale values to
 * one optional listener. initHeader creates the header, hands it a reference back to this layout,
 * and places it aligned to the bottom and centred horizontally. notifyScaleChanged forwards a
 * scale to scaleChangeListener only when one is set.
 */
package com.sankuai.meituan.shortvideo.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ShortVideoPoisonRefreshLayout extends ShortVideoSwipeRefreshLayout {
    private OnScaleChangeListener scaleChangeListener;
    private boolean locked = false;

    public ShortVideoPoisonRefreshLayout(Context context) {
        this(context, null);
    }

    public ShortVideoPoisonRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader();
    }

    public void setScaleChangeListener(OnScaleChangeListener scaleChangeListener) {
        this.scaleChangeListener = scaleChangeListener;
    }

    void initHeader() {
        setRefreshMode(0);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        PoisonRefreshHeaderView headerView = new PoisonRefreshHeaderView(getContext());
        headerView.setRefreshLayout(this);
        setCustomHeaderView(headerView, layoutParams);
    }

    public void notifyScaleChanged(float scale) {
        if (scaleChangeListener != null) {
            scaleChangeListener.onScaleChanged(scale);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // While locked is true, enable and disable requests are ignored, so the current enabled
        // state is kept.
        if (!locked) {
            super.setEnabled(enabled);
        }
    }

    public interface OnScaleChangeListener {
        void onScaleChanged(float scale);
    }
}
