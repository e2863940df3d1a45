// Stand-in for the Horn remote-config SDK: keeps the config JSON set per type (setConfig) and hands it
// to the callbacks registered for that type, at registration and whenever it is set again.
package com.meituan.android.common.horn;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Horn {
    private static final Map<String, String> CONFIGS = new HashMap<>();
    private static final Map<String, List<HornCallback>> CALLBACKS = new HashMap<>();
    private static Context sContext;

    private Horn() {
    }

    public static void init(Context context) {
        sContext = context;
    }

    public static boolean isInitialized() {
        return sContext != null;
    }

    public static void register(String type, HornCallback callback) {
        String config;
        synchronized (Horn.class) {
            List<HornCallback> list = CALLBACKS.get(type);
            if (list == null) {
                list = new ArrayList<>();
                CALLBACKS.put(type, list);
            }
            list.add(callback);
            config = CONFIGS.get(type);
        }
        if (config != null && callback != null) {
            callback.onChanged(true, config);
        }
    }

    /** Sets the config of a type (what the server would send) and notifies its callbacks. */
    public static void setConfig(String type, String config) {
        List<HornCallback> list;
        synchronized (Horn.class) {
            CONFIGS.put(type, config);
            list = CALLBACKS.containsKey(type) ? new ArrayList<>(CALLBACKS.get(type)) : new ArrayList<HornCallback>();
        }
        for (HornCallback callback : list) {
            if (callback != null) {
                callback.onChanged(true, config);
            }
        }
    }

    public static synchronized String accessCache(String type) {
        return CONFIGS.get(type);
    }
}
