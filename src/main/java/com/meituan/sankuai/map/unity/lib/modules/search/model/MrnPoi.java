/*
 * Read-only carrier for one place from the React Native search page. Every field is private and
 * has only a getter, with no setters or constructor arguments. Values therefore arrive only
 * through reflection, such as a JSON parser filling fields by name, and @Keep stops shrinking from
 * renaming or removing those names. A field missing from the data keeps its Java default: null, 0
 * or false.
 */
package com.meituan.sankuai.map.unity.lib.modules.search.model;

import android.support.annotation.Keep;

import com.meituan.sankuai.map.unity.lib.models.base.Admin;
import com.meituan.sankuai.map.unity.lib.models.poi.POI;

import java.util.List;

/**
 * A place as the React Native search page hands it back: the POI fields, its position as separate
 * latitude and longitude, the kind of result (info_type) and the list footer flags.
 */
@Keep
public class MrnPoi {
    private String id;
    private String name;
    private String address;
    private String source;
    private String cityName;
    /**
     * These are primitive doubles, so a response without a position reads as 0.0, 0.0, which looks
     * the same as a real point at those coordinates.
     */
    private double latitude;
    private double longitude;
    private String recordstamp;
    private String aliasName;
    private String type;
    private String tag;
    /**
     * Like info_type and modelType below, this is 0 when absent, not null.
     */
    private int cityID;
    private String direction;
    private String distance;
    /**
     * List fields such as addrInfo and children stay null, not empty, when the data omits them, so
     * a reader must check for null before iterating.
     */
    private List<Admin> addrInfo;
    private String poiType;
    private String meituanId;
    private String poiFromType;
    private String icon;
    private String kind;
    private List<POI> children;
    private String shortName;
    private String attributes;
    private int info_type;
    private int modelType;
    /**
     * Both footer flags default to false, so an entry that sets neither is an ordinary place.
     */
    private boolean loadingFooter;
    private boolean noMoreFooter;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getSource() {
        return source;
    }

    public String getCityName() {
        return cityName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getRecordstamp() {
        return recordstamp;
    }

    public String getAliasName() {
        return aliasName;
    }

    public String getType() {
        return type;
    }

    public String getTag() {
        return tag;
    }

    public int getCityID() {
        return cityID;
    }

    public String getDirection() {
        return direction;
    }

    public String getDistance() {
        return distance;
    }

    public List<Admin> getAddrInfo() {
        return addrInfo;
    }

    public String getPoiType() {
        return poiType;
    }

    public String getMeituanId() {
        return meituanId;
    }

    public String getPoiFromType() {
        return poiFromType;
    }

    public String getIcon() {
        return icon;
    }

    public String getKind() {
        return kind;
    }

    public List<POI> getChildren() {
        return children;
    }

    public String getShortName() {
        return shortName;
    }

    public String getAttributes() {
        return attributes;
    }

    public int getInfo_type() {
        return info_type;
    }

    public int getModelType() {
        return modelType;
    }

    public boolean isLoadingFooter() {
        return loadingFooter;
    }

    public boolean isNoMoreFooter() {
        return noMoreFooter;
    }
}
