/*
 * Holds the values createBuilder writes into the search page link; a null field leaves its
 * parameter out.
 */
package com.meituan.sankuai.map.unity.lib.mrn.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * RN 检索页的基础参数：来源、检索用途(target)与地图状态
 */
@Keep
public class MrnBaseParam {
    @SerializedName("mapsource")
    public String mapSource;
    public String target;
    @SerializedName("map_info")
    public MrnMapInfo mapInfo;

    public MrnBaseParam(String mapSource, String target, MrnMapInfo mapInfo) {
        this.mapSource = mapSource;
        this.target = target;
        this.mapInfo = mapInfo;
    }
}
