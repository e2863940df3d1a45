// Stand-in for the CIP storage SDK's obfuscated write-result callback `af`.
package com.meituan.android.cipstorage;

public interface af<T> {
    void a(boolean success, String key, s storage, String channel, T value);

    void a(boolean success, String key, s storage, String channel);
}
