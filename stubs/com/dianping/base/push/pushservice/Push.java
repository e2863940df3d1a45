// Stand-in for the push SDK's entry: keeps the device's push token that the SDK got when it registered
// (the SDK then broadcasts com.dianping.dpmtpush.RECEIVE_TOKEN).
package com.dianping.base.push.pushservice;

import android.content.Context;

public class Push {
    private static final String PREF_NAME = "push_sdk_token";

    public static String getToken(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString("token", "");
    }

    public static void setToken(Context context, String token) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString("token", token).commit();
    }
}
