package com.meituan.sankuai.map.unity.lib.modules.search.model;

import com.meituan.sankuai.map.unity.lib.models.poi.ReGeoCodeResult;

/**
 * A point picked on the map: its reverse-geocoded address and its landmark answer.
 */
public class PointSelection {
    public ReGeoCodeResult address;
    public LanderMarkerReGeoModel mLanderMarkerReGeoModel;
}
