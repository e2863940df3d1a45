/*
 * Describes one step of a route. It holds instruction text, orientation, direction, road, action
 * and follow-up action, plus the step's distance, duration and path as a polyline string.
 * getLatLngs turns that polyline into map points lazily and caches them. The nine text and number
 * fields go through a Parcel in one fixed order. The points are not parcelled and are rebuilt on
 * demand.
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
public class RouteStep implements Parcelable {

    private String orientation; // 方位
    private String instruction; //路段说明
    private double distance;//距离
    private double duration;//耗时
    private String direction;//方向
    private  String polyline;
    private String action;
    @SerializedName("assistant_action")
    private String assistantAction; //后续动作
    private String road;//道路
    private List<LatLng> latLngs;

    public RouteStep(){
        super();
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getPolyline() {
        return polyline;
    }

    /**
     * Does not reset latLngs, so once getLatLngs has run, the points it returns still come from
     * the earlier polyline.
     */
    public void setPolyline(String polyline) {
        this.polyline = polyline;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getAssistantAction() {
        return assistantAction;
    }

    public void setAssistantAction(String assistantAction) {
        this.assistantAction = assistantAction;
    }

    public String getRoad() {
        return road;
    }

    public void setRoad(String road) {
        this.road = road;
    }

    @Override
    public String toString() {
        return "WalkingStep{" +
                "orientation='" + orientation + '\'' +
                ", instruction='" + instruction + '\'' +
                ", distance=" + distance +
                ", duration=" + duration +
                ", direction='" + direction + '\'' +
                ", polyline='" + polyline + '\'' +
                ", action='" + action + '\'' +
                ", assistantAction='" + assistantAction + '\'' +
                ", road='" + road + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the fields in the order writeToParcel writes them. A mismatch misassigns values; for
     * example, swapping the distance and duration reads would load each double into the other
     * field.
     */
    protected RouteStep(Parcel in) {
        orientation = in.readString();
        instruction = in.readString();
        distance = in.readDouble();
        duration = in.readDouble();
        direction = in.readString();
        polyline = in.readString();
        action = in.readString();
        assistantAction = in.readString();
        road = in.readString();
    }

    public static final Creator<RouteStep> CREATOR = new Creator<RouteStep>() {
        @Override
        public RouteStep createFromParcel(Parcel in) {
            return new RouteStep(in);
        }

        @Override
        public RouteStep[] newArray(int size) {
            return new RouteStep[size];
        }
    };

    /**
     * The two doubles sit between instruction and direction. Because Parcel values carry no names,
     * each write must keep the same type and position as the matching read in the constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orientation);
        dest.writeString(instruction);
        dest.writeDouble(distance);
        dest.writeDouble(duration);
        dest.writeString(direction);
        dest.writeString(polyline);
        dest.writeString(action);
        dest.writeString(assistantAction);
        dest.writeString(road);
    }

    /**
     * Parsed from polyline on the first call and cached. A null result is not kept, so parsing
     * repeats on each call until it returns a list.
     */
    public List<LatLng> getLatLngs() {
        if (latLngs == null) {
            latLngs = MapUtils.strToLatLngs(polyline);
        }
        return latLngs;
    }
}
