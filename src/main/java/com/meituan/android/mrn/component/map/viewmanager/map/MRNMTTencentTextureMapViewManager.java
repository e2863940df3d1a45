/*
 * Produces MRNTextureMapView instances with type code 1 and the stored provider, under
 * MRNMTTencentTextureMapView; it matches MRNMTTencentMapViewManager except for the view class and
 * name.
 */
package com.meituan.android.mrn.component.map.viewmanager.map;

import android.os.SystemClock;
import android.view.ViewGroup;

import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.android.mrn.component.map.MRNMapExtraProvider;
import com.meituan.android.mrn.component.map.view.map.MRNTextureMapView;

import javax.annotation.Nonnull;

public class MRNMTTencentTextureMapViewManager extends MRNMapViewManager {

    /**
     * Shared by every view this manager builds.
     */
    private MRNMapExtraProvider mrnMapExtraProvider;

    public MRNMTTencentTextureMapViewManager(MRNMapExtraProvider mrnMapExtraProvider) {
        this.mrnMapExtraProvider = mrnMapExtraProvider;
    }

    @Override
    @Nonnull
    protected ViewGroup createViewInstance(@Nonnull ThemedReactContext reactContext) {
        // Called once per new component; elapsedRealtime gives its creation time since boot, which
        // wall-clock changes do not affect.
        return new MRNTextureMapView(reactContext, 1, mrnMapExtraProvider, SystemClock.elapsedRealtime());
    }

    @Override
    @Nonnull
    public String getName() {
        return "MRNMTTencentTextureMapView";
    }
}
