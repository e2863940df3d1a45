/*
 * Supplies React Native with MRNTextureMapView instances built with type code 0 and the stored
 * provider, under MRNMTGaoDeTextureMapView; it mirrors MRNMTGaoDeMapViewManager except for the
 * view class and name.
 */
package com.meituan.android.mrn.component.map.viewmanager.map;

import android.os.SystemClock;
import android.view.ViewGroup;

import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.android.mrn.component.map.MRNMapExtraProvider;
import com.meituan.android.mrn.component.map.view.map.MRNTextureMapView;

import javax.annotation.Nonnull;

public class MRNMTGaoDeTextureMapViewManager extends MRNMapViewManager {

    /**
     * Shared by all views from this manager.
     */
    private MRNMapExtraProvider mrnMapExtraProvider;

    public MRNMTGaoDeTextureMapViewManager(MRNMapExtraProvider mrnMapExtraProvider) {
        this.mrnMapExtraProvider = mrnMapExtraProvider;
    }

    @Override
    @Nonnull
    protected ViewGroup createViewInstance(@Nonnull ThemedReactContext reactContext) {
        // Each call makes one new view, stamped with elapsedRealtime measured from boot.
        return new MRNTextureMapView(reactContext, 0, mrnMapExtraProvider, SystemClock.elapsedRealtime());
    }

    @Override
    @Nonnull
    public String getName() {
        return "MRNMTGaoDeTextureMapView";
    }
}
