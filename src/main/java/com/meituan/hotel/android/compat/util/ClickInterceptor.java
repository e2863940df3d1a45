package com.meituan.hotel.android.compat.util;

import android.view.View;

/**
 * Gets a click first; returning true takes it, so the view's own handling is skipped.
 */
public interface ClickInterceptor {
    boolean intercept(View view);
}
