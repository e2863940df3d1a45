/*
 * The map state sent to the search page, taken from a map center and zoom level.
 */
package com.meituan.sankuai.map.unity.lib.mrn.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

/**
 * 打开 RN 检索页时地图的状态：中心点与缩放级别(没有中心点时经纬度为 0)
 */
@Keep
public class MrnMapInfo {
    public double latitude;
    public double longitude;
    @SerializedName("zoom_level")
    public float zoomLevel;

    public MrnMapInfo(LatLng center, float zoomLevel) {
        // A null center leaves both coordinates at their default 0.0, which the link then sends as
        // they are.
        if (center != null) {
            this.latitude = center.latitude;
            this.longitude = center.longitude;
        }
        this.zoomLevel = zoomLevel;
    }
}
