package com.meituan.android.common.aidata.utils;

import java.util.UUID;

public class AppUtil {
    /**
     * A new id on every call.
     */
    public static String getUniqueId() {
        return UUID.randomUUID().toString();
    }
}
