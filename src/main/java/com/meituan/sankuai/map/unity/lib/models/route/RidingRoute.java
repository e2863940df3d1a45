/*
 * Base riding route model: total distance and duration, the whole path as a polyline string, step
 * details, start and end strings, and crossing data. getLatlngs turns the polyline into points
 * with MapUtils on first use and keeps them. The Parcel constructor and writeToParcel share a
 * fixed field order. MtBikeRidingRoute extends that order by calling both first and then appending
 * its own fields.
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
public class RidingRoute implements Parcelable {

    /**
     * Protected so that subclasses can parcel and print these fields directly.
     */
    protected double distance; //骑行路线总里程
    protected double duration; // 骑行路线总时间
    private String polyline; // 总路径

    private List<StepInfo> steps; // 详情步骤

    //终点
    @SerializedName("end_point")
    protected String endPoint;

    //起点
    @SerializedName("start_point")
    protected String startPoint;
    //平交口个数
    @SerializedName("crossover_num")
    protected int crossoverNum;

    //平交口数据集合
    @SerializedName("trafficInfo_list")
    protected List<TrafficInfo> trafficInfoList;

    /**
     * Cache for getLatlngs. It is not parcelled, so after unparcelling it is rebuilt from polyline
     * on first use.
     */
    private List<LatLng> latlngs;
    // The end of the route as the route server describes it, and the door of the end's area.
    private com.meituan.sankuai.map.unity.lib.modules.route.RouteEndMsg routeEndMsg;
    private AoiDoor destAoiDoor;

    public RidingRoute() {
        super();
    }

    /**
     * Reads in writeToParcel's order. MtBikeRidingRoute calls this constructor before reading its
     * own fields, so adding or moving a field here also shifts where every subclass field is read
     * from.
     */
    protected RidingRoute(Parcel in) {
        endPoint = in.readString();
        startPoint = in.readString();
        distance = in.readDouble();
        duration = in.readDouble();
        polyline = in.readString();
        steps = in.createTypedArrayList(StepInfo.CREATOR);
        crossoverNum = in.readInt();
        trafficInfoList = in.createTypedArrayList(TrafficInfo.CREATOR);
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

    /**
     * Does not clear the latlngs cache. Once getLatlngs has run, a new polyline set here is not
     * reflected in the points it returns.
     */
    public void setPolyline(String polyline) {
        this.polyline = polyline;
    }

    public com.meituan.sankuai.map.unity.lib.modules.route.RouteEndMsg getRouteEndMsg() {
        return routeEndMsg;
    }

    public AoiDoor getDestAoiDoor() {
        return destAoiDoor;
    }

    public List<StepInfo> getSteps() {
        return steps;
    }

    public void setSteps(List<StepInfo> steps) {
        this.steps = steps;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public String getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(String startPoint) {
        this.startPoint = startPoint;
    }

    public int getCrossoverNum() {
        return crossoverNum;
    }

    public void setCrossoverNum(int crossoverNum) {
        this.crossoverNum = crossoverNum;
    }

    public List<TrafficInfo> getTrafficInfoList() {
        return trafficInfoList;
    }

    public void setTrafficInfoList(List<TrafficInfo> trafficInfoList) {
        this.trafficInfoList = trafficInfoList;
    }

    @Override
    public String toString() {
        return "RidingRoute{" +
                "distance=" + distance +
                ", duration=" + duration +
                ", polyline='" + polyline + '\'' +
                ", steps=" + steps +
                ", startPoint='" + startPoint + '\'' +
                ", endPoint='" + endPoint + '\'' +
                '}';
    }

    /**
     * 获取经纬度
     *
     * @return LatLngs
     */
    public List<LatLng> getLatlngs() {
        // Parsed on the first call and then reused. If MapUtils returns null, the field stays null
        // and the parse repeats on the next call.
        if (latlngs == null) {
            latlngs = MapUtils.strToLatLngs(polyline);
        }
        return latlngs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RidingRoute> CREATOR = new Creator<RidingRoute>() {
        @Override
        public RidingRoute createFromParcel(Parcel in) {
            return new RidingRoute(in);
        }

        @Override
        public RidingRoute[] newArray(int size) {
            return new RidingRoute[size];
        }
    };

    /**
     * Written in the order the Parcel constructor reads. The two lists pass through writeTypedList
     * and createTypedArrayList, so a null list reads back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(endPoint);
        dest.writeString(startPoint);
        dest.writeDouble(distance);
        dest.writeDouble(duration);
        dest.writeString(polyline);
        dest.writeTypedList(steps);
        dest.writeInt(crossoverNum);
        dest.writeTypedList(trafficInfoList);
    }
}
