/*
 * Debounces clicks: accepted clicks are timed with elapsedRealtime, which is unaffected by
 * wall-clock changes, and any click within 500 ms of the last accepted one is dropped.
 */
package com.meituan.sankuai.map.unity.lib.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * 防连点的点击监听：距上一次生效的点击不足 MIN_INTERVAL 毫秒的点击被丢弃。
 * 子类重写 onSingleClick 或 onViewClick 之一。
 */
public abstract class ClickListener implements View.OnClickListener {

    static final long MIN_INTERVAL = 500L;

    /**
     * Starting at -500 lets the first click pass whenever now >= 0, since now - (-500) >= 500.
     */
    private long lastClickTime = -MIN_INTERVAL;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL) {
            return;
        }
        // Only accepted clicks reset the timer, so rapid tapping still lets one click through
        // every 500 ms.
        lastClickTime = now;
        onSingleClick(v);
    }

    public void onSingleClick(View v) {
        onViewClick(v);
    }

    public void onViewClick(View v) {
    }
}
