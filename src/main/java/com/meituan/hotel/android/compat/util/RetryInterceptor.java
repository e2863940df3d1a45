package com.meituan.hotel.android.compat.util;

import android.view.View;

/**
 * Gets a retry tap first; returning true takes it, so no retry is started.
 */
public interface RetryInterceptor {
    boolean intercept(View view);
}
