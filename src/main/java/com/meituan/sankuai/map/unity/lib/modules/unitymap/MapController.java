package com.meituan.sankuai.map.unity.lib.modules.unitymap;

import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.meituan.sankuai.map.unity.lib.modules.unitymap.handler.MarkerHandler;
import com.sankuai.meituan.mapsdk.maps.CameraUpdate;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.MyLocationStyle;
import com.sankuai.meituan.mapsdk.maps.model.PolygonOptions;
import com.sankuai.meituan.mapsdk.maps.model.PolylineOptions;
import com.sankuai.meituan.mapsdk.maps.model.Projection;

import java.util.List;

/**
 * What a page of the map home asks of its host (UnityMapActivity): the page stack, the shared map
 * and its markers, and the map overlays.
 */
public interface MapController extends MarkerHandler {
    void backToPrevious(Bundle bundle);

    List<BaseUnityMapFragment> getFragmentStack();

    Location getLocation();

    void setMapEnabled(boolean enable);

    void moveCamera(CameraUpdate cameraUpdate);

    float getZoom();

    Projection getProjection();

    void animateCamera(@NonNull CameraUpdate cameraUpdate);

    String getTopPageName();

    String getTopPageInfoKey();

    String getTopMapSource();

    void clearStack();

    boolean checkPermissions(boolean isStart, String[] permissions);

    void setMapOverlayVisible(boolean visible);

    void setMapToolsVisible(boolean visible);

    /** Shows or hides the traffic layer without saving the choice. */
    void setTrafficEnabled(boolean enabled);

    /** The map view's map type (3 is the app's own renderer). */
    int getMapType();

    /** Draws a line on the shared map and gives back its id. */
    String addPolyline(PolylineOptions options);

    /** Draws an area on the shared map and gives back its id. */
    String addPolygon(PolygonOptions options);

    /** Removes the line or area with this id. */
    void removeOverlay(String id);

    void setOverlayVisible(String id, boolean visible);

    /** Draws the map in this custom style (a style path or id). */
    void setCustomMapStyle(String style);

    LatLng getMapCenter();

    void setMyLocationEnabled(boolean enabled);

    void setMyLocationStyle(MyLocationStyle style);

    void setMapPadding(int left, int top, int right, int bottom);

    void getMapScreenShot(MTMap.OnMapScreenShotListener listener);
}
