/*
 * Deprecated React Native view manager that creates MRNMapView instances with the MAP_TYPE_BAIDU
 * code, exposed to JavaScript as MRNMTBaiduMapView.
 */
package com.meituan.android.mrn.component.map.viewmanager.map;

import android.os.SystemClock;
import android.view.ViewGroup;

import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.android.mrn.component.map.MRNMapExtraProvider;
import com.meituan.android.mrn.component.map.view.map.MRNMapView;

import javax.annotation.Nonnull;

@Deprecated
public class MRNMTBaiduMapViewManager extends MRNMapViewManager {

    /**
     * Type code passed to MRNMapView; MRNMTBaiduTextureMapViewManager declares its own copy with
     * the same value.
     */
    private static final int MAP_TYPE_BAIDU = 2;

    private MRNMapExtraProvider mrnMapExtraProvider;

    public MRNMTBaiduMapViewManager(MRNMapExtraProvider mrnMapExtraProvider) {
        this.mrnMapExtraProvider = mrnMapExtraProvider;
    }

    @Override
    @Nonnull
    protected ViewGroup createViewInstance(@Nonnull ThemedReactContext reactContext) {
        // Each new view gets the stored provider and an elapsedRealtime timestamp measured from
        // boot.
        return new MRNMapView(reactContext, MAP_TYPE_BAIDU, mrnMapExtraProvider, SystemClock.elapsedRealtime());
    }

    @Override
    @Nonnull
    public String getName() {
        // Name that React Native uses to match this manager to the JavaScript component.
        return "MRNMTBaiduMapView";
    }
}
