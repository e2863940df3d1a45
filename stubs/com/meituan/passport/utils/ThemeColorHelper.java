// Stand-in for the sign-in SDK's ThemeColorHelper: the highlight (theme) and normal text colours.
package com.meituan.passport.utils;

import android.content.Context;

public final class ThemeColorHelper {
    private static final int HIGHLIGHT = 0xFF06C1AE;
    private static final int NORMAL = 0xFF333333;

    private ThemeColorHelper() {
    }

    public static int getHighlightColor(Context context) {
        return HIGHLIGHT;
    }

    public static int getNormalColor(Context context) {
        return NORMAL;
    }
}
