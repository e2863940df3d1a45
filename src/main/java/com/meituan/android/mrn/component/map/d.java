/*
 * Implements the React Native package hook for the map component. It registers no native modules
 * and supplies map view managers, each built with the one extra provider passed to the
 * constructor. Every call to createViewManagers makes new manager instances, but all of them share
 * that single provider object.
 */
package com.meituan.android.mrn.component.map;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.android.mrn.component.map.viewmanager.map.MRNGaoDe2DMapViewManager;
import com.meituan.android.mrn.component.map.viewmanager.map.MRNGaoDeMapViewManager;
import com.meituan.android.mrn.component.map.viewmanager.map.MRNGaoDeTextureMapViewManager;
import com.meituan.android.mrn.component.map.viewmanager.map.MRNMTBaiduMapViewManager;
import com.meituan.android.mrn.component.map.viewmanager.map.MRNMTBaiduTextureMapViewManager;
import com.meituan.android.mrn.component.map.viewmanager.map.MRNMTGaoDeMapViewManager;
import com.meituan.android.mrn.component.map.viewmanager.map.MRNMTGaoDeTextureMapViewManager;
import com.meituan.android.mrn.component.map.viewmanager.map.MRNMTNativeMapViewManager;
import com.meituan.android.mrn.component.map.viewmanager.map.MRNMTNativeTextureMapViewManager;
import com.meituan.android.mrn.component.map.viewmanager.map.MRNMTTencentMapViewManager;
import com.meituan.android.mrn.component.map.viewmanager.map.MRNMTTencentTextureMapViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The map component's package: hands the host the map view managers, each with the app's extra
 * provider.
 */
public class d implements ReactPackage {
    /**
     * This provider is shared by all managers and is held exactly as given, including null.
     */
    private final MRNMapExtraProvider mrnMapExtraProvider;

    public d(MRNMapExtraProvider mrnMapExtraProvider) {
        this.mrnMapExtraProvider = mrnMapExtraProvider;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // There are no native modules; each call returns a new empty list.
        return new ArrayList<>();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Returns eleven managers. Copying into an ArrayList makes the returned list resizable,
        // which the Arrays.asList view alone is not.
        return new ArrayList<ViewManager>(Arrays.asList(
                new MRNGaoDeMapViewManager(mrnMapExtraProvider),
                new MRNGaoDe2DMapViewManager(mrnMapExtraProvider),
                new MRNGaoDeTextureMapViewManager(mrnMapExtraProvider),
                new MRNMTGaoDeMapViewManager(mrnMapExtraProvider),
                new MRNMTGaoDeTextureMapViewManager(mrnMapExtraProvider),
                new MRNMTTencentMapViewManager(mrnMapExtraProvider),
                new MRNMTTencentTextureMapViewManager(mrnMapExtraProvider),
                new MRNMTBaiduMapViewManager(mrnMapExtraProvider),
                new MRNMTBaiduTextureMapViewManager(mrnMapExtraProvider),
                new MRNMTNativeMapViewManager(mrnMapExtraProvider),
                new MRNMTNativeTextureMapViewManager(mrnMapExtraProvider)));
    }
}
