// Stand-in for the CIP storage SDK's CIPStorageCenter: a named store kept in the app's SharedPreferences,
// one preferences file per store name and channel.
package com.meituan.android.cipstorage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class CIPStorageCenter {
    private final Context context;
    private final String name;
    private final int mode;

    protected CIPStorageCenter(Context context, String name, int mode) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.name = name;
        this.mode = mode;
    }

    public static CIPStorageCenter instance(Context context, String name, int mode) {
        return new CIPStorageCenter(context, name, mode);
    }

    public String getName() {
        return name;
    }

    SharedPreferences prefs(String channel) {
        String file = TextUtils.isEmpty(channel) ? name : name + "." + channel;
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue, String channel) {
        return prefs(channel).getBoolean(key, defValue);
    }

    public boolean setBoolean(String key, boolean value, String channel) {
        return prefs(channel).edit().putBoolean(key, value).commit();
    }

    public String getString(String key, String defValue, String channel) {
        return prefs(channel).getString(key, defValue);
    }

    public boolean setString(String key, String value, String channel) {
        return prefs(channel).edit().putString(key, value).commit();
    }

    public static CIPStorageCenter instance(Context context, String name) {
        return new CIPStorageCenter(context, name, 0);
    }

    public String getString(String key, String defValue) {
        return getString(key, defValue, null);
    }
}
