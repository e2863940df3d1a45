/*
 * Parcelable search parameters: coordinates, name, ids, city, placeholder, address, POI type and
 * POI source. Every field starts with an initializer value, and the constructors overwrite only
 * what they are given. The POI constructor copies only non-null values, while the explicit
 * constructors store whatever they receive, null included. The parcel constructor reads fields in
 * the same order writeToParcel writes them.
 */
package com.meituan.sankuai.map.unity.lib.models.base;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.meituan.sankuai.map.unity.lib.models.poi.POI;

public class SearchParamModel implements Parcelable {
    public double latitude = 0.0;
    public double longitude = 0.0;
    public String name = "";
    public String poiId = "";
    public String cityName = "";
    public String placeholder = "";
    public String address = "";
    public String poiType = "";
    public String meituanId = "";
    public String poiFromType = "";// poi的来源

    public SearchParamModel() {

    }

    /**
     * Leaves meituanId, poiType and poiFromType at their initializers; a null argument is stored
     * as null, unlike in the POI constructor.
     */
    public SearchParamModel(double latitude, double longitude, String name, String address, String poiId, String cityName, String placeholder) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = name;
        this.address = address;
        this.poiId = poiId;
        this.cityName = cityName;
        this.placeholder = placeholder;
    }

    /**
     * Note that meituanId comes before poiId here; the shorter constructor sets the shared fields
     * first, then meituanId and poiType are added.
     */
    public SearchParamModel(double latitude, double longitude, String name, String address, String meituanId, String poiId, String cityName, String placeholder, String mPoiType) {
        this(latitude, longitude, name, address, poiId, cityName, placeholder);
        this.meituanId = meituanId;
        this.poiType = mPoiType;
    }

    /**
     * From a picked POI ("lng,lat" location); a null POI or missing fields keep the defaults.
     */
    public SearchParamModel(POI poi) {
        if (poi == null) {
            return;
        }
        // Coordinates are copied only when the POI's location string is non-empty; otherwise both
        // stay 0.0.
        if (!TextUtils.isEmpty(poi.getLocation())) {
            this.latitude = poi.getLatitude();
            this.longitude = poi.getLongitude();
        }
        // Each null getter result keeps the field's current value, so a POI with a null name
        // leaves name at its initializer; placeholder is never taken from the POI.
        this.name = orDefault(poi.getName(), name);
        this.address = orDefault(poi.getAddress(), address);
        this.poiId = orDefault(poi.getPoiId(), poiId);
        this.cityName = orDefault(poi.getCityName(), cityName);
        this.poiType = orDefault(poi.getPoiType(), poiType);
        this.meituanId = orDefault(poi.getMeituanId(), meituanId);
        this.poiFromType = orDefault(poi.getPoiFromType(), poiFromType);
    }

    /**
     * Only null falls back; an empty string from the POI is copied as is.
     */
    private static String orDefault(String value, String fallback) {
        return value == null ? fallback : value;
    }

    /**
     * The read order must match writeToParcel exactly: two doubles first, then eight strings in
     * the declared sequence.
     */
    protected SearchParamModel(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
        name = in.readString();
        poiId = in.readString();
        cityName = in.readString();
        placeholder = in.readString();
        address = in.readString();
        poiType = in.readString();
        meituanId = in.readString();
        poiFromType = in.readString();
    }

    /**
     * flags is not used; null strings survive the round trip because Parcel writes and reads them
     * back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(name);
        dest.writeString(poiId);
        dest.writeString(cityName);
        dest.writeString(placeholder);
        dest.writeString(address);
        dest.writeString(poiType);
        dest.writeString(meituanId);
        dest.writeString(poiFromType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SearchParamModel> CREATOR = new Creator<SearchParamModel>() {
        @Override
        public SearchParamModel createFromParcel(Parcel in) {
            return new SearchParamModel(in);
        }

        @Override
        public SearchParamModel[] newArray(int size) {
            return new SearchParamModel[size];
        }
    };
}
