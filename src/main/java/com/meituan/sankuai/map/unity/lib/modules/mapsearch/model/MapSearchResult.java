/*
 * Gathers the parts of one map search in a mutable holder, one field per kind. Callers fill it in
 * through the setters. Each field starts null and stays null until its setter runs, so readers
 * must check for null before using any part. A setter overwrites the slot's previous value. It
 * does not merge the two values.
 */
package com.meituan.sankuai.map.unity.lib.modules.mapsearch.model;

/**
 * The parts of one map search gathered from several answers, one slot per kind.
 */
public class MapSearchResult {
    /**
     * Each slot holds the object passed to its setter, not a copy.
     */
    private CateListData cateListData;
    private DistanceData distanceData;
    private AreaData areaData;
    private SearchSectionData searchSectionData;
    private SearchExtraData searchExtraData;
    private FilterExtraSelect filterExtraSelect;
    private CateCountData cateCountData;

    public CateListData getCateListData() {
        return cateListData;
    }

    public void setCateListData(CateListData cateListData) {
        this.cateListData = cateListData;
    }

    public DistanceData getDistanceData() {
        return distanceData;
    }

    public void setDistanceData(DistanceData distanceData) {
        this.distanceData = distanceData;
    }

    public AreaData getAreaData() {
        return areaData;
    }

    public void setAreaData(AreaData areaData) {
        this.areaData = areaData;
    }

    public SearchSectionData getSearchSectionData() {
        return searchSectionData;
    }

    public void setSearchSectionData(SearchSectionData searchSectionData) {
        this.searchSectionData = searchSectionData;
    }

    public SearchExtraData getSearchExtraData() {
        return searchExtraData;
    }

    public void setSearchExtraData(SearchExtraData searchExtraData) {
        this.searchExtraData = searchExtraData;
    }

    public FilterExtraSelect getFilterExtraSelect() {
        return filterExtraSelect;
    }

    public void setFilterExtraSelect(FilterExtraSelect filterExtraSelect) {
        this.filterExtraSelect = filterExtraSelect;
    }

    public CateCountData getCateCountData() {
        return cateCountData;
    }

    public void setCateCountData(CateCountData cateCountData) {
        this.cateCountData = cateCountData;
    }
}
