package com.meituan.sankuai.map.unity.lib.utils;

import android.text.TextUtils;

/**
 * Transit line titles come as "name(terminus--terminus)"; the line view shows the stations itself,
 * so only the name before the first bracket (ASCII or full width) is kept.
 */
public final class LineTitleUtils {
    private LineTitleUtils() {
    }

    public static String formatLineTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return "";
        }
        int end = title.length();
        int ascii = title.indexOf('(');
        int wide = title.indexOf('\uff08');
        if (ascii > 0) {
            end = Math.min(end, ascii);
        }
        if (wide > 0) {
            end = Math.min(end, wide);
        }
        return title.substring(0, end).trim();
    }
}
