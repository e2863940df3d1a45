/*
 * Gives each search kind of MapSearchActivity a common base: a subclass must supply
 * onLocationChanged and store its map in mtMap, while every other lifecycle, permission, touch and
 * camera callback defaults to doing nothing. A finished load is passed on to onLocationChanged, so
 * the first location and later fixes reach the subclass by one path. The location button recentres
 * that map on the activity's current fix.
 */
package com.meituan.sankuai.map.unity.lib.modules.mapsearch;

import android.content.Intent;
import android.location.Location;
import android.support.annotation.NonNull;
import android.view.MotionEvent;

import com.meituan.sankuai.map.unity.lib.base.BaseMapActivity;
import com.meituan.sankuai.map.unity.lib.base.MapActivityDelegate;
import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

/**
 * The behaviour of MapSearchActivity for one kind of search (the default search or the food
 * search): the page's lifecycle, map and input events, plus the location button and each new
 * location fix. The callbacks neither search uses do nothing here.
 */
public abstract class MapSearchDelegate extends MapActivityDelegate {

    protected final String pageInfoKey;
    /**
     * Null until a subclass sets it; onLocationClick checks it, so a tap before the map exists is
     * ignored.
     */
    protected MTMap mtMap;

    public MapSearchDelegate(BaseMapActivity activity, String pageInfoKey) {
        super(activity);
        this.pageInfoKey = pageInfoKey;
    }

    /**
     * Moves the camera to the activity's location without changing zoom; without a fix or a map it
     * does nothing.
     */
    public void onLocationClick() {
        Location location = mActivity.getLocation();
        if (location != null && mtMap != null) {
            mtMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
        }
    }

    public abstract void onLocationChanged(Location location);

    @Override
    public void onLoadComplete(Location location) {
        onLocationChanged(location);
    }

    @Override
    public void initStatistic() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
    }

    @Override
    public void onTouch(MotionEvent event) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
