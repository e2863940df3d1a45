/*
 * Holds the business side of one search result. Most fields have a getter and setter, and
 * poiCityId has only a getter. The deal map is never handed out as null.
 */
package com.meituan.sankuai.map.unity.lib.modules.mapsearch.model;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

/**
 * The business data of a search result: poi id, location ("lng,lat"), categories, type and the
 * deals keyed by deal id.
 */
@Keep
public class BusinessInfo {
    /**
     * Primitive long, so an answer without an id reads as 0.
     */
    private long id;
    private String location;
    private String cates;
    private String channel;
    /**
     * Starts empty, but a parser can still set it to null from the answer; getDealBusiness then
     * replaces that null.
     */
    private Map<String, BusinessInfo> dealBusiness = new HashMap<>();
    private String iUrl;
    private String modelType;
    private String showType;
    private String typeId;
    /**
     * No setter, so it changes only through reflection; it reads as 0 when absent.
     */
    private long poiCityId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCates() {
        return cates;
    }

    public void setCates(String cates) {
        this.cates = cates;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public Map<String, BusinessInfo> getDealBusiness() {
        // Returns the live map after swapping a null for an empty one, so callers can add entries
        // directly and the object keeps them.
        if (dealBusiness == null) {
            dealBusiness = new HashMap<>();
        }
        return dealBusiness;
    }

    public String getIUrl() {
        return iUrl;
    }

    public void setIUrl(String iUrl) {
        this.iUrl = iUrl;
    }

    public String getModelType() {
        return modelType;
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public long getPoiCityId() {
        return poiCityId;
    }
}
