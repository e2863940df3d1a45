// Stand-in for the platform's KeyPrefixSingleton: the prefix of per-account storage keys; gives back what was
// set (empty until then).
package com.meituan.android.singleton;

public final class KeyPrefixSingleton {
    private static final KeyPrefixSingleton INSTANCE = new KeyPrefixSingleton();
    private volatile String keyPrefix = "";

    private KeyPrefixSingleton() {
    }

    public static KeyPrefixSingleton getInstance() {
        return INSTANCE;
    }

    public String getKeyPrefix() {
        return keyPrefix;
    }

    public void setKeyPrefix(String keyPrefix) {
        this.keyPrefix = keyPrefix == null ? "" : keyPrefix;
    }
}
