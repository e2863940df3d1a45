/*
 * Holds one POI's front images and its raw comments. The comments stay as JsonElement, so each
 * reader picks the members it needs, and only poiId can be set after parsing.
 */
package com.meituan.sankuai.map.unity.lib.modules.poidetail.model;

import android.support.annotation.Keep;

import com.google.gson.JsonElement;

import java.util.List;

/**
 * POI 的门脸图与评论
 */
@Keep
public class FrontDetail {
    private String poiId;
    private List<FrontItem> fronts;
    private List<JsonElement> comments;

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public List<FrontItem> getFronts() {
        return fronts;
    }

    public List<JsonElement> getComments() {
        return comments;
    }
}
