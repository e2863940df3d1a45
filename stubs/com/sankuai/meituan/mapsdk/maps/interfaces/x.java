// Stand-in for the map SDK's obfuscated zoom mode type of a map view.
package com.sankuai.meituan.mapsdk.maps.interfaces;

public enum x {
    AMAP
}
