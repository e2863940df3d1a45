// Stand-in for the React Native map component's texture map view: the same map view over the map SDK's TextureMapView.
package com.meituan.android.mrn.component.map.view.map;

import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.android.mrn.component.map.MRNMapExtraProvider;
import com.sankuai.meituan.mapsdk.maps.TextureMapView;

public class MRNTextureMapView extends MRNMapView {
    public MRNTextureMapView(ThemedReactContext context, int mapType, MRNMapExtraProvider mrnMapExtraProvider, long createTime) {
        super(context, mapType, mrnMapExtraProvider, createTime, new TextureMapView(context));
    }
}
