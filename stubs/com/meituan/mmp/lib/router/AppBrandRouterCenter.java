// Stands in for the mini-program engine's router center: returnToOrigin brings back the page-host slot that the
// given router or pay screen class names (its getHeraActivityClass()).
package com.meituan.mmp.lib.router;

import android.app.Application;
import android.content.Intent;

import com.meituan.mmp.lib.AppBrandHeraActivity;

public class AppBrandRouterCenter {
    public static final AppBrandRouterCenter INSTANCE = new AppBrandRouterCenter();

    public static void returnToOrigin(Class<?> screenClass) {
        Class<? extends AppBrandHeraActivity> heraClass = heraClassOf(screenClass);
        Application app = android.app.ActivityThread.currentApplication();
        if (heraClass == null || app == null) {
            return;
        }
        Intent intent = new Intent(app, heraClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        app.startActivity(intent);
    }

    private static Class<? extends AppBrandHeraActivity> heraClassOf(Class<?> screenClass) {
        try {
            Object screen = screenClass.newInstance();
            if (screen instanceof PayResultCallback) {
                return ((PayResultCallback) screen).getHeraActivityClass();
            }
            if (screen instanceof BackPressListener) {
                return ((BackPressListener) screen).getHeraActivityClass();
            }
        } catch (Exception e) {
            // not a router screen
        }
        return null;
    }
}
