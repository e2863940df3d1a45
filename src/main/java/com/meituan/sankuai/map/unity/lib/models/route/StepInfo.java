/*
 * Holds one part of a route's step details: a polyline string and a name, plus an index and a
 * point count mapped from the JSON keys polyline_idx and point_cnt. getLatLngs converts the
 * polyline through MapUtils once and caches the points. RidingRoute parcels its step list of these
 * objects, and each one is written as four values in a fixed order.
 */
package com.meituan.sankuai.map.unity.lib.models.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sankuai.meituan.mapsdk.maps.MapUtils;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

import java.util.List;

public class StepInfo implements Parcelable {

    private String polyline;

    private String name;

    @SerializedName("polyline_idx")
    private int polylineIndex;

    @SerializedName("point_cnt")
    private int pointCount;


    public String getPolyline() {
        return polyline;
    }

    public void setPolyline(String polyline) {
        this.polyline = polyline;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPolylineIndex() {
        return polylineIndex;
    }

    public void setPolylineIndex(int polylineIndex) {
        this.polylineIndex = polylineIndex;
    }

    public int getPointCount() {
        return pointCount;
    }

    public void setPointCount(int pointCount) {
        this.pointCount = pointCount;
    }

    /**
     * Cache for getLatLngs. It is left out of the parcel and never cleared, so setPolyline after
     * the first getLatLngs call does not change the returned points.
     */
    private List<LatLng> latlngs;

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(polyline);
        parcel.writeString(name);
        parcel.writeInt(polylineIndex);
        parcel.writeInt(pointCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StepInfo> CREATOR = new Creator<StepInfo>() {
        @Override
        public StepInfo createFromParcel(Parcel parcel) {
            return new StepInfo(parcel);
        }

        @Override
        public StepInfo[] newArray(int i) {
            return new StepInfo[i];
        }
    };

    /**
     * Reads string, string, int, int, matching writeToParcel. Reordering either side without the
     * other would put the index into the count.
     */
    protected StepInfo(Parcel in) {
         polyline = in.readString();
         name = in.readString();
         polylineIndex = in.readInt();
         pointCount = in.readInt();
    }

    @Override
    public String toString() {
        return "StepInfo{" +
                "polyline='" + polyline + '\'' +
                ", name='" + name + '\'' +
                ", polylineIndex='" + polylineIndex + '\'' +
                ", pointCount='" + pointCount + '\'' +
                '}';
    }

    /**
     * Converted on the first call and cached. If MapUtils returns null, the conversion runs again
     * on the next call.
     */
    public List<LatLng> getLatLngs() {
        if (latlngs == null) {
            latlngs = MapUtils.strToLatLngs(polyline);
        }
        return latlngs;
    }
}
