// Stands in for the web container's bridge registry: its own handlers by method name (listed by class name, so a
// handler left out of a build is just absent), plus those the app registers; createJsHandler makes a new one per call.
package com.dianping.titans.js;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JsHandlerFactory {
    private static final Map<String, String> BUILT_IN = new HashMap<>();
    private static final Map<String, Class<?>> REGISTERED = new ConcurrentHashMap<>();
    private static final Map<String, String> SIGNATURES = new ConcurrentHashMap<>();

    static {
        BUILT_IN.put("isInstalledApp", "com.dianping.titans.js.jshandler.IsInstalledAppJsHandler");
        BUILT_IN.put("preloadPage", "com.dianping.titans.js.jshandler.PreloadPageJsHandler");
        BUILT_IN.put("syncLog", "com.dianping.titans.js.jshandler.SyncLogJsHandler");
        BUILT_IN.put("getWifiInfo", "com.sankuai.titans.jsbridges.base.device.GetWifiInfoJsHandler");
    }

    public static void registerJsHandler(String method, String signature, Class<?> handlerClass) {
        REGISTERED.put(method, handlerClass);
        if (signature != null) {
            SIGNATURES.put(method, signature);
        }
    }

    public static void registerJsHandler(String method, Class<?> handlerClass) {
        registerJsHandler(method, null, handlerClass);
    }

    public static String getSignature(String method) {
        return SIGNATURES.get(method);
    }

    public static Object createJsHandler(String method) {
        if (method == null) {
            return null;
        }
        try {
            Class<?> cls = REGISTERED.get(method);
            if (cls == null && BUILT_IN.containsKey(method)) {
                cls = Class.forName(BUILT_IN.get(method));
            }
            return cls != null ? cls.newInstance() : null;
        } catch (ClassNotFoundException e) {
            return null;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
