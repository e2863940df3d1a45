package com.sankuai.meituan.mtmall.platform.dev;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.android.singleton.ContextSingleton;

/**
 * The server environments chosen on the developer screen: passport (1 prod, 2 stable, 3 test), the pay host and
 * the mock server. Each choice is kept in the app's preferences so it outlives the process.
 */
public class EnvConfig {

    private static final String PREF_NAME = "mtmall_dev_env";

    private static SharedPreferences prefs() {
        Context context = ContextSingleton.getInstance();
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static int getPassportEnv() {
        return prefs().getInt("passport_env", 1);
    }

    public static void setPassportEnv(int env) {
        prefs().edit().putInt("passport_env", env).apply();
    }

    public static String getPayBaseUrl() {
        return prefs().getString("pay_base_url", "https://pay.example");
    }

    public static void setPayBaseUrl(String url) {
        prefs().edit().putString("pay_base_url", url).apply();
    }

    public static boolean isMockEnabled() {
        return prefs().getBoolean("mock_enabled", false);
    }

    public static void setMockEnabled(boolean enabled) {
        prefs().edit().putBoolean("mock_enabled", enabled).apply();
    }

    public static String getMockUrl() {
        return prefs().getString("mock_url", null);
    }

    public static void setMockUrl(String url) {
        prefs().edit().putString("mock_url", url).apply();
    }
}
