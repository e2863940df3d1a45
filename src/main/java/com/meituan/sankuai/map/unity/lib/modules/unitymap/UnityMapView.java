/*
 * Map view subclass whose two constructors and two overrides only pass through to MapView, so it
 * behaves as the base map view.
 */
package com.meituan.sankuai.map.unity.lib.modules.unitymap;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.MapView;
import com.sankuai.meituan.mapsdk.maps.model.MapViewOptions;

import org.jetbrains.annotations.NotNull;

public class UnityMapView extends MapView {


    /**
     * 构造方法
     */
    public UnityMapView(@NonNull @NotNull Context context) {
        super(context);
    }

    public UnityMapView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Calls straight through to MapView, adding no behavior of its own.
     */
    @Override
    public void setMapViewOptions(MapViewOptions mapViewOptions) {
        super.setMapViewOptions(mapViewOptions);
    }

    @Override
    public MTMap getMap() {
        return super.getMap();
    }


}
