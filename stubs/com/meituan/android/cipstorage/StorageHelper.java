// Stand-in for the CIP storage SDK's StorageHelper: reads and writes one StorageCenter per channel.
package com.meituan.android.cipstorage;

public class StorageHelper {
    private final StorageCenter center;

    private StorageHelper(StorageCenter center) {
        this.center = center;
    }

    public static StorageHelper of(StorageCenter center) {
        return new StorageHelper(center);
    }

    public long getLong(String key, long defValue, String channel) {
        return center.getLong(key, defValue, channel);
    }

    public boolean setLong(String key, long value, String channel) {
        return center.setLong(key, value, channel);
    }
}
