/*
 * Holds two strings for a route's end, door info and guide text, which Gson fills from the JSON
 * keys end_doorInfo and end_guide. The class is Parcelable so the values can be passed between
 * Android components.
 */
package com.meituan.sankuai.map.unity.lib.modules.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RouteEndMsg implements Parcelable {
    /**
     * Rebuilds instances through the protected constructor when Android unpacks a Parcel.
     */
    public static final Creator<RouteEndMsg> CREATOR = new Creator<RouteEndMsg>() {
        @Override
        public RouteEndMsg createFromParcel(Parcel in) {
            return new RouteEndMsg(in);
        }

        @Override
        public RouteEndMsg[] newArray(int size) {
            return new RouteEndMsg[size];
        }
    };

    @SerializedName("end_doorInfo")
    private String endDoorInfo;
    @SerializedName("end_guide")
    private String endGuide;

    public String getEndDoorInfo() {
        return endDoorInfo;
    }

    public String getEndGuide() {
        return endGuide;
    }

    /**
     * Reads the fields in the order writeToParcel writes them; swapping either side would mix the
     * two values.
     */
    protected RouteEndMsg(Parcel in) {
        endDoorInfo = in.readString();
        endGuide = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(endDoorInfo);
        dest.writeString(endGuide);
    }
}
