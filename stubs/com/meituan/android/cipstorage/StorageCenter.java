// Stand-in for the CIP storage SDK's StorageCenter: a named store kept in the app's SharedPreferences (see
// CIPStorageCenter), with values read and written either directly or per channel.
package com.meituan.android.cipstorage;

import android.content.Context;

import java.util.Set;

public class StorageCenter extends CIPStorageCenter {

    protected StorageCenter(Context context, String name) {
        super(context, name, 0);
    }

    public static StorageCenter instance(Context context, String name) {
        return new StorageCenter(context, name);
    }

    public static StorageCenter getInstance(Context context, String name) {
        return new StorageCenter(context, name);
    }

    /** The app's default store. */
    public static StorageCenter getDefaultInstance(Context context) {
        return new StorageCenter(context, context.getPackageName() + "_cipstoragecenter");
    }

    public long getLong(String key, long defValue) {
        return getLong(key, defValue, null);
    }

    public boolean setLong(String key, long value) {
        return setLong(key, value, null);
    }

    public long getLong(String key, long defValue, String channel) {
        return prefs(channel).getLong(key, defValue);
    }

    public boolean setLong(String key, long value, String channel) {
        return prefs(channel).edit().putLong(key, value).commit();
    }

    public Set<String> getStringSet(String key, Set<String> defValue, String channel) {
        return prefs(channel).getStringSet(key, defValue);
    }

    public boolean setStringSet(String key, Set<String> value, String channel) {
        return prefs(channel).edit().putStringSet(key, value).commit();
    }

    /** The object stored under key, read back through its serializer; null when absent. */
    public <T> T getObject(String key, StorageSerializer<T> serializer) {
        String str = prefs(null).getString(key, null);
        return str == null ? null : serializer.deserializeFromString(str);
    }

    public <T> boolean setObject(String key, T value, StorageSerializer<T> serializer) {
        if (value == null) {
            return prefs(null).edit().remove(key).commit();
        }
        return prefs(null).edit().putString(key, serializer.serializeAsString(value)).commit();
    }
}
