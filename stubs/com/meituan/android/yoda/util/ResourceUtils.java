// Stand-in for the yoda SDK's ResourceUtils: resources, toasts and sizes through the app context.
package com.meituan.android.yoda.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.meituan.android.singleton.ContextSingleton;

public final class ResourceUtils {
    private ResourceUtils() {
    }

    private static volatile Context appContext;

    /** The SDK's context, set when its first page attaches; else the app's context singleton. */
    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    private static Context context() {
        return appContext != null ? appContext : ContextSingleton.getInstance();
    }

    public static String getString(int resId) {
        return context().getString(resId);
    }

    public static Drawable getDrawable(int resId) {
        return context().getResources().getDrawable(resId);
    }

    public static float dp2px(float dp) {
        return dp * context().getResources().getDisplayMetrics().density;
    }

    public static void showToast(Activity activity, String message) {
        if (activity != null) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }
}
