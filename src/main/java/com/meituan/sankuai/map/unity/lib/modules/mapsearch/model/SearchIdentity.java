/*
 * Holds the three ids of one search, used for tracking, as plain get/set string fields that start
 * null.
 */
package com.meituan.sankuai.map.unity.lib.modules.mapsearch.model;

import com.meituan.sankuai.map.unity.lib.base.BaseModel;

/**
 * 一次检索的标识(埋点用)
 */
public class SearchIdentity extends BaseModel {
    private String globalId;
    private String searchId;
    private String queryId;

    public String getGlobalId() {
        return globalId;
    }

    public void setGlobalId(String globalId) {
        this.globalId = globalId;
    }

    public String getSearchId() {
        return searchId;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }

    public String getQueryId() {
        return queryId;
    }

    public void setQueryId(String queryId) {
        this.queryId = queryId;
    }
}
