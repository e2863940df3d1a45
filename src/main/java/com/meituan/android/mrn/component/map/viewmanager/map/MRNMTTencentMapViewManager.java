/*
 * Produces MRNMapView instances for React Native with type code 1 and the stored provider, under
 * the JavaScript name MRNMTTencentMapView.
 */
package com.meituan.android.mrn.component.map.viewmanager.map;

import android.os.SystemClock;
import android.view.ViewGroup;

import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.android.mrn.component.map.MRNMapExtraProvider;
import com.meituan.android.mrn.component.map.view.map.MRNMapView;

import javax.annotation.Nonnull;

/**
 * 腾讯MapView
 */
public class MRNMTTencentMapViewManager extends MRNMapViewManager {

    /**
     * Stored at construction and passed to each created view.
     */
    private MRNMapExtraProvider mrnMapExtraProvider;

    public MRNMTTencentMapViewManager(MRNMapExtraProvider mrnMapExtraProvider) {
        this.mrnMapExtraProvider = mrnMapExtraProvider;
    }

    @Override
    @Nonnull
    protected ViewGroup createViewInstance(@Nonnull ThemedReactContext reactContext) {
        // Among these managers, code 1 is shared only with MRNMTTencentTextureMapViewManager;
        // elapsedRealtime timestamps the view on the boot clock.
        return new MRNMapView(reactContext, 1, mrnMapExtraProvider, SystemClock.elapsedRealtime());
    }

    @Override
    @Nonnull
    public String getName() {
        // Must match the name used on the JavaScript side.
        return "MRNMTTencentMapView";
    }
}
