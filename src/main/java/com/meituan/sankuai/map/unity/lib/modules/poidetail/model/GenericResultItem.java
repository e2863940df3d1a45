/*
 * Holds one page of results: count is the total over all pages, while pois and dynamicMap cover
 * only this page, so count can exceed pois.size().
 */
package com.meituan.sankuai.map.unity.lib.modules.poidetail.model;

import android.support.annotation.Keep;

import com.meituan.sankuai.map.unity.lib.models.geo.DynamicMapGeoJson;

import java.util.List;

/**
 * One page of generic geographic search results.
 */
@Keep
public class GenericResultItem {
    /** 结果总数 */
    private int count;
    /** 本页的POI卡片 */
    private List<DynamicMapResult.PoiCard> pois;
    /** 本页POI的动态图层 */
    private DynamicMapGeoJson dynamicMap;

    public int getCount() {
        return count;
    }

    public List<DynamicMapResult.PoiCard> getPois() {
        return pois;
    }

    public DynamicMapGeoJson getDynamicMap() {
        return dynamicMap;
    }
}
