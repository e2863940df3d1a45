/*
 * Receives a finished location load and writes the location, its city id and its city name into
 * LocationCache. It then hands the location to LocationStore and forwards the same loader and data
 * to an optional delegate listener. onLoadComplete funnels into deliverLocation, which runs the
 * caching steps before the store and the delegate.
 */
package com.sankuai.meituan.mtmall.launcher.init.location.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.util.Log;

import com.meituan.android.common.locate.MtLocation;
import com.sankuai.meituan.mtmall.base.AppEnvConfig;
import com.sankuai.meituan.mtmall.platform.base.constants.LocationStore;

public class OnLoadCompleteListenerCacheWrapper implements Loader.OnLoadCompleteListener {

    private Loader.OnLoadCompleteListener<MtLocation> delegate;

    @Override
    public void onLoadComplete(@NonNull Loader loader, @Nullable Object data) {
        // The raw listener type delivers data as Object, so anything other than an MtLocation or
        // null throws ClassCastException here.
        deliverLocation(loader, (com.meituan.android.common.locate.MtLocation) data);
    }

    /**
     * 定位成功之后, 定位信息交付
     */
    public void deliverLocation(@NonNull Loader<MtLocation> loader, @Nullable MtLocation data) {
        // 1. 处理 location 信息
        handleLocation(data);

        // 2. 交给框架层保存 location 信息
        LocationStore.save(data);

        // 3. 交给委托的监听器处理
        if (delegate != null) {
            delegate.onLoadComplete(loader, data);
        }
    }

    /**
     * 自己的逻辑处理
     */
    private void handleLocation(MtLocation data) {
        // A null result skips all caching, but deliverLocation still passes the null on to
        // LocationStore.save and to the delegate.
        if (data == null) {
            return;
        }


        // 1. 缓存信息
        // 1.1. 缓存 location 信息
        saveLocation(data);

        // 1.2. 缓存 cityId 和 cityName 信息
        saveCity(data);

    }

    /**
     * 缓存 Location
     */
    private void saveLocation(MtLocation data) {
        if (data != null) {
            LocationCache.getInstance().setLocation(data);
        }
        logValue("location: ", data);
    }

    /**
     * 缓存 cityId 和 cityName
     */
    private void saveCity(MtLocation data) {
        // cityId
        if (data != null && data.getExtras() != null) {
            // Bundle.getLong yields 0 when the cityid_mt key is absent, so the cache then stores
            // 0.
            long cityId = data.getExtras().getLong("cityid_mt");
            LocationCache.getInstance().setCityId(cityId);
            logValue("cityId: ", cityId);


        }

        // cityName
        if (data != null && data.getExtras() != null) {
            // getString yields null for a missing city key, and that null is cached as the name.
            String cityName = data.getExtras().getString("city");
            LocationCache.getInstance().setCityName(cityName);
            logValue("cityName: ", cityName);


        }
    }

    private void logValue(String key, Object value) {
        // Logs only when AppEnvConfig reports debug, and a null value prints as null.
        if (AppEnvConfig.isDebug()) {
            Log.d("OnLoadCompleteListener", key + value);
        }
    }
}
