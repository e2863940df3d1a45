// Stand-in for the platform's network-client singleton: one OkHttp client per name.
package com.meituan.android.singleton;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

public final class NVNetworkSingleton {
    private static final Map<String, OkHttpClient> CLIENTS = new ConcurrentHashMap<>();

    private NVNetworkSingleton() {
    }

    public static OkHttpClient getInstance(String name) {
        OkHttpClient client = CLIENTS.get(name);
        if (client == null) {
            client = new OkHttpClient();
            OkHttpClient prev = ((ConcurrentHashMap<String, OkHttpClient>) CLIENTS).putIfAbsent(name, client);
            if (prev != null) {
                client = prev;
            }
        }
        return client;
    }
}
