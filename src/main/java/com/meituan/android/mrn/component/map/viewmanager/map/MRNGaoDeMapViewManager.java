/*
 * Builds MRNMapView instances for React Native with type code 0, exposed to JavaScript as
 * MRNGaoDeMapView; apart from the name it matches MRNGaoDe2DMapViewManager and
 * MRNMTGaoDeMapViewManager.
 */
package com.meituan.android.mrn.component.map.viewmanager.map;

import android.os.SystemClock;
import android.view.ViewGroup;

import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.android.mrn.component.map.MRNMapExtraProvider;
import com.meituan.android.mrn.component.map.view.map.MRNMapView;

import javax.annotation.Nonnull;

public class MRNGaoDeMapViewManager extends MRNMapViewManager {

    /**
     * One provider per manager, passed to each view it creates.
     */
    private MRNMapExtraProvider mrnMapExtraProvider;

    public MRNGaoDeMapViewManager(MRNMapExtraProvider mrnMapExtraProvider) {
        this.mrnMapExtraProvider = mrnMapExtraProvider;
    }

    @Override
    @Nonnull
    protected ViewGroup createViewInstance(@Nonnull ThemedReactContext reactContext) {
        // Called for each new view, with a timestamp from the monotonic boot clock so wall-clock
        // changes do not affect it.
        return new MRNMapView(reactContext, 0, mrnMapExtraProvider, SystemClock.elapsedRealtime());
    }

    @Override
    @Nonnull
    public String getName() {
        // Must match the component name that JavaScript requires.
        return "MRNGaoDeMapView";
    }
}
