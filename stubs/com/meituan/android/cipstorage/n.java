// Stand-in for the CIP storage SDK's obfuscated key-value store `n`: strings kept in the app's
// SharedPreferences under the store's name (the mode is kept, not used).
package com.meituan.android.cipstorage;

import android.content.Context;
import android.content.SharedPreferences;

public class n {
    private final SharedPreferences prefs;
    private final int mode;

    private n(Context context, String name, int mode) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.prefs = app.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.mode = mode;
    }

    public static n a(Context context, String name, int mode) {
        return new n(context, name, mode);
    }

    /** Stores a string. */
    public boolean a(String key, String value) {
        return prefs.edit().putString(key, value).commit();
    }

    /** The stored string, or defValue. */
    public String b(String key, String defValue) {
        return prefs.getString(key, defValue);
    }
}
