/*
 * Holds what one map view shows: routes, POIs, a label and an optional area outline, and carries
 * them across an Android Parcel. The no-argument constructor starts both lists empty. The Parcel
 * constructor rebuilds the object from the values writeToParcel wrote, so any new field must be
 * written and read at the same position in both.
 */
package com.meituan.sankuai.map.unity.lib.modules.unitymap.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.meituan.sankuai.map.unity.lib.models.poi.POI;
import com.meituan.sankuai.map.unity.lib.models.route.DrivingRoute;

import java.util.ArrayList;
import java.util.List;

public class MapElements implements Parcelable {

    private List<DrivingRoute> routes;
    private List<POI> pois;
    private String label;
    /** The area (AOI) outline drawn with the route, as GeoJSON text; null when there is none. */
    private String aoiGeoJson;

    public MapElements() {
        pois = new ArrayList<>();
        routes = new ArrayList<>();
    }

    /**
     * Reads in exactly the order writeToParcel writes (routes, POIs, label, outline); a mismatch
     * would shift every later read onto the wrong field.
     */
    protected MapElements(Parcel in) {
        this.routes = in.createTypedArrayList(DrivingRoute.CREATOR);
        this.pois = in.createTypedArrayList(POI.CREATOR);
        this.label = in.readString();
        this.aoiGeoJson = in.readString();
    }

    public List<DrivingRoute> getRoutes() {
        return routes;
    }

    public void addRoute(DrivingRoute route) {
        this.routes.add(route);
    }

    /** Makes route the only route shown. */
    public void setRoute(DrivingRoute route) {
        // Clearing first leaves exactly one route, so a later addRoute appends after this one
        // rather than after older routes.
        this.routes.clear();
        this.routes.add(route);
    }

    public String getAoiGeoJson() {
        return aoiGeoJson;
    }

    public void setAoiGeoJson(String aoiGeoJson) {
        this.aoiGeoJson = aoiGeoJson;
    }

    /** A route end (start or destination) shown with the route. */
    public void addElement(POI poi) {
        // Route ends share the one POI list with other points, so getPois returns both kinds mixed
        // in insertion order.
        addPoi(poi);
    }

    public List<POI> getPois() {
        return pois;
    }

    public void addPoi(POI poi) {
        this.pois.add(poi);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Strings go after the two typed lists; a null label or outline is written as null and read
     * back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.routes);
        dest.writeTypedList(this.pois);
        dest.writeString(this.label);
        dest.writeString(this.aoiGeoJson);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MapElements> CREATOR = new Creator<MapElements>() {
        @Override
        public MapElements createFromParcel(Parcel source) {
            return new MapElements(source);
        }

        @Override
        public MapElements[] newArray(int size) {
            return new MapElements[size];
        }
    };
}
