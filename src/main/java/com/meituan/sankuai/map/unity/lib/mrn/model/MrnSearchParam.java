/*
 * The search parameters that appendSearchParam serializes into the search_param link parameter.
 */
package com.meituan.sankuai.map.unity.lib.mrn.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.meituan.sankuai.map.unity.lib.models.base.SearchParamModel;

import java.util.ArrayList;
import java.util.List;

/**
 * RN 起终点检索页的检索参数：起点、终点、途经点、请求信息、检索类型与要选中的 tab
 */
@Keep
public class MrnSearchParam {
    public SearchParamModel start;
    public SearchParamModel end;
    public MrnRequestInfo request;
    @SerializedName("via_pois")
    public List<SearchParamModel> viaPois;
    /**
     * searchType and targetTab are Integers so that a null leaves them out of the JSON.
     */
    @SerializedName("search_type")
    public Integer searchType;
    @SerializedName("target_tab")
    public Integer targetTab;

    public MrnSearchParam(SearchParamModel start, SearchParamModel end, MrnRequestInfo request, List<SearchParamModel> viaPois,
                          Integer searchType, Integer targetTab) {
        this.start = start;
        this.end = end;
        this.request = request;
        // A null via list becomes an empty list, so via_pois is written as [] when there are no
        // via points; a given list is kept as is, not copied.
        this.viaPois = viaPois == null ? new ArrayList<SearchParamModel>() : viaPois;
        this.searchType = searchType;
        this.targetTab = targetTab;
    }
}
