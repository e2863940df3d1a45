/*
 * React Native view manager that creates an MRNMapView with type code 0 and the stored provider,
 * and exposes it to JavaScript as MRNGaoDe2DMapView.
 */
package com.meituan.android.mrn.component.map.viewmanager.map;

import android.os.SystemClock;
import android.view.ViewGroup;

import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.android.mrn.component.map.MRNMapExtraProvider;
import com.meituan.android.mrn.component.map.view.map.MRNMapView;

import javax.annotation.Nonnull;

@Deprecated
public class MRNGaoDe2DMapViewManager extends MRNMapViewManager {

    /**
     * Package-visible; set by the constructor and shared by every view this manager creates.
     */
    MRNMapExtraProvider mrnMapExtraProvider;

    public MRNGaoDe2DMapViewManager(MRNMapExtraProvider mrnMapExtraProvider) {
        this.mrnMapExtraProvider = mrnMapExtraProvider;
    }

    @Override
    @Nonnull
    protected ViewGroup createViewInstance(@Nonnull ThemedReactContext reactContext) {
        // Runs once per new view, and elapsedRealtime gives that view a creation timestamp
        // measured from boot.
        return new MRNMapView(reactContext, 0, mrnMapExtraProvider, SystemClock.elapsedRealtime());
    }

    @Override
    @Nonnull
    public String getName() {
        return "MRNGaoDe2DMapView";
    }
}
