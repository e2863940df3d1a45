/*
 * Models one driving route: cost, strategy, duration in seconds, distance in meters, the encoded
 * coordinate string, its steps and traffic segments, the traffic-light count and a route-end
 * message. Gson fills it from JSON using the snake_case keys named in the annotations, and Android
 * Parcel copies it. writeToParcel and the Parcel constructor share one field order, with the
 * route-end message carried as a JSON string. The decoded point list is not parceled and is
 * rebuilt on demand from the polyline.
 */
package com.meituan.sankuai.map.unity.lib.models.route;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.sankuai.meituan.mapsdk.maps.MapUtils;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

import java.util.List;

@Keep
public class DrivingRoute implements Parcelable {

	public static final Creator<DrivingRoute> CREATOR = new Creator<DrivingRoute>() {
		@Override
		public DrivingRoute createFromParcel(Parcel in) {
			return new DrivingRoute(in);
		}

		@Override
		public DrivingRoute[] newArray(int size) {
			return new DrivingRoute[size];
		}
	};
	private int cost; //费用
	private String strategy;
	private double duration;//预估时间（秒）
	private double distance;//距离（米）
	private List<DrivingStep> steps;//路线规划步骤
	@SerializedName(value = "end_point")
	private String endPoint;//终点坐标
	@SerializedName(value = "start_point")
	private String startPoint;//起点坐标
	private String polyline; //路线坐标串
	private List<DrivingTmc> tmcs;
	@SerializedName(value = "traffic_light_count")
	private int traffic_lights;// 红绿灯数量
	/**
	 * Holds the points decoded from polyline. getLatlngs fills it lazily, and it is left out of
	 * the Parcel, so a copy decodes the points again.
	 */
	private List<LatLng> latLngs;
	// The end of the route as the route server describes it: the door to take and the guide text.
	private com.meituan.sankuai.map.unity.lib.modules.route.RouteEndMsg routeEndMsg;

	public DrivingRoute() {
	}

	/**
	 * Reads the fields in the same order writeToParcel writes them, so a new field must be added
	 * at the same position in both methods. The route-end message is decoded from the JSON string
	 * written last.
	 */
	protected DrivingRoute(Parcel in) {
		endPoint = in.readString();
		startPoint = in.readString();
		distance = in.readDouble();
		duration = in.readDouble();
		polyline = in.readString();
		strategy = in.readString();
		cost = in.readInt();
		steps = in.createTypedArrayList(DrivingStep.CREATOR);
		tmcs = in.createTypedArrayList(DrivingTmc.CREATOR);
		traffic_lights = in.readInt();
		// If writeToParcel stored a null message, Gson wrote the text null, which parses back to
		// null here.
		routeEndMsg = new Gson().fromJson(in.readString(), com.meituan.sankuai.map.unity.lib.modules.route.RouteEndMsg.class);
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

	public String getStrategy() {
		return strategy;
	}

	public void setStrategy(String strategy) {
		this.strategy = strategy;
	}

	public int getCost() {
		return cost;
	}

	public void setCost(int cost) {
		this.cost = cost;
	}

	public List<DrivingStep> getSteps() {
		return steps;
	}

	public void setSteps(List<DrivingStep> steps) {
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

	public List<DrivingTmc> getTmcs() {
		return tmcs;
	}

	public void setTmcs(List<DrivingTmc> tmcs) {
		this.tmcs = tmcs;
	}

	public int getTraffic_lights() {
		return traffic_lights;
	}

	public void setTraffic_lights(int traffic_lights) {
		this.traffic_lights = traffic_lights;
	}

	public com.meituan.sankuai.map.unity.lib.modules.route.RouteEndMsg getRouteEndMsg() {
		return routeEndMsg;
	}

	/**
	 * Decodes polyline once and caches the result. With a null or empty polyline nothing is
	 * decoded, and the method returns null until a polyline is set and it is called again. Setting
	 * a new polyline later does not clear a cache that already exists.
	 */
	public List<LatLng> getLatlngs() {
		if (latLngs == null && !TextUtils.isEmpty(polyline)) {
			latLngs = MapUtils.strToLatLngs(polyline);
		}
		return latLngs;
	}

	@Override
	public String toString() {
		return "DrivingRoute{" +
			"steps=" + steps +
			",tmcs=" + tmcs +
			", cost=" + cost +
			", strategy='" + strategy + '\'' +
			", polyline='" + polyline + '\'' +
			", duration=" + duration +
			", distance=" + distance +
			", startPoint='" + startPoint + '\'' +
			", endPoint='" + endPoint + '\'' +
				"traffic_lights=" + traffic_lights +
			'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(endPoint);
		dest.writeString(startPoint);
		dest.writeDouble(distance);
		dest.writeDouble(duration);
		dest.writeString(polyline);
		dest.writeString(strategy);
		dest.writeInt(cost);
		dest.writeTypedList(steps);
		dest.writeTypedList(tmcs);
		dest.writeInt(traffic_lights);
		// The message travels as a JSON string, which the Parcel constructor parses back with
		// Gson.
		dest.writeString(new Gson().toJson(routeEndMsg));
	}
}
