package com.meituan.android.barcodecashier.utils;

import android.text.TextUtils;

/**
 * Text form of a pay code: its characters in groups of four, separated by spaces, so that it can be
 * read out and typed in.
 */
public final class BarcodeTextUtils {

    private BarcodeTextUtils() {
    }

    public static String formatCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < code.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                builder.append(' ');
            }
            builder.append(code.charAt(i));
        }
        return builder.toString();
    }
}
