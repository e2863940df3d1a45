package com.meituan.sankuai.map.unity.lib.modules.mapsearch.model;

import android.support.annotation.Keep;

import java.util.List;

/**
 * One group of map search results (the answer's searchResult list holds these).
 */
@Keep
public class SearchResultGroup {
    private List<SearchItem> items;

    public List<SearchItem> getItems() {
        return items;
    }
}
