/*
 * Creates MRNMapView instances with type code 3 and the stored provider for React Native, exposed
 * to JavaScript as MRNMTNativeMapView.
 */
package com.meituan.android.mrn.component.map.viewmanager.map;

import android.os.SystemClock;
import android.view.ViewGroup;

import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.android.mrn.component.map.MRNMapExtraProvider;
import com.meituan.android.mrn.component.map.view.map.MRNMapView;

import javax.annotation.Nonnull;

public class MRNMTNativeMapViewManager extends MRNMapViewManager {

    /**
     * Handed to every view this manager creates.
     */
    private MRNMapExtraProvider mrnMapExtraProvider;

    public MRNMTNativeMapViewManager(MRNMapExtraProvider mrnMapExtraProvider) {
        this.mrnMapExtraProvider = mrnMapExtraProvider;
    }

    @Override
    @Nonnull
    protected ViewGroup createViewInstance(@Nonnull ThemedReactContext reactContext) {
        // Among these managers, code 3 is shared only with MRNMTNativeTextureMapViewManager; the
        // timestamp is elapsedRealtime at creation.
        return new MRNMapView(reactContext, 3, mrnMapExtraProvider, SystemClock.elapsedRealtime());
    }

    @Override
    @Nonnull
    public String getName() {
        // React Native looks this name up to bind JavaScript components.
        return "MRNMTNativeMapView";
    }
}
