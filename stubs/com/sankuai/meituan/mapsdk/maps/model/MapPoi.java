// Stand-in for the map SDK's MapPoi: a base-map point of interest the user tapped.
package com.sankuai.meituan.mapsdk.maps.model;

public class MapPoi {
    private final double latitude;
    private final double longitude;
    private final String name;
    private final String id;
    private String parentID;
    private String extraData;

    public MapPoi(double latitude, double longitude, String name, String id) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = name;
        this.id = id;
    }

    public MapPoi(double latitude, double longitude, String name, String id, String parentID, String extraData) {
        this(latitude, longitude, name, id);
        this.parentID = parentID;
        this.extraData = extraData;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public LatLng getPosition() {
        return new LatLng(latitude, longitude);
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getParentID() {
        return parentID;
    }

    public String getExtraData() {
        return extraData;
    }
}
