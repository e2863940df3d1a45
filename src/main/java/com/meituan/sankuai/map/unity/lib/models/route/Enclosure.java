/*
 * Models a fence area as a center point string, given under the JSON key central_point, and an
 * outline coordinate string. Both strings are parceled, polyline first. The getters decode them
 * into map points on first use and cache the results, which are not parceled.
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
public class Enclosure implements Parcelable {

    public static final Creator<Enclosure> CREATOR = new Creator<Enclosure>() {
        @Override
        public Enclosure createFromParcel(Parcel in) {
            return new Enclosure(in);
        }

        @Override
        public Enclosure[] newArray(int size) {
            return new Enclosure[size];
        }
    };
	/**
	 * 电子围栏中心点的坐标
	 */
	@SerializedName(value = "central_point")
    private String centerPoint;
	/**
	 * 轮廓采样点坐标点串
	 */
	private String polyline;
	private List<LatLng> latLngs;// 轮廓采样点
    private LatLng centerLatLng;// 中心点

    public Enclosure() {
    }

    /**
     * Reads polyline before centerPoint. The two strings look the same in the Parcel, so swapping
     * the order would swap the outline and the center without any error.
     */
    protected Enclosure(Parcel in) {
        polyline = in.readString();
        centerPoint = in.readString();
    }

    public String getCenterPoint() {
        return centerPoint;
    }

    public void setCenterPoint(String centerPoint) {
        this.centerPoint = centerPoint;
    }

    public String getPolyline() {
        return polyline;
    }

    public void setPolyline(String polyline) {
        this.polyline = polyline;
    }

    @Override
    public String toString() {
        return "WalkingStep{" +
                "centerPoint='" + centerPoint + '\'' +
                ", polyline='" + polyline + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // same order as the Parcel constructor reads
        dest.writeString(polyline);
        dest.writeString(centerPoint);
    }

    /**
     * Works like getCenterLatLng for the outline points: they are decoded from polyline on the
     * first call and cached.
     */
    public List<LatLng> getLatLngs() {
        if (latLngs == null) {
            latLngs = MapUtils.strToLatLngs(polyline);
        }
        return latLngs;
    }

    /**
     * Decodes centerPoint once with MapUtils.strToLatlng and caches it; a later setCenterPoint
     * does not refresh the cached point.
     */
    public LatLng getCenterLatLng() {
        if (centerLatLng == null) {
            centerLatLng = MapUtils.strToLatlng(centerPoint);
        }
        return centerLatLng;
    }
}
