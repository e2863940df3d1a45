// Stand-in for the platform's network-client singleton under its other spelling: the same clients as NVNetworkSingleton.
package com.meituan.android.singleton;

import okhttp3.OkHttpClient;

public final class NvNetworkSingleton {
    private NvNetworkSingleton() {
    }

    public static OkHttpClient getInstance(String name) {
        return NVNetworkSingleton.getInstance(name);
    }
}
