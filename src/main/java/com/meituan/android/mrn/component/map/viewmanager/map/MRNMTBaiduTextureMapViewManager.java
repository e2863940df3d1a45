/*
 * Deprecated manager that gives React Native an MRNTextureMapView with the MAP_TYPE_BAIDU code and
 * the stored provider, under the name MRNMTBaiduTextureMapView.
 */
package com.meituan.android.mrn.component.map.viewmanager.map;

import android.os.SystemClock;
import android.view.ViewGroup;

import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.android.mrn.component.map.MRNMapExtraProvider;
import com.meituan.android.mrn.component.map.view.map.MRNTextureMapView;

import javax.annotation.Nonnull;

@Deprecated
public class MRNMTBaiduTextureMapViewManager extends MRNMapViewManager {

    /**
     * Same value as the constant in MRNMTBaiduMapViewManager; between the two managers only the
     * view class and name differ.
     */
    private static final int MAP_TYPE_BAIDU = 2;

    /**
     * Set once in the constructor and reused for every view.
     */
    private MRNMapExtraProvider mrnMapExtraProvider;

    public MRNMTBaiduTextureMapViewManager(MRNMapExtraProvider mrnMapExtraProvider) {
        this.mrnMapExtraProvider = mrnMapExtraProvider;
    }

    @Override
    @Nonnull
    protected ViewGroup createViewInstance(@Nonnull ThemedReactContext reactContext) {
        // React Native invokes this per component instance, and elapsedRealtime counts from boot,
        // so clock changes do not affect it.
        return new MRNTextureMapView(reactContext, MAP_TYPE_BAIDU, mrnMapExtraProvider, SystemClock.elapsedRealtime());
    }

    @Override
    @Nonnull
    public String getName() {
        return "MRNMTBaiduTextureMapView";
    }
}
