/*
 * Holds five strings (color, metro, cityName, cityId, location) that are exposed only through
 * getters. It takes part in Android's Parcelable mechanism through CREATOR, which builds each
 * instance with the private Parcel constructor.
 */
package com.meituan.sankuai.map.unity.lib.modules.transit.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.meituan.sankuai.map.unity.lib.base.BaseModel;

/**
 * 地铁颜色模型
 */
@Keep
public class SubwayColorModel extends BaseModel implements Parcelable {

    private String color;
    private String metro;
    private String cityName;
    private String cityId;
    private String location;

    private SubwayColorModel(Parcel in) {
    }

    public String getColor() {
        return color;
    }

    public String getMetro() {
        return metro;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityId() {
        return cityId;
    }

    public String getLocation() {
        return location;
    }

    /**
     * Android finds CREATOR by this exact static field name when it rebuilds instances from a
     * Parcel. newArray returns an array of the requested size with every slot null.
     */
    public static final Parcelable.Creator<SubwayColorModel> CREATOR = new Parcelable.Creator<SubwayColorModel>() {
        @Override
        public SubwayColorModel createFromParcel(Parcel source) {
            return new SubwayColorModel(source);
        }

        @Override
        public SubwayColorModel[] newArray(int size) {
            return new SubwayColorModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0, which is the Parcelable value meaning the object contains no file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
