package com.meituan.sankuai.map.unity.lib.modules.mapsearch.adapter;

import android.view.View;

import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.SearchItem;

/**
 * Told when a search result (or one of its deals) is tapped.
 */
public interface ShowResultListener {
    void onResultItemClick(View view, SearchItem item);
}
