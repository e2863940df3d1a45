/*
 * Holds a GeoJSON object's type and its features as a raw Gson JsonArray, left unparsed for
 * callers to walk.
 */
package com.meituan.sankuai.map.unity.lib.models.geo;

import com.google.gson.JsonArray;
import com.meituan.sankuai.map.unity.lib.base.BaseModel;

/**
 * GeoJSON 对象(FeatureCollection)
 */
public class GeoJson extends BaseModel {
    private String type;
    private JsonArray features;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public JsonArray getFeatures() {
        return features;
    }

    public void setFeatures(JsonArray features) {
        this.features = features;
    }
}
