// Stand-in for the React Native map component's extra provider: what the app gives its map views, here the location
// source that feeds the map's my-location.
package com.meituan.android.mrn.component.map;

import com.sankuai.meituan.mapsdk.maps.interfaces.v;

public interface MRNMapExtraProvider {
    v getLocationSource();
}
