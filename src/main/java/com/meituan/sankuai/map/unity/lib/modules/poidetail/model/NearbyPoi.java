/*
 * Holds a recommended POI's display text, score and position. Most fields are public and read
 * directly, avgPrice goes through its accessors, and valLab stays a raw JsonObject.
 */
package com.meituan.sankuai.map.unity.lib.modules.poidetail.model;

import android.support.annotation.Keep;

import com.google.gson.JsonObject;

/**
 * 周边推荐(猜你喜欢)中的一个 POI
 */
@Keep
public class NearbyPoi {
    public String title;
    public String subTitle2;
    public String imageUrl;
    public float score;
    public double lat;
    public double lng;
    public String cityId;
    public String iUrl;
    public JsonObject valLab;
    private String avgPrice;

    public String getAvgPrice() {
        return avgPrice;
    }

    public void setAvgPrice(String avgPrice) {
        this.avgPrice = avgPrice;
    }
}
