/*
 * Delivers location fixes to a stored callback. Calling a(listener) builds a loader config, and
 * only when the static currentKey is non-empty and passes ActionReporter.check does it create an
 * instant loader, keep the listener and start loading. a() stops that loader and clears both
 * fields. Each finished load reaches onLoadComplete, then handleLocation, which drops null fixes
 * and fixes at exactly (0, 0) before passing the rest to callback.a. Because currentKey is static
 * and set from outside, it decides the key for every instance.
 */
package com.meituan.sankuai.map.unity.lib.mrn.locate;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.loader.LoadConfigImpl;
import com.meituan.android.singleton.h;
import com.meituan.android.singleton.q;
import com.meituan.sankuai.map.unity.lib.utils.ActionReporter;
import com.sankuai.meituan.mapsdk.maps.interfaces.v;

import java.math.BigDecimal;

import org.jetbrains.annotations.NotNull;

public class MapLocationSource implements Loader.OnLoadCompleteListener, v {

    Loader<MtLocation> locationLoader = null;
    v.a callback = null;

    public static String travelRouteKey = "pt-766275fab894b72b";
    public static String addressPickerKey = "pt-30f82c6fd40ed225";

    public static String currentKey = "";

    @Override
    public void onLoadComplete(@NonNull @NotNull Loader loader, @Nullable @org.jetbrains.annotations.Nullable Object data) {
        handleLocation(loader, (MtLocation) data);
    }

    @Override
    public void a(v.a locationListener) {
        LoadConfigImpl config = new LoadConfigImpl();
        config.set("business_id", "newbiz_001");
        config.set("locationTimeout", "10000");
        config.set("gpsMinDistance", "1");
        config.set("gpsMinTime", "1000");
        config.set("deliverInterval", "1000");
        config.set("isGearsResultNeedBearingForce", "TRUE");
        config.set("IsGearsResultNeedBearingWhenGpsLost", "TRUE");


        // With an empty or rejected key nothing starts and callback keeps its previous value.
        if (!TextUtils.isEmpty(currentKey) && ActionReporter.check(h.a(), currentKey)) {
            locationLoader = q.a(currentKey).a(h.a(), LocationLoaderFactory.LoadStrategy.instant, config);
            callback = locationListener;
            // If no loader is returned, callback is still stored, but a() skips cleanup because
            // locationLoader is null.
            if (locationLoader != null) {
                locationLoader.registerListener(100001, this);
                locationLoader.startLoading();
            }
        }
    }

    @Override
    public void a() {
        // Calling a() when nothing was started does nothing.
        if (locationLoader != null) {
            locationLoader.stopLoading();
            locationLoader.unregisterListener(this);
            locationLoader = null;
            callback = null;
        }
    }

    public void handleLocation(@NonNull @NotNull Loader<MtLocation> loader, @Nullable @org.jetbrains.annotations.Nullable MtLocation mtLocation) {
        // Once a() has cleared callback, late results are ignored.
        if (callback != null) {
            try {
                if (mtLocation == null) {
                    return;
                }
                Log.i("MRNMapLocationSource", "-- MRN地图请求位置 【回调】 -- " + mtLocation.getLatitude() + "" + mtLocation.getLongitude());

                // A fix at (0, 0) is treated as invalid and not delivered.
                if (isZeroCoordinate(mtLocation.getLatitude()) && isZeroCoordinate(mtLocation.getLongitude())) {
                    return;
                }

                callback.a(mtLocation);
            } catch (Exception exception) {
                exception.printStackTrace();
            }

        }
    }

    /**
     * Compares the decimal string exactly, so 0.0 and -0.0 both count as zero while 1e-7 does not;
     * NaN makes new BigDecimal throw NumberFormatException, which handleLocation's catch swallows,
     * so the fix is dropped.
     */
    private boolean isZeroCoordinate(double coordinate) {
        return BigDecimal.ZERO.compareTo(new BigDecimal(Double.toString(coordinate))) == 0;
    }
}
