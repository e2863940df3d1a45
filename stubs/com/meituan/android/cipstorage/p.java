// Stand-in for the CIP storage SDK's obfuscated object store `p`: objects are kept as strings made by a
// StorageSerializer, in the app's SharedPreferences under the store's name.
package com.meituan.android.cipstorage;

import android.content.Context;
import android.content.SharedPreferences;

public class p {
    private final SharedPreferences prefs;
    private final String name;

    private p(Context context, String name) {
        this.name = name;
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static p a(Context context, String name) {
        return new p(context, name);
    }

    public <T> T a(String key, StorageSerializer<T> serializer) {
        String stored = prefs.getString(key, null);
        if (stored == null) {
            return null;
        }
        return serializer.deserializeFromString(stored);
    }

    public <T> boolean a(String key, T value, StorageSerializer<T> serializer, af<T> callback) {
        boolean ok = prefs.edit().putString(key, serializer.serializeAsString(value)).commit();
        if (callback != null) {
            callback.a(ok, key, new s(name), null, value);
        }
        return ok;
    }

    public <T> boolean a(String key, T value, StorageSerializer<T> serializer) {
        return a(key, value, serializer, null);
    }
}
