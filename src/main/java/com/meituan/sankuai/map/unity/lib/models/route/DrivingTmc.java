/*
 * Models one traffic-condition segment of a driving route: its length in meters and its level as
 * strings, a speed string, its own encoded coordinate string, and a point count and index read
 * from the JSON keys point_cnt and polyline_idx. DrivingRoute rebuilds its list of these segments
 * through CREATOR. The Parcel constructor reads the six fields in the order writeToParcel writes
 * them. getLatLngs decodes the polyline into points once and caches them.
 */
package com.meituan.sankuai.map.unity.lib.models.route;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.sankuai.meituan.mapsdk.maps.MapUtils;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

import java.util.List;

@Keep
public class DrivingTmc implements Parcelable {

    @SerializedName(value = "point_cnt")
    private int pointCnt;
    /** 路况长度(米) */
    private String distance;
    /** 路况等级 */
    private String level;
    /** 路况分段路线坐标点串 */
    private String polyline;
    private String speed;
    @SerializedName(value = "polyline_idx")
    private int polylineIdx;
    /**
     * Holds the decoded points. It is kept out of the Parcel, so it stays null after a Parcel copy
     * until getLatLngs runs.
     */
    private List<LatLng> latLngs;

    public DrivingTmc() {
    }

    /**
     * The order is point count, distance, level, polyline, speed and index, the same as in
     * writeToParcel. The two ints sit at the ends, so moving one would shift every string read
     * between them.
     */
    protected DrivingTmc(Parcel in) {
        pointCnt = in.readInt();
        distance = in.readString();
        level = in.readString();
        polyline = in.readString();
        speed = in.readString();
        polylineIdx = in.readInt();
    }

    @Override
    public String toString() {
        return "DrivingTmc{" +
                "point_cnt=" + pointCnt +
                ", distance='" + distance + '\'' +
                ", level='" + level + '\'' +
                ", polyline='" + polyline + '\'' +
                ", speed='" + speed + '\'' +
                ", polyline_idx='" + polylineIdx + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pointCnt);
        dest.writeString(distance);
        dest.writeString(level);
        dest.writeString(polyline);
        dest.writeString(speed);
        dest.writeInt(polylineIdx);
    }

    public static final Creator<DrivingTmc> CREATOR = new Creator<DrivingTmc>() {
        @Override
        public DrivingTmc createFromParcel(Parcel in) {
            return new DrivingTmc(in);
        }

        @Override
        public DrivingTmc[] newArray(int size) {
            return new DrivingTmc[size];
        }
    };

    /**
     * Decodes on the first call and then returns the cached list, even after setPolyline changes
     * the string.
     */
    public List<LatLng> getLatLngs() {
        if (latLngs == null) {
            latLngs = MapUtils.strToLatLngs(polyline);
        }
        return latLngs;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getPolyline() {
        return polyline;
    }

    public void setPolyline(String polyline) {
        this.polyline = polyline;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public int getPolylineIdx() {
        return polylineIdx;
    }

    public void setPolylineIdx(int polylineIdx) {
        this.polylineIdx = polylineIdx;
    }

    public int getPointCnt() {
        return pointCnt;
    }

    public void setPointCnt(int pointCnt) {
        this.pointCnt = pointCnt;
    }
}
