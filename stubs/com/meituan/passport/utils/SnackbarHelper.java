// Stand-in for the sign-in SDK's SnackbarHelper: a long snackbar with the given text.
package com.meituan.passport.utils;

import android.support.design.widget.Snackbar;
import android.view.View;

public final class SnackbarHelper {
    private SnackbarHelper() {
    }

    public static Snackbar make(View view, int resId) {
        return Snackbar.make(view, resId, Snackbar.LENGTH_LONG);
    }
}
