package com.meituan.sankuai.map.unity.lib.views.searchkit;

import com.meituan.sankuai.map.unity.lib.modules.search.model.POISearchResultModel;

/**
 * One row of the facade search list: the "my location" header row, a category title row (with an
 * optional icon that acts on the row, e.g. clearing the history), or a place (a result or a history
 * entry).
 */
public class SearchListItem {

    /**
     * Told which row's category icon was tapped.
     */
    public interface CateIconEvent {
        void onCateIconClick(int position);
    }

    public boolean hasHeader;
    public POISearchResultModel poi;
    public boolean historyPOIFlag;
    public String cateName;
    public int cateIconID;
    private CateIconEvent cateIconEvent;

    public void setCateIconEvent(CateIconEvent cateIconEvent) {
        this.cateIconEvent = cateIconEvent;
    }

    public CateIconEvent getCateIconEvent() {
        return cateIconEvent;
    }
}
