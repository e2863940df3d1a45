// Stands in for the mini-program engine's API registry: the host fills the provider fields, register() takes every
// provider's APIs into the engine's table, and the page host looks names up there.
package com.meituan.mmp.lib.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApiRegistry {
    private static final Map<String, Class<? extends AbsApi>> APIS = new ConcurrentHashMap<>();

    public Object showResultListener;
    public ApiProvider hostApiProvider;
    public ApiProvider extraApiProvider;
    public ApiProvider customApiProvider;
    public ApiProvider bizApiProvider;
    public ApiProvider platformApiProvider;
    public ApiProvider nativeApiProvider;
    public Object priorityManager;
    public ApiProvider containerApiProvider;
    public ApiProvider serviceApiProvider;
    public ApiProvider moduleApiProvider;
    public ApiProvider featureApiProvider;
    public ApiProvider pluginApiProvider;
    public ApiProvider bridgeApiProvider;

    public void register() {
        ApiProvider[] providers = {hostApiProvider, extraApiProvider, customApiProvider, bizApiProvider,
                platformApiProvider, nativeApiProvider, containerApiProvider, serviceApiProvider, moduleApiProvider,
                featureApiProvider, pluginApiProvider, bridgeApiProvider};
        for (ApiProvider provider : providers) {
            if (provider != null && provider.getApis() != null) {
                APIS.putAll(provider.getApis());
            }
        }
    }

    public static Class<? extends AbsApi> find(String apiName) {
        return apiName == null ? null : APIS.get(apiName);
    }
}
