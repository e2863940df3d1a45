// Stand-in for the map SDK's MapViewOptions value type (start camera and zoom mode of a map view).
package com.sankuai.meituan.mapsdk.maps.model;

import com.sankuai.meituan.mapsdk.maps.interfaces.x;

public class MapViewOptions {
    private CameraPosition cameraPosition;
    private x zoomMode;

    public void setCameraPosition(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setZoomMode(x zoomMode) {
        this.zoomMode = zoomMode;
    }

    public x getZoomMode() {
        return zoomMode;
    }
}
