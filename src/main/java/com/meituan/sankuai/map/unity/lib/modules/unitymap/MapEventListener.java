package com.meituan.sankuai.map.unity.lib.modules.unitymap;

import android.location.Location;
import android.view.MotionEvent;

import com.sankuai.meituan.mapsdk.maps.CameraMapGestureType;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.MapView;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.MapPoi;
import com.sankuai.meituan.mapsdk.maps.model.Marker;

/**
 * Map events of the map home. The map fragment registers itself with the map for clicks, touches
 * and POI and marker clicks, and passes every event on to the listener UnityMapActivity sets,
 * which hands it to the page on top of its stack.
 */
public interface MapEventListener extends MTMap.OnMapClickListener, MTMap.OnMapLongClickListener,
        MTMap.OnMapPoiClickListener, MTMap.OnMarkerClickListener, MapView.OnMapTouchListener {
    void onCameraChangeStart(CameraPosition cameraPosition, boolean isFromUserGuesture, CameraMapGestureType type);

    void onCameraChangeFinish(CameraPosition cameraPosition, boolean isFromUserGuesture, CameraMapGestureType type);

    @Override
    void onMapClick(LatLng latLng);

    @Override
    void onMapLongClick(LatLng latLng);

    @Override
    void onMapPoiClick(MapPoi mapPoi);

    @Override
    boolean onMarkerClick(Marker marker);

    @Override
    void onTouch(MotionEvent event);

    void onLocationChanged(Location location);

    void onMapVisibilityChanged(boolean visible);

    void onPageFinish();

    void onStatusChanged(int state);

    default void onIndoorFloorSelected(int level) {
    }

    default void onIndoorStateChanged(boolean indoor) {
    }

    default void onMapEventHook() {
    }
}
