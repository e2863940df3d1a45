/*
 * Holds one page of platform map search results as given by the answer, with read-only fields.
 */
package com.meituan.sankuai.map.unity.lib.modules.mapsearch.model;

import android.support.annotation.Keep;

import java.util.List;

/**
 * One page of platform map search results.
 */
@Keep
public class MapSearchModel {
    /**
     * Kept as text, not a boolean, exactly as the answer gives it.
     */
    private String hasFilter;
    private List<SearchResultGroup> searchResult;

    public String getHasFilter() {
        return hasFilter;
    }

    /**
     * Null when the answer has no result list.
     */
    public List<SearchResultGroup> getSearchResult() {
        return searchResult;
    }
}
