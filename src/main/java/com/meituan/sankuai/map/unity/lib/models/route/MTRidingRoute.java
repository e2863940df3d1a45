/*
 * Holds a riding route split into three legs, each with its own distance, duration and polyline
 * string: from the start, through the middle between the first and last phantom points, and on to
 * the end. It also keeps corrected endpoints, phantom points and snapping regions as strings. Each
 * getter parses its string with MapUtils on first use and caches the result in a parallel field.
 * Parcelling carries the inherited start, end, distance and duration, then this class's numbers
 * and raw strings. The cached objects are not sent, so the receiving side rebuilds them on demand.
 */
package com.meituan.sankuai.map.unity.lib.models.route;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.sankuai.meituan.mapsdk.maps.MapUtils;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

import java.util.List;

/**
 * @Description: Mt骑行路线规划结果
 */
@Keep
public class MTRidingRoute extends RidingRoute implements Parcelable {

    /**
     * 起点到第一个途径点的距离
     */
    private double oridistance;
    /**
     * 第一个虚拟点到最后一个虚拟点的距离
     */
    private double middistance;
    /**
     * 最后一个虚拟点到终点的距离
     */
    private double desdistance;
    /**
     * 起点到第一个途径点的时长
     */
    private double oriduration;
    /**
     * 第一个虚拟点到最后一个虚拟点的时长
     */
    private double midduration;
    /**
     * 最后一个虚拟点到终点的时长
     */
    private double desduration;
    /**
     * 起点到第一个虚拟点的轨迹线
     */
    private String oripolyline;
    /**
     * 第一个虚拟点到最后一个虚拟点的轨迹线
     */
    private String midpolyline;
    /**
     * 最后一个虚拟点到终点的轨迹线
     */
    private String despolyline;

    /**
     * 起点修正点
     */
    private String firstpoint;
    /**
     * 终点修正点
     */
    private String lastpoint;
    /**
     * 第一个虚拟点
     */
    private String firstphantom;
    /**
     * 最后一个虚拟点
     */
    private String lastphantom;

    /**
     * 起点吸附路段点集合
     */
    private String firstregion;
    /**
     * 终点吸附路段点集合
     */
    private String lastregion;

    /**
     * Caches filled from the string fields above. Null means not parsed yet, or parsing gave
     * nothing usable, and in that case the next getter call parses again. None of these caches is
     * written to the parcel.
     */
    private List<LatLng> oriPolylinelLatlngs;
    private List<LatLng> midPolylineLatlngs;
    private List<LatLng> destPolylineLatlngs;
    private LatLng firstPoint;
    private LatLng lastPoint;
    private LatLng firstWaypoint;
    private LatLng lastWaypoint;
    private List<LatLng> firstRegion = null;
    private List<LatLng> lastRegion = null;

    public double getOridistance() {
        return oridistance;
    }

    public double getMiddistance() {
        return middistance;
    }

    public double getDesdistance() {
        return desdistance;
    }

    public double getOriduration() {
        return oriduration;
    }

    public double getMidduration() {
        return midduration;
    }

    public double getDesduration() {
        return desduration;
    }

    /**
     * Goes through lineToLatlngs, so an empty string or a line of fewer than two points returns
     * null, and the parse is retried on every later call.
     */
    public List<LatLng> getOripolyline() {
        if (oriPolylinelLatlngs == null) {
            oriPolylinelLatlngs = lineToLatlngs(oripolyline);
        }
        return oriPolylinelLatlngs;
    }

    public List<LatLng> getMidpolyline() {
        if (midPolylineLatlngs == null) {
            midPolylineLatlngs = lineToLatlngs(midpolyline);
        }
        return midPolylineLatlngs;
    }

    public List<LatLng> getDespolyline() {
        if (destPolylineLatlngs == null) {
            destPolylineLatlngs = lineToLatlngs(despolyline);
        }
        return destPolylineLatlngs;
    }

    /**
     * Parsed by MapUtils.strToLatlng on the first call and kept. If that parse yields null, the
     * field stays null and each call parses again; the other three point getters behave the same
     * way.
     */
    public LatLng getFirstpoint() {
        if (firstPoint == null) {
            firstPoint = MapUtils.strToLatlng(firstpoint);
        }

        return firstPoint;
    }

    public LatLng getLastpoint() {
        if (lastPoint == null) {
            lastPoint = MapUtils.strToLatlng(lastpoint);
        }
        return lastPoint;
    }

    public LatLng getFirstphantom() {
        if (firstWaypoint == null) {
            firstWaypoint = MapUtils.strToLatlng(firstphantom);
        }
        return firstWaypoint;
    }

    public LatLng getLastphantom() {
        if (lastWaypoint == null) {
            lastWaypoint = MapUtils.strToLatlng(lastphantom);
        }
        return lastWaypoint;
    }

    /**
     * Goes through polygonToLatlngs, so a region of fewer than three points comes back as null
     * rather than as a degenerate polygon.
     */
    public List<LatLng> getFirstregion() {
        if (firstRegion == null) {
            firstRegion = polygonToLatlngs(firstregion);
        }
        return firstRegion;
    }

    public List<LatLng> getLastregion() {
        if (lastRegion == null) {
            lastRegion = polygonToLatlngs(lastregion);
        }
        return lastRegion;
    }

    /**
     * Rejects a null or empty string with null, and also rejects a parse of fewer than two points,
     * the fewest that form a segment. A null from MapUtils passes through as null. For example, a
     * string parsing to points a and b returns [a, b], while one parsing to only a returns null.
     */
    private List<LatLng> lineToLatlngs(String polyline) {
        //线
        if (!TextUtils.isEmpty(polyline)) {
            List<LatLng> latLngList = MapUtils.strToLatLngs(polyline);
            if (latLngList != null && latLngList.size() < 2) {
                return null;
            }
            return latLngList;
        }
        return null;
    }

    /**
     * Works like lineToLatlngs but needs at least three points, the fewest that enclose an area.
     * Two parsed points give null; three or more are returned as parsed.
     */
    private List<LatLng> polygonToLatlngs(String region) {
        //多边形
        if (!TextUtils.isEmpty(region)) {
            List<LatLng> latLngList = MapUtils.strToLatLngs(region);
            if (latLngList != null && latLngList.size() < 3) {
                return null;
            }
            return latLngList;
        }
        return null;
    }

    /**
     * Prints the cache fields as they stand, so each shows null until its getter has been called.
     */
    @Override
    public String toString() {
        return "MTRidingRoute{" +
                "oridistance=" + oridistance +
                ", middistance=" + middistance +
                ", desdistance=" + desdistance +
                ", oriduration=" + oriduration +
                ", midduration=" + midduration +
                ", desduration=" + desduration +
                ", oripolyline='" + oripolyline + '\'' +
                ", midpolyline='" + midpolyline + '\'' +
                ", despolyline='" + despolyline + '\'' +
                ", firstpoint='" + firstpoint + '\'' +
                ", lastpoint='" + lastpoint + '\'' +
                ", firstphantom='" + firstphantom + '\'' +
                ", lastphantom='" + lastphantom + '\'' +
                ", firstregion='" + firstregion + '\'' +
                ", lastregion='" + lastregion + '\'' +
                ", oriPolylinelLatlngs=" + oriPolylinelLatlngs +
                ", midPolylineLatlngs=" + midPolylineLatlngs +
                ", destPolylineLatlngs=" + destPolylineLatlngs +
                ", firstPoint=" + firstPoint +
                ", lastPoint=" + lastPoint +
                ", firstWaypoint=" + firstWaypoint +
                ", lastWaypoint=" + lastWaypoint +
                ", firstRegion=" + firstRegion +
                ", lastRegion=" + lastRegion +
                ", endPoint='" + endPoint + '\'' +
                ", startPoint='" + startPoint + '\'' +
                ", distance=" + distance +
                ", duration=" + duration +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild instances from a Parcel, going through the private constructor
     * below.
     */
    public static final Creator<MTRidingRoute> CREATOR = new Creator<MTRidingRoute>() {
        @Override
        public MTRidingRoute createFromParcel(Parcel in) {
            return new MTRidingRoute(in);
        }

        @Override
        public MTRidingRoute[] newArray(int size) {
            return new MTRidingRoute[size];
        }
    };

    /**
     * Writes the four inherited values first, then the six doubles, then the nine strings. Parcel
     * values carry no names, so changing the count, type or position of any write without the same
     * change in the constructor shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 与 MTRidingRoute(Parcel) 的读取顺序保持一致
        dest.writeString(endPoint);
        dest.writeString(startPoint);
        dest.writeDouble(distance);
        dest.writeDouble(duration);
        dest.writeDouble(oridistance);
        dest.writeDouble(middistance);
        dest.writeDouble(desdistance);
        dest.writeDouble(oriduration);
        dest.writeDouble(midduration);
        dest.writeDouble(desduration);
        dest.writeString(oripolyline);
        dest.writeString(midpolyline);
        dest.writeString(despolyline);
        dest.writeString(firstpoint);
        dest.writeString(lastpoint);
        dest.writeString(firstphantom);
        dest.writeString(lastphantom);
        dest.writeString(firstregion);
        dest.writeString(lastregion);
    }

    /**
     * Reads back in the writer's exact order. It does not call RidingRoute(Parcel), because that
     * would expect polyline, steps and crossover data which writeToParcel never writes. The
     * implicit super() leaves those inherited fields at their defaults.
     */
    private MTRidingRoute(Parcel in) {
        endPoint = in.readString();
        startPoint = in.readString();
        distance = in.readDouble();
        duration = in.readDouble();
        oridistance = in.readDouble();
        middistance = in.readDouble();
        desdistance = in.readDouble();
        oriduration = in.readDouble();
        midduration = in.readDouble();
        desduration = in.readDouble();
        oripolyline = in.readString();
        midpolyline = in.readString();
        despolyline = in.readString();
        firstpoint = in.readString();
        lastpoint = in.readString();
        firstphantom = in.readString();
        lastphantom = in.readString();
        firstregion = in.readString();
        lastregion = in.readString();
    }
}
