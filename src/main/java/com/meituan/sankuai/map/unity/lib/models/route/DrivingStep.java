/*
 * Models one step of a driving route: instruction text, entry direction, road name, distance,
 * duration, cost, traffic value, the main and assistant action codes, its own encoded coordinate
 * string, and an index and point count given under the JSON keys polyline_idx and point_cnt. Gson
 * fills it using the annotated keys. Android Parcel copies the twelve scalar and string fields in
 * one fixed order. getLatLngs decodes the polyline into points on first use and keeps them.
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
public class DrivingStep implements Parcelable {

    private String instruction; //指示信息
    private String orientation; //进入路方向
    private String road; //道路
    private double distance; //距离
    private double duration;
    private String polyline; //路线坐标串
    private int cost; //路段预估时间（秒）
    private int traffic;
    private String action; //路段预估动作指令
    @SerializedName(value = "assistant_action")
    private String assistantAction; //当前路段分动作指令
    @SerializedName(value = "polyline_idx")
    private int polylineIndex;
    @SerializedName(value = "point_cnt")
    private int pointCount;

    private List<LatLng> latLngs;//由 polyline 解析出的坐标点

    public DrivingStep() {
    }

    /**
     * Reads the twelve fields in exactly the order writeToParcel writes them. For example,
     * swapping distance and duration here would silently exchange the two values, because both are
     * doubles. latLngs is not restored, so the copy decodes it again on demand.
     */
    protected DrivingStep(Parcel in) {
        instruction = in.readString();
        orientation = in.readString();
        road = in.readString();
        distance = in.readDouble();
        duration = in.readDouble();
        polyline = in.readString();
        cost = in.readInt();
        traffic = in.readInt();
        action = in.readString();
        assistantAction = in.readString();
        polylineIndex = in.readInt();
        pointCount = in.readInt();
    }

    /**
     * DrivingRoute's Parcel constructor uses this creator, through createTypedArrayList, to
     * rebuild its list of steps.
     */
    public static final Creator<DrivingStep> CREATOR = new Creator<DrivingStep>() {
        @Override
        public DrivingStep createFromParcel(Parcel in) {
            return new DrivingStep(in);
        }

        @Override
        public DrivingStep[] newArray(int size) {
            return new DrivingStep[size];
        }
    };

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getRoad() {
        return road;
    }

    public void setRoad(String road) {
        this.road = road;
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

    public String getPolyline() {
        return polyline;
    }

    public void setPolyline(String polyline) {
        this.polyline = polyline;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public int getTraffic() {
        return traffic;
    }

    public void setTraffic(int traffic) {
        this.traffic = traffic;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAssistantAction() {
        return assistantAction;
    }

    public void setAssistantAction(String assistantAction) {
        this.assistantAction = assistantAction;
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

    @Override
    public String toString() {
        return "DrivingStep{" +
                "instruction='" + instruction + '\'' +
                ", orientation='" + orientation + '\'' +
                ", road='" + road + '\'' +
                ", distance=" + distance +
                ", duration=" + duration +
                ", polyline='" + polyline + '\'' +
                ", cost=" + cost +
                ", traffic=" + traffic +
                ", action='" + action + '\'' +
                ", assistantAction='" + assistantAction + '\'' +
                ", polylineIndex='" + polylineIndex + '\'' +
                ", pointCount='" + pointCount + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the wire format shared with the Parcel constructor. Strings and numbers
     * interleave, so a new field must go at the same position on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(instruction);
        dest.writeString(orientation);
        dest.writeString(road);
        dest.writeDouble(distance);
        dest.writeDouble(duration);
        dest.writeString(polyline);
        dest.writeInt(cost);
        dest.writeInt(traffic);
        dest.writeString(action);
        dest.writeString(assistantAction);
        dest.writeInt(polylineIndex);
        dest.writeInt(pointCount);
    }

    /**
     * Decodes polyline on the first call and caches the list; later calls return the cached list
     * even if setPolyline has since replaced the string. There is no empty check here, unlike
     * DrivingRoute.getLatlngs, so a null or empty polyline is passed straight to
     * MapUtils.strToLatLngs. If that call returns null, the decoding is retried on every call.
     */
    public List<LatLng> getLatLngs() {
        if (latLngs == null) {
            latLngs = MapUtils.strToLatLngs(polyline);
        }
        return latLngs;
    }
}
