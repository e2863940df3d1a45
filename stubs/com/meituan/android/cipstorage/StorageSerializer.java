// Stand-in for the CIP storage SDK's StorageSerializer: turns a stored object into a string and back.
package com.meituan.android.cipstorage;

public interface StorageSerializer<T> {
    T deserializeFromString(String str);

    String serializeAsString(T obj);
}
