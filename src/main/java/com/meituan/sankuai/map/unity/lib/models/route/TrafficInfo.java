/*
 * Holds one traffic facility of a route as read from JSON under the keys "type" and "lnglat", and
 * can pass between Android components inside a Parcel; the Parcel constructor must read the fields
 * in the same order writeToParcel writes them.
 */
package com.meituan.sankuai.map.unity.lib.models.route;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 路线上的一处交通设施(平交口、天桥等)：类型与 "经度,纬度" 位置
 */
@Keep
public class TrafficInfo implements Parcelable {
    @SerializedName("type")
    private int type;
    @SerializedName("lnglat")
    private String lnglat;

    public TrafficInfo() {
    }

    /**
     * Reads the int type first, then the lnglat string, matching writeToParcel; reordering only
     * one side would misread both fields.
     */
    protected TrafficInfo(Parcel in) {
        type = in.readInt();
        lnglat = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(lnglat);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TrafficInfo> CREATOR = new Creator<TrafficInfo>() {
        @Override
        public TrafficInfo createFromParcel(Parcel in) {
            return new TrafficInfo(in);
        }

        @Override
        public TrafficInfo[] newArray(int size) {
            return new TrafficInfo[size];
        }
    };

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLnglat() {
        return lnglat;
    }

    public void setLnglat(String lnglat) {
        this.lnglat = lnglat;
    }
}
