// Stand-in for the CIP storage SDK's StorageAccessor: reads and writes one StorageCenter per channel.
package com.meituan.android.cipstorage;

import java.util.Set;

public class StorageAccessor {
    private final StorageCenter center;

    private StorageAccessor(StorageCenter center) {
        this.center = center;
    }

    public static StorageAccessor wrap(StorageCenter center) {
        return new StorageAccessor(center);
    }

    public boolean getBoolean(String key, boolean defValue, String channel) {
        return center.getBoolean(key, defValue, channel);
    }

    public boolean setBoolean(String key, boolean value, String channel) {
        return center.setBoolean(key, value, channel);
    }

    public String getString(String key, String defValue, String channel) {
        return center.getString(key, defValue, channel);
    }

    public boolean setString(String key, String value, String channel) {
        return center.setString(key, value, channel);
    }

    public Set<String> getStringSet(String key, Set<String> defValue, String channel) {
        return center.getStringSet(key, defValue, channel);
    }
}
