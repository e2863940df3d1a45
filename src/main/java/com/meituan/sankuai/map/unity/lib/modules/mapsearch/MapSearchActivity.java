/*
 * Hosts the map search screen and hands its behaviour to one MapSearchDelegate chosen by the
 * launch intent's search type. launch packs every argument into intent extras and starts the
 * activity for a result. Lifecycle, activity-result, permission, back-press, touch, camera and
 * location callbacks are forwarded to the delegate. The activity itself keeps the location marker,
 * runs the AB config request on the first usable location fix, and exposes the map, screen size
 * and overseas flag for the delegate to read.
 */
package com.meituan.sankuai.map.unity.lib.modules.mapsearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.view.MotionEvent;

import com.meituan.sankuai.map.unity.lib.base.BaseMapActivity;
import com.meituan.sankuai.map.unity.lib.base.ConfigManager;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.business.DefaultMapSearchDelegate;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.business.FoodMapSearchDelegate;
import com.meituan.sankuai.map.unity.lib.statistics.MapEventTracker;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.MapView;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.Marker;

public class MapSearchActivity extends BaseMapActivity {

    public static final int REQUEST_CODE_LAUNCH_MAP_SEARCH = 30001;

    private static final String KEY_MAP_SOURCE = "key_map_source";
    private static final String KEY_KEYWORD = "key_keyword";
    private static final String KEY_SELECTED_KEYS = "key_selected_keys";
    private static final String KEY_LAND_MARK_NAME = "key_land_mark_name";
    private static final String KEY_LAND_MARK_POS = "key_land_mark_pos";
    private static final String KEY_HOTEL_TIME_COND = "key_hotel_time_cond";
    private static final String KEY_CITY_ID = "key_city_id";
    private static final String KEY_LATITUDE = "key_latitude";
    private static final String KEY_LONGITUDE = "key_longitude";
    private static final String KEY_SHOULD_MARK = "key_should_mark";
    private static final String KEY_MARK_NAME = "key_markname";
    private static final String KEY_SEARCH_TYPE = "search_type";
    /**
     * This key is public, unlike the other extra keys, so other classes can refer to it.
     */
    public static final String KEY_SEARCH_POI_ID = "search_poi_id";

    /**
     * Applied to the location marker on every fix that draws it.
     */
    public static int MARKER_Z_INDEX_LOCATE_BASE = 5001;
    MapSearchDelegate delegate;

    public static void launch(@NonNull Context context, String mapSource, String keyword,
                              String selectedKeys, String landMarkName, String poiId, String hotelTimeCond,
                              long cityCode, double latitude, double longitude, boolean shouldMark,
                              String markName, int requestCode, String searchType, String searchPoiId) {
        Intent intent = new Intent(context, MapSearchActivity.class);
        intent.putExtra(KEY_MAP_SOURCE, mapSource);
        intent.putExtra(KEY_KEYWORD, keyword);
        intent.putExtra(KEY_SELECTED_KEYS, selectedKeys);
        intent.putExtra(KEY_LAND_MARK_NAME, landMarkName);
        // The landmark-position extra carries the poiId argument.
        intent.putExtra(KEY_LAND_MARK_POS, poiId);
        intent.putExtra(KEY_HOTEL_TIME_COND, hotelTimeCond);
        intent.putExtra(KEY_CITY_ID, cityCode);
        intent.putExtra(KEY_LATITUDE, latitude);
        intent.putExtra(KEY_LONGITUDE, longitude);
        intent.putExtra(KEY_SHOULD_MARK, shouldMark);
        intent.putExtra(KEY_MARK_NAME, markName);
        intent.putExtra(KEY_SEARCH_TYPE, searchType);
        intent.putExtra(KEY_SEARCH_POI_ID, searchPoiId);
        // Limits the intent to this app's own package.
        intent.setPackage(context.getPackageName());
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConfigManager.INSTANCE.init(this);
        // A null or unknown search type falls back to the default delegate, because
        // "food".equals(null) is false. The delegate exists only after this line, so callbacks
        // that reach it depend on onCreate having run.
        delegate = createBusinessDelegate(getIntent().getStringExtra(KEY_SEARCH_TYPE));
        delegate.onCreate(savedInstanceState);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        delegate.initView();
    }

    @Override
    public void onResume() {
        // onStart, onResume, onPause and onDestroy call the delegate before super, while onStop
        // calls super first.
        delegate.onResume();
        super.onResume();
    }

    @Override
    public void onStart() {
        delegate.onStart();
        super.onStart();
    }

    @Override
    public void onPause() {
        delegate.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        delegate.onStop();
    }

    @Override
    public void onDestroy() {
        delegate.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        delegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        delegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called here; the default back behaviour runs only when
        // onSuperBackPressed is called.
        delegate.onBackPressed();
    }

    @Override
    public void onSuperBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void initMapView(final MapView mapView) {
        super.initMapView(mapView);
    }

    private MapSearchDelegate createBusinessDelegate(final String searchType) {
        if ("food".equals(searchType)) {
            // The AB key is set before the delegate is built, so each branch pairs one key with
            // one delegate type.
            mMapABKey = "ab_group_mmc_test_map_food";
            return new FoodMapSearchDelegate(this, pageInfoKey);
        } else {
            mMapABKey = "ab_group_mmc_test_map_search";
            return new DefaultMapSearchDelegate(this, pageInfoKey);
        }
    }

    public void locationClick() {
        MapEventTracker.reportLocationClick(pageInfoKey, mMapSource);
        // The click is reported even when the location check fails, but the delegate sees it only
        // when the check passes.
        if (!checkLocationInfoEnable()) return;
        delegate.onLocationClick();
    }

    @Override
    public void setLocationStyle() {
        super.setLocationStyle();
        // The map's built-in location display is turned off after the base style is applied;
        // onLoadComplete draws the marker instead.
        setMyLocationEnable(false);
        updateMyLocationIcon();
    }

    @Override
    public void onLoadComplete(Loader loader, Location location) {
        super.onLoadComplete(loader, location);
        // Fixes with no extras are dropped, so neither the marker nor the delegate sees them.
        if (location == null || location.getExtras() == null) {
            return;
        }

        // Only the first usable fix is stored in mCurLocation and triggers the AB request, which
        // sends the position as "longitude,latitude", for example "116.4,39.9".
        if (mIsFirstLocate) {
            this.mIsFirstLocate = false;
            this.mCurLocation = location;
            ConfigManager.INSTANCE.updateABRequest(mContext, "taxi,searchlist", mCurLocation.getLongitude() + "," + mCurLocation.getLatitude(), locateCityId + "");
        }

        // When the GPS provider is on, the marker moves to the fix with its bearing; otherwise the
        // marker is removed. The delegate is notified in both cases.
        if (gpsProviderEnabled) {
            addMyLocationIcon(new LatLng(location.getLatitude(), location.getLongitude()), location.getBearing());
            mLocationMarker.setZIndex(MARKER_Z_INDEX_LOCATE_BASE);
        } else {
            removeMyLocationIcon();
        }
        delegate.onLocationChanged(location);
    }

    @Override
    public Marker getLocationMarker() {
        return mLocationMarker;
    }


    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Camera changes go only to the delegate, with no call to super.
        delegate.onCameraChangeFinish(cameraPosition);
    }

    @Override
    public void onTouch(MotionEvent event) {
        super.onTouch(event);
        delegate.onTouch(event);
    }

    @Override
    public MTMap getMap() {
        return mtMap;
    }

    @Override
    public int getScreenWidth() {
        return screenWidth;
    }

    @Override
    public int getScreenHeight() {
        return screenHeight;
    }

    public boolean isOversea() {
        return isOverseasChannel;
    }

    @Override
    public boolean shouldSaveMapState() {
        // Always false, so this screen does not ask the base activity to save its map state.
        return false;
    }
}
