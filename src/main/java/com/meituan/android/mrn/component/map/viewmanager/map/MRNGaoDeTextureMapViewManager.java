/*
 * Creates MRNTextureMapView instances with type code 0 and the stored provider, registered for
 * React Native as MRNGaoDeTextureMapView; it differs from MRNGaoDeMapViewManager only in view
 * class and name.
 */
package com.meituan.android.mrn.component.map.viewmanager.map;

import android.os.SystemClock;
import android.view.ViewGroup;

import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.android.mrn.component.map.MRNMapExtraProvider;
import com.meituan.android.mrn.component.map.view.map.MRNTextureMapView;

import javax.annotation.Nonnull;

public class MRNGaoDeTextureMapViewManager extends MRNMapViewManager {

    /**
     * Shared by every view this manager creates.
     */
    private MRNMapExtraProvider mrnMapExtraProvider;

    public MRNGaoDeTextureMapViewManager(MRNMapExtraProvider mrnMapExtraProvider) {
        this.mrnMapExtraProvider = mrnMapExtraProvider;
    }

    @Override
    @Nonnull
    protected ViewGroup createViewInstance(@Nonnull ThemedReactContext reactContext) {
        // Each call builds a fresh view, stamped with elapsedRealtime at the moment of creation.
        return new MRNTextureMapView(reactContext, 0, mrnMapExtraProvider, SystemClock.elapsedRealtime());
    }

    @Override
    @Nonnull
    public String getName() {
        return "MRNGaoDeTextureMapView";
    }
}
