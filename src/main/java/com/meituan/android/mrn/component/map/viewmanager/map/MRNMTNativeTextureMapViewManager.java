/*
 * Creates MRNTextureMapView instances with type code 3 and the stored provider, registered as
 * MRNMTNativeTextureMapView; only the view class and name differ from MRNMTNativeMapViewManager.
 */
package com.meituan.android.mrn.component.map.viewmanager.map;

import android.os.SystemClock;
import android.view.ViewGroup;

import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.android.mrn.component.map.MRNMapExtraProvider;
import com.meituan.android.mrn.component.map.view.map.MRNTextureMapView;

import javax.annotation.Nonnull;

public class MRNMTNativeTextureMapViewManager extends MRNMapViewManager {

    /**
     * Set by the constructor and reused for each view.
     */
    private MRNMapExtraProvider mrnMapExtraProvider;

    public MRNMTNativeTextureMapViewManager(MRNMapExtraProvider mrnMapExtraProvider) {
        this.mrnMapExtraProvider = mrnMapExtraProvider;
    }

    @Override
    @Nonnull
    protected ViewGroup createViewInstance(@Nonnull ThemedReactContext reactContext) {
        // React Native calls this once per component instance, and elapsedRealtime records the
        // creation time since boot.
        return new MRNTextureMapView(reactContext, 3, mrnMapExtraProvider, SystemClock.elapsedRealtime());
    }

    @Override
    @Nonnull
    public String getName() {
        return "MRNMTNativeTextureMapView";
    }
}
