// Stand-in for the CIP storage SDK's CIPStorageEditor: writes values into a CIPStorageCenter.
package com.meituan.android.cipstorage;

public class CIPStorageEditor {
    private final CIPStorageCenter center;

    private CIPStorageEditor(CIPStorageCenter center) {
        this.center = center;
    }

    public static CIPStorageEditor of(CIPStorageCenter center) {
        return new CIPStorageEditor(center);
    }

    public boolean putBoolean(String key, boolean value, String channel) {
        return center != null && center.setBoolean(key, value, channel);
    }
}
