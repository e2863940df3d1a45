package com.meituan.android.common.kitefly.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meituan.android.common.metricx.Internal;

public class CommonInfoUtils {
    private static final String SP_NAME = "kitefly_common_info";
    private static final String KEY_APK_HASH = "apkhash";

    /**
     * True once per installed apk: when its hash differs from the one recorded last time. The new
     * hash is recorded.
     */
    public static boolean init(Context context) {
        if (context == null) {
            return false;
        }
        String apkHash = Internal.getAppEnvironment().getApkHash();
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        if (TextUtils.equals(apkHash, sp.getString(KEY_APK_HASH, null))) {
            return false;
        }
        sp.edit().putString(KEY_APK_HASH, apkHash).apply();
        return true;
    }
}
