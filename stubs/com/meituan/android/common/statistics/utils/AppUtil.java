// Stand-in for the statistics SDK's AppUtil: gives each page object its own stable key.
package com.meituan.android.common.statistics.utils;

public final class AppUtil {
    private AppUtil() {
    }

    public static String generatePageInfoKey(Object page) {
        return page == null ? "" : page.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(page));
    }

    /** The app's version name from its package info; empty when unknown. */
    public static String getVersionName(android.content.Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
