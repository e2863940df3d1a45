/*
 * Process-wide access to one private SharedPreferences file for boolean and long settings; each
 * call looks the file up again through the app context from ContextSingleton, and writes are
 * applied asynchronously.
 */
package com.sankuai.meituan.mtmall.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.android.singleton.ContextSingleton;

/**
 * The mall's own key-value settings, kept in one SharedPreferences file of the app.
 */
public class AppPreferences {

    private static final String PREF_NAME = "mtmall_app_preferences";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile AppPreferences instance;

    private AppPreferences() {
    }

    private SharedPreferences preferences() {
        return ContextSingleton.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static AppPreferences getInstance() {
        if (instance == null) {
            synchronized (AppPreferences.class) {
                // The second check inside the lock means two threads that both saw null still
                // create only one instance.
                if (instance == null) {
                    instance = new AppPreferences();
                }
            }
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply() updates memory at once and writes to disk in the background, so a get right
        // after sees the new value.
        preferences().edit().putBoolean(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences().getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }
}
