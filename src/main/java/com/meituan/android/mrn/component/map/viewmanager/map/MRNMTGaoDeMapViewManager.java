/*
 * Supplies React Native with MRNMapView instances built with type code 0 and the stored provider,
 * under the name MRNMTGaoDeMapView.
 */
package com.meituan.android.mrn.component.map.viewmanager.map;

import android.os.SystemClock;
import android.view.ViewGroup;

import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.android.mrn.component.map.MRNMapExtraProvider;
import com.meituan.android.mrn.component.map.view.map.MRNMapView;

import javax.annotation.Nonnull;

/**
 * 高德MapView
 */
public class MRNMTGaoDeMapViewManager extends MRNMapViewManager {

    /**
     * Passed unchanged to each view this manager creates.
     */
    private MRNMapExtraProvider mrnMapExtraProvider;

    public MRNMTGaoDeMapViewManager(MRNMapExtraProvider mrnMapExtraProvider) {
        this.mrnMapExtraProvider = mrnMapExtraProvider;
    }

    @Override
    @Nonnull
    protected ViewGroup createViewInstance(@Nonnull ThemedReactContext reactContext) {
        // Called for each new component, and the elapsedRealtime value records its creation time
        // on the boot clock.
        return new MRNMapView(reactContext, 0, mrnMapExtraProvider, SystemClock.elapsedRealtime());
    }

    @Override
    @Nonnull
    public String getName() {
        // The name JavaScript uses to look up this manager.
        return "MRNMTGaoDeMapView";
    }
}
