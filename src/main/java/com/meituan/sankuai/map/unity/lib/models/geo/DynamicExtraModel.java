/*
 * Holds the extra data for a dynamic map marker, which DynamicMapGeoJson.setExtra serializes with
 * Gson and stores as the extra-data string; coverToModel turns that string back into an object.
 * Gson maps the private fields by name, so renaming a field changes its JSON key, and stored text
 * that uses the old key no longer fills that field.
 */
package com.meituan.sankuai.map.unity.lib.models.geo;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.sankuai.map.unity.lib.base.BaseModel;

public class DynamicExtraModel extends BaseModel{
    public static final String TYPE_SCOPE_POI = "type_scope_poi";
    private String key;
    private String poiName;
    private String preIconType;
    private int preRank;
    private String type;
    private boolean isServerAddCollection = false;
    private boolean isCollection = false;

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Backed by preIconType, so in the JSON this value appears under that field name, not under
     * iconType.
     */
    public String getIconType() {
        return preIconType;
    }

    public void setIconType(String preIconType) {
        this.preIconType = preIconType;
    }

    public boolean getServerAddCollection() {
        return isServerAddCollection;
    }


    public void setServerAddCollection(boolean serverAddCollection) {
        isServerAddCollection = serverAddCollection;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isCollection() {
        return isCollection;
    }

    public void setCollection(boolean collection) {
        isCollection = collection;
    }

    public int getPreRank() {
        return preRank;
    }

    public void setPreRank(int preRank) {
        this.preRank = preRank;
    }

    /**
     * Returns null for null or empty input; text that is not valid JSON makes Gson throw a
     * JsonSyntaxException.
     */
    public static DynamicExtraModel coverToModel(String jsonData) {
        if (TextUtils.isEmpty(jsonData)) {
            return null;
        }
        return new Gson().fromJson(jsonData, DynamicExtraModel.class);
    }
}
