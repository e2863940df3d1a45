/*
 * Shows a view with a fade-in and hides it at once.
 */
package com.meituan.sankuai.map.unity.lib.utils;

import android.view.View;

/**
 * 显隐动画
 */
public final class ViewAnimator {

    private ViewAnimator() {
    }

    /**
     * 显示时从透明渐显(duration ms)，隐藏时直接 GONE
     */
    public static void animateVisibility(View view, boolean show, long duration) {
        if (view == null) {
            return;
        }
        // Stops any running fade before the new state is applied.
        view.animate().cancel();
        if (show) {
            // Alpha resets to 0 only when the view was not visible; a view that is already visible
            // fades from its current alpha to 1.
            if (view.getVisibility() != View.VISIBLE) {
                view.setAlpha(0f);
                view.setVisibility(View.VISIBLE);
            }
            view.animate().alpha(1f).setDuration(duration).start();
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
