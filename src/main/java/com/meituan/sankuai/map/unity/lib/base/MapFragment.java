/*
 * Embeds a map view in a fragment, chooses which map type to build, follows the user's location
 * through a loader and can draw a marker for it, and reports load time and gestures to statistics.
 * onCreate builds the MapView from getMapType, and onViewCreated reads the cached location,
 * applies options, calls mMapView.onCreate and fetches the MTMap before installing UI settings and
 * listeners. Each onResume runs checkPermission, which may post a delayed permission request,
 * registers a provider-change receiver and starts the loader once permission and GPS are both on;
 * onPause undoes these steps. onLoadComplete feeds currentLocation and the marker, while onTouch
 * sorts gestures into drag or zoom and reports them when the last finger lifts.
 */
package com.meituan.sankuai.map.unity.lib.base;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.android.common.sniffer.Sniffer;
import com.meituan.android.singleton.g;
import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.common.Constants;
import com.meituan.sankuai.map.unity.lib.common.MapTypeConfig;
import com.meituan.sankuai.map.unity.lib.common.MockLocationConstants;
import com.meituan.sankuai.map.unity.lib.manager.LocationHelper;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.TravelModelActivity;
import com.meituan.sankuai.map.unity.lib.preference.MapPreferences;
import com.meituan.sankuai.map.unity.lib.statistics.MapLogger;
import com.meituan.sankuai.map.unity.lib.statistics.MapSessionTracker;
import com.meituan.sankuai.map.unity.lib.statistics.MapStatistics;
import com.meituan.sankuai.map.unity.lib.statistics.PageTracker2;
import com.meituan.sankuai.map.unity.lib.utils.AbTestUtils;
import com.meituan.sankuai.map.unity.lib.utils.BitmapUtils;
import com.meituan.sankuai.map.unity.lib.utils.DebugUtils;
import com.meituan.sankuai.map.unity.lib.utils.FloatUtils;
import com.meituan.sankuai.map.unity.lib.utils.MmcReporter;
import com.meituan.sankuai.map.unity.lib.utils.SnifferConstants;
import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.MapUtils;
import com.sankuai.meituan.mapsdk.maps.MapView;
import com.sankuai.meituan.mapsdk.maps.UiSettings;
import com.sankuai.meituan.mapsdk.maps.interfaces.x;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptorFactory;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.MapViewOptions;
import com.sankuai.meituan.mapsdk.maps.model.Marker;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.Map;

public class MapFragment extends BaseFragment implements Loader.OnLoadCompleteListener<Location>,
        MTMap.OnCameraChangeListener, MTMap.OnMapLoadedListener, MapView.OnMapTouchListener {

    /**
     * Pixel distance between two fingers, taken when the second finger lands and left unchanged
     * during the move; onTouch compares against it to choose between the two zoom statuses.
     */
    private double lastFingerDis;
    private TextView zoomLevelView;
    /**
     * Created in initMarsLocation from onViewCreated; its listener is attached only through
     * registerLocation.
     */
    private Loader<Location> loader;
    /**
     * Only coarse location is checked and requested, so hasAllLocationPermission reflects this
     * single permission.
     */
    private final String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Request code that onPermissionsResult matches to mark location permission as granted.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 30009;
    /**
     * GPS provider state, refreshed in checkPermission and on every provider-change broadcast;
     * checkLocationInfoEnable reads it without refreshing it.
     */
    protected boolean gpsProviderEnabled = false;
    /**
     * Set from ConfigManager in onCreate; stays -1 until then.
     */
    protected int hornConfigMapType = -1;
    // 海外渠道标识
    protected boolean isOverseasChannel = false;
    /**
     * Built in onCreate only when an activity exists; onCreateView and the lifecycle callbacks use
     * it without a null check, so onCreate must have built it.
     */
    private MapView mMapView;
    private MTMap mMTMap;
    /**
     * Seeded from the cached location in initCacheLocation, then replaced by each valid loader
     * result.
     */
    private Location currentLocation = null;
    /**
     * City ids stay -1 when no source supplies them.
     */
    private long currentLocationCityId = -1;
    private long homePageCityId = -1;
    //记录地图是不是已经访问过权限，防止申请两次权限弹框
    private boolean hasRequestPermission = false;
    //是否应该显示当前自己定位图标
    private boolean shouldShowLocationMarker = false;
    /**
     * True while the loader listener is registered; it keeps registerLocation from registering
     * twice and tells onPause whether there is anything to unregister.
     */
    private boolean locationEnableFlag = false;
    /**
     * Gesture states kept in currentStatus by onTouch; STATUS_INIT means no drag or zoom has been
     * recognised yet.
     */
    public static final int STATUS_ZOOM_IN = 3;
    public static final int STATUS_ZOOM_OUT = 2;
    public static final int STATUS_MOVE = 4;
    public static final int STATUS_INIT = 1;
    /**
     * Set true by checkPermission or onPermissionsResult and false when a check fails;
     * registerLocation starts nothing while it is false.
     */
    private boolean hasAllLocationPermission;
    /**
     * Non-null while a delayed permission request is pending, which blocks scheduling a second
     * one; onPause cancels it and clears the field.
     */
    private Runnable permissionTask;
    private Handler mHandler;

    /**
     * Registered in checkPermission and unregistered in onPause. On a provider change it re-reads
     * the GPS state: when GPS is off it only logs a tracking event, and when GPS is on with
     * permission it calls registerLocation, which does nothing if the listener is already
     * attached.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())) {
                LocationManager locationManager =
                        (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
                gpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (!gpsProviderEnabled) {
                    if (getCurrentActivity() != null)
                        PageTracker2.trackEvent(getCurrentActivity().pageInfoKey,
                                "b_ditu_l69et43q_mv", "c_ditu_l3soir55", new HashMap<String, Object>());
                } else if (hasAllLocationPermission) {
                    registerLocation();
                }
            }
        }
    };
    /**
     * Set in onViewCreated just before the map options and mMapView.onCreate; onMapLoaded
     * subtracts it to report load duration in milliseconds.
     */
    private long startLoadTimeStamp = 0;

    public MapView getMapView() {
        return mMapView;
    }

    /**
     * Null until onViewCreated has called mMapView.getMap, and it stays null if that call returns
     * null.
     */
    public MTMap getMTMap(){
        return mMTMap;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MapSessionTracker.start(getContext());
        hornConfigMapType = ConfigManager.INSTANCE.getMapType();
        if (getActivity() != null && getActivity().getIntent() != null)
            isOverseasChannel = getActivity().getIntent().getBooleanExtra("key_overseas", false);
        if (getActivity() != null) {
            mMapView = new MapView(getActivity(), getMapType());
            MapTypeConfig.mapType = getMapType();
        }
        // Handler on the thread running onCreate, used to post the permission request 500 ms
        // later.
        mHandler = new Handler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The FrameLayout lets the debug zoom label sit on top of the map.
        FrameLayout frameLayout = new FrameLayout(getActivity());
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frameLayout.addView(mMapView);
        // zoomLevelView exists only when showLevel is set; onCameraChangeFinish checks the same
        // flag before writing to it.
        if (MockLocationConstants.showLevel) {
            zoomLevelView = new TextView(getActivity());
            frameLayout.addView(zoomLevelView);
        }
        return frameLayout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initCacheLocation runs before mMTMap is assigned, so on a first view creation its own
        // camera move is skipped; the block after getMap performs that centering instead.
        initMarsLocation();
        initCacheLocation();
        //地图类型重置
        mMapView.setMapType(getMapType());
        MapTypeConfig.mapType = getMapType();
        //设置地图key
        mMapView.setMapKey(getString(R.string.map_unity_map_key));
        // The timestamp is taken before the options and mMapView.onCreate, so the reported load
        // time includes them.
        startLoadTimeStamp = System.currentTimeMillis();
        //设置mapType的同时，可以设置一次地图加载时相关的options
        initMapViewOpt();
        mMapView.onCreate(savedInstanceState);
        // getMap can return null; initMapUiSettings and the centering block below both check for
        // that.
        mMTMap = mMapView.getMap();
        initMapUiSettings();
        // Centres on the cached location at ZOOM_LEVEL_TENCENT. The flag stays set, so the first
        // real fix in updateLocationMarker centres again.
        if (mNeedMoveToCurrentPosition && mMTMap != null && currentLocation != null) {
            LatLng clLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
            mMTMap.moveCamera(CameraUpdateFactory.newLatLngZoom(clLatLng, Constants.ZOOM_LEVEL_TENCENT));
            MapLogger.statisticsLogger.log("animate user location(cache location) to center");
        }
        // Debug builds get a debug style; otherwise a style path is set only when the map type is
        // 1.
        if(DebugUtils.isDebug(getContext())) {
            mMapView.setCustomMapStylePath("sankuai://tile/style?id=bootstrap_buqixing1_debug_xxx");
        }else if (MapTypeConfig.mapType == 1) {
            mMapView.setCustomMapStylePath("3");
        }
        MapLogger.statisticsLogger.log("MapFragment : current map type is " + getMapType());
    }

    private boolean mNeedMoveToCurrentPosition = false;

    /**
     * Must be called before onViewCreated to affect the cached-location centering; a touch or the
     * first centering on a real fix clears the flag again.
     */
    public void setAutoMoveCurrentLocationToCenter(boolean needMoveToCenter){
        mNeedMoveToCurrentPosition = needMoveToCenter;
    }

    /**
     * Acts only when the stored map-type setting is 1 and a location is already known; it then
     * starts the camera at that location with zoom mode x.AMAP. Without a location, no options are
     * set.
     */
    private void initMapViewOpt(){
        if(MapPreferences.getInstance(getActivity()).getMapTypeSetting() != 1)
            return;
        MapViewOptions opt = new MapViewOptions();
        Location location = getCurrentLocation();
        if(location != null) {
            opt.setCameraPosition(CameraPosition.fromLatLngZoom(
                    new LatLng(location.getLatitude(), location.getLongitude()), Constants.ZOOM_LEVEL_TENCENT));
            opt.setZoomMode(x.AMAP);
            mMapView.setMapViewOptions(opt);
        }
    }

    /**
     * Turns off the built-in zoom, scale and location controls, as well as rotation, tilt and 3D
     * buildings, and anchors pinch scaling at the map centre. If the map or its settings are
     * missing, it returns before attaching the touch, load and camera listeners, so none of the
     * statistics below are recorded.
     */
    public void initMapUiSettings() {
        if (mMTMap == null || mMTMap.getUiSettings() == null) {
            return;
        }
        UiSettings uiSettings = mMTMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setScaleControlsEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setGestureScaleByMapCenter(true);
        mMTMap.show3dBuilding(false);
        //由于需要统计这里又重新加了一层对touch事件的连接
        mMapView.setOnMapTouchListener(this);
        //重置所有的listener
        mMTMap.setOnMapLoadedListener(this);
        mMTMap.setOnCameraChangeListener(this);
    }

    /**
     * Each lookup has its own try block, so a failure in one leaves the others running; a failed
     * lookup keeps the previous value, which is null or -1 on first use.
     */
    private void initCacheLocation() {
        //从缓存获取location
        try {
            Location location = LocationHelper.getCachedLocation();
            if (location != null && LocationHelper.isValid(location)) {
                currentLocation = location;
                MapLogger.statisticsLogger.log("current location(from cache) is " + currentLocation.toString());
                if(mNeedMoveToCurrentPosition && getMTMap() != null){
                    LatLng clLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                    getMTMap().moveCamera(CameraUpdateFactory.newLatLngZoom(clLatLng, Constants.ZOOM_LEVEL_TENCENT));
                    MapLogger.statisticsLogger.log("animate user location(cache location) to center");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //防止空指针
        try {
            // currentLocationCityId comes from g.a().b() and homePageCityId from g.a().a(), each
            // only when g.a() is non-null.
            if (g.a() != null) currentLocationCityId = g.a().b();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (g.a() != null) homePageCityId = g.a().a();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Showing draws the marker at once when a location is already known; hiding removes it and
     * drops the reference so the next show creates a fresh one.
     */
    public void enableLocationMarker(boolean show) {
        if (show) {
            shouldShowLocationMarker = true;
            updateLocationMarker(currentLocation);
        } else {
            shouldShowLocationMarker = false;
            if (this.mCurrentLocationMarker != null) {
                this.mCurrentLocationMarker.remove();
                this.mCurrentLocationMarker = null;
            }
        }
    }

    private Marker mCurrentLocationMarker;
    /**
     * Creates the marker lazily, once, anchored at its centre with zIndex 300, then moves and
     * rotates it on every call. When auto-centering is pending and the view is attached, it clears
     * the flag before moving the camera, so only the first real fix recentres the map.
     */
    private void updateLocationMarker(Location location) {
        //数据无效就不往下走了
        if (location == null) return;
        if (!shouldShowLocationMarker) {
            if (this.mCurrentLocationMarker != null) {
                this.mCurrentLocationMarker.remove();
                this.mCurrentLocationMarker = null;
            }
            return;
        }
        if (mMTMap != null && mCurrentLocationMarker == null) {
            BitmapDescriptor locationMarkerDescriptor =
                    BitmapDescriptorFactory.fromView(BitmapUtils.createMarkerView(getContext(), R.drawable.ic_my_location));
            mCurrentLocationMarker = mMTMap.addMarker(new MarkerOptions()
                    .anchor(0.5f, 0.5f).icon(locationMarkerDescriptor).infoWindowEnable(false)
                    .zIndex(300)
                    .position(new LatLng(location.getLatitude(), location.getLongitude())));
            mCurrentLocationMarker.setClickable(false);
        }

        if (mCurrentLocationMarker != null) {
            mCurrentLocationMarker.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
            // The bearing comes from the "heading" extra that onLoadComplete copies into the
            // location.
            mCurrentLocationMarker.setRotateAngle(location.getBearing());
            /**
             * 如果需要，将地图移动到当前的我的位置
             */
            if(mNeedMoveToCurrentPosition && getMTMap() != null && getView() != null && getView().getHandler() != null)
            {
                mNeedMoveToCurrentPosition = false;
                LatLng currentPosition = mCurrentLocationMarker.getPosition();
                if(currentPosition != null && currentPosition.isValid())
                {
                    getMTMap().moveCamera(CameraUpdateFactory.newLatLngZoom(currentPosition, Constants.ZOOM_LEVEL_TENCENT));
                    MapLogger.statisticsLogger.log("animate user location(real location) to center");
                }
            }
        }
    }

    //返回最新的定位信息
    public Location getCurrentLocation() {
        // Null until either the cache or the loader supplies a valid location.
        return currentLocation;
    }


    public long getCurrentLocationCityId() {
        return currentLocationCityId;
    }


    public long getHomePageCityId() {
        return homePageCityId;
    }

    // mock配置优先，其次海外渠道，其余走AB
    protected int getMapType() {
        if (MockLocationConstants.mapType == 0) {
            return 1;
        } else if (MockLocationConstants.mapType == 1) {
            return 3;
        } else if (isOverseasChannel) {
            return 1;
        }
        return AbTestUtils.getAbGroup("ab_group_mmc_test_map_travelmode");
    }

    //定位相关初始化
    private void initMarsLocation() {
        loader = LocationHelper.createLoader(getContext());
    }

    /**
     * Runs on every onResume. If coarse location is missing, this instance has not asked yet, and
     * the stored count is below 1, it posts a request 500 ms later; for example, a count of 0
     * leads to one request and the count becomes 1, so later checks do not prompt. It then
     * registers the provider receiver, reads GPS state and starts the loader when both permission
     * and GPS are on.
     */
    public void checkPermission() {
        if (!checkPermission(permissions)) {
            if (!hasRequestPermission) {
                int requestCount = MapPreferences.getInstance(getContext().getApplicationContext()).getPermissionRequestCount();
                if (requestCount < 1) {
                    hasRequestPermission = true;
                    hasAllLocationPermission = false;
                    if (permissionTask == null) {
                        permissionTask = new Runnable() {
                            @Override
                            public void run() {
                                // The count is incremented only when the task actually runs. If
                                // onPause cancels it first, the count stays the same, but
                                // hasRequestPermission remains true, so this instance does not ask
                                // again.
                                MapPreferences.getInstance(getContext().getApplicationContext()).setPermissionRequestCount(requestCount + 1);
                                requestPermission(permissions, REQUEST_CODE_PERMISSIONS);
                            }
                        };
                        mHandler.postDelayed(permissionTask, 500);
                    }
                }
            }
        } else {
            hasAllLocationPermission = true;
        }
        //注册监听gps开关变化
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        // Paired with the unregister call in onPause, since onResume registers again each time.
        getContext().registerReceiver(broadcastReceiver, intentFilter);
        LocationManager locationManager =
                (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null)
            gpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (hasAllLocationPermission && gpsProviderEnabled) registerLocation();
    }

    //是否允许定位
    public boolean checkLocationInfoEnable(boolean notify) {
        if (!checkPermission(permissions)) {
            hasAllLocationPermission = false;
            if (notify) requestPermission(permissions, REQUEST_CODE_PERMISSIONS);
            return false;
        }
        if (!gpsProviderEnabled) {
            if (notify) showOpenGPSDialog();
            return gpsProviderEnabled;
        }
        return true;
    }

    /**
     * Only sets the flag to true, and only when every result is granted; an empty results array
     * counts as all granted. It does not start the loader itself; that waits for the next
     * checkPermission or provider broadcast.
     */
    public void onPermissionsResult(int requestCode, @NonNull int[] grantResults) {
        boolean hasAllGranted = true;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                hasAllGranted = false;
                break;
            }
        }
        if (hasAllGranted) {
            switch (requestCode) {
                case REQUEST_CODE_PERMISSIONS:
                    hasAllLocationPermission = true;
                    break;
            }
        }
    }

    /**
     * The settings button reports a click and opens the system location settings only when the
     * host activity has a non-empty pageInfoKey; the other button just closes the dialog.
     */
    protected void showOpenGPSDialog() {
        if (getCurrentActivity() == null) return;
        getCurrentActivity().showAlertDialog(getString(R.string.location_permission_not_allow), getString(R.string.require_location_permission_des),
                getString(R.string.go_to_setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (getCurrentActivity() != null && !TextUtils.isEmpty(getCurrentActivity().pageInfoKey)) {
                            MapStatistics.reportClick(getCurrentActivity().pageInfoKey, "c_ditu_l3soir55");
                            getCurrentActivity().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    }
                }, getString(R.string.not_now), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
    }

    /**
     * The flag is set only after startLoading returns, so an exception leaves it false and a later
     * call can try again.
     */
    private void registerLocation() {
        if (locationEnableFlag) return;
        if (hasAllLocationPermission) {
            try {
                loader.registerListener(0, this);
                loader.startLoading();
                locationEnableFlag = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mMapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        checkPermission();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        // Cancels a pending permission request so it cannot fire after the fragment has paused.
        if (permissionTask != null) {
            mHandler.removeCallbacks(permissionTask);
            permissionTask = null;
        }
        try {
            // Wrapped in try because Android throws when unregistering a receiver that is not
            // registered.
            getContext().unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (loader != null && locationEnableFlag) {
            try {
                // Clearing the flag first lets registerLocation attach the listener again on the
                // next resume.
                locationEnableFlag = false;
                if (mMTMap != null) {
                    mMTMap.setLocationSource(null);
                }
                loader.unregisterListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            loader.stopLoading();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mMapView.onStop();
    }

    @Override
    public void onDestroy() {
        // Ends the session that onCreate started.
        MapSessionTracker.stop();
        super.onDestroy();
        mMapView.onDestroy();
    }


    //是否已上报过缓存与实际定位的偏差
    private boolean mLocationReported = false;
    /**
     * Ignores null or invalid fixes and can override the coordinates and city id with mock values.
     * A city id from the extras replaces the current one only when it is greater than 0, since
     * getLong returns 0 for a missing key. Once per instance it compares the fix with the previous
     * location, then stores the fix and updates the marker.
     */
    @Override
    public void onLoadComplete(Loader<Location> loader, Location location) {
        if (location == null || !LocationHelper.isValid(location)) return;
        //如果是测试数据的话，需要mock一下经纬度
        if(MockLocationConstants.isMockLocation) {
            location.setLatitude(Double.parseDouble(MockLocationConstants.lat));
            location.setLongitude(Double.parseDouble(MockLocationConstants.lon));
        }
        Bundle bundle = location.getExtras();
        if (bundle != null) {
            if (bundle.getLong("cityid_mt") > 0) currentLocationCityId = bundle.getLong("cityid_mt");
            if (MockLocationConstants.isMockLocation) currentLocationCityId = MockLocationConstants.cityId;
            // Bundle.getFloat returns 0 for a missing key, so without a heading the bearing
            // becomes 0.
            location.setBearing(bundle.getFloat("heading"));
        }
        // When there was no cached location, the first fix only seeds currentLocation, and the
        // one-time comparison is then made between the first two real fixes.
        if(!mLocationReported && this.currentLocation != null){
            mLocationReported = true;
            float distance = MapUtils.calculateLineDistance(
                    new LatLng(this.currentLocation.getLatitude(), this.currentLocation.getLongitude())
                    , new LatLng(location.getLatitude(), location.getLongitude()));
            // Example: a fix 80 m from the cached point is reported as a deviation together with
            // both locations; at 50 m or less a normal result is reported.
            if (distance > 50) {
                String desc = "diff is " + distance + "m, cache location is " + this.currentLocation.toString()
                        + "; real location is " + location.toString();
                Sniffer.smell(SnifferConstants.TAG, "map_channel_location", "accuracy",
                        "缓存与实际定位超过50m", desc);
            } else {
                Sniffer.normal(SnifferConstants.TAG, "map_channel_location", "accuracy");
            }
        }
        currentLocation = location;
        updateLocationMarker(currentLocation);
        MapLogger.statisticsLogger.log("MapFragment: current location(from loader) is " + currentLocation.toString());
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Shows the zoom after each camera move, only in the showLevel debug mode.
        if (MockLocationConstants.showLevel) {
            zoomLevelView.setText("缩放级别：" + cameraPosition.zoom);
        }
    }

    @Override
    public void onMapLoaded() {
        Map<String, Object> data = new HashMap<>();
        data.put("mmc_value",System.currentTimeMillis() - startLoadTimeStamp);
        data.put("mmc_sdk","4.3.2.140");
        data.put("mmc_page",this.getClass().getSimpleName());
        MmcReporter.report(getContext(), "mmc_data_map", "地图加载时长", data);
        HashMap<String, Object> valMap = new HashMap<>();
        if(getCurrentActivity() != null) {
            valMap.put("mapsource",getCurrentActivity().getMapSource());
            valMap.put(PageTracker2.KEY_TITLE,getCurrentActivity().getCurrentTitleName());
            PageTracker2.trackEvent(getCurrentActivity().pageInfoKey, "b_ditu_j6gjz0as_mv", "c_ditu_l3soir55", valMap);
        }
    }

    /**
     * Returns null when the fragment is detached, the activity is finishing, or the host is
     * another activity type; every tracking call checks for that.
     */
    private TravelModelActivity getCurrentActivity() {
        if (getActivity() != null && !getActivity().isFinishing() && getActivity() instanceof TravelModelActivity)
            return (TravelModelActivity) getActivity();
        return null;
    }

    private int currentStatus;
    /**
     * -1 marks that no previous single-finger position is stored for the current drag.
     */
    private float lastXMove = -1;
    private float lastYMove = -1;
    @Override
    public void onTouch(MotionEvent event) {
        // Any touch cancels pending auto-centering, so a later fix will not pull the map away from
        // where the user has moved it.
        mNeedMoveToCurrentPosition = false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // The second finger resets the state, and a later two-finger move decides between
                // the zoom statuses.
                currentStatus = STATUS_INIT;
                // 当有两个手指按在屏幕上时，计算两指之间的距离
                if (event.getPointerCount() == 2)
                    lastFingerDis = distanceBetweenFingers(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    // 只有单指按在屏幕上移动为拖动状态
                    float xMove = event.getX();
                    float yMove = event.getY();
                    // The first move after a reset seeds the stored position, so it never counts
                    // as a drag on its own.
                    if (FloatUtils.isEqual(lastXMove,-1) && FloatUtils.isEqual(lastYMove, -1)){
                        this.lastXMove = xMove;
                        this.lastYMove = yMove;
                    }
                    // 这里判断了移动超过5个像素点时，才记录为移动状态
                    if ((Math.abs(xMove - lastXMove) > 5 || Math.abs(yMove - lastYMove) > 5)
                            && (currentStatus != STATUS_ZOOM_OUT && currentStatus != STATUS_ZOOM_IN))
                        currentStatus = STATUS_MOVE;

                    this.lastXMove = xMove;
                    this.lastYMove = yMove;
                } else if (event.getPointerCount() == 2) {
                    // 有两个手指按在屏幕上移动为缩放状态
                    if (distanceBetweenFingers(event) > lastFingerDis)
                        currentStatus = STATUS_ZOOM_OUT;
                    else
                        currentStatus = STATUS_ZOOM_IN;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The count still includes the lifting finger, so this runs when going from two
                // fingers to one and makes the remaining finger reseed its position.
                if (event.getPointerCount() == 2) {
                    this.lastXMove = -1;
                    this.lastYMove = -1;
                }
                break;
            // The last finger lifting ends the gesture: a zoom or a drag is reported once, and the
            // state returns to STATUS_INIT.
            case MotionEvent.ACTION_UP:
                this.lastXMove = -1;
                this.lastYMove = -1;
                if (currentStatus == STATUS_ZOOM_OUT || currentStatus == STATUS_ZOOM_IN){
                    //缩放
                    HashMap<String, Object> valMap = new HashMap<>();
                    if(getCurrentActivity() != null) {
                        valMap.put("mapsource",getCurrentActivity().getMapSource());
                        valMap.put(PageTracker2.KEY_TITLE,getCurrentActivity().getCurrentTitleName());
                        PageTracker2.trackEvent(getCurrentActivity().pageInfoKey, "b_ditu_1f7b6ddz_mc", "c_ditu_l3soir55", valMap);
                    }
                }else if (currentStatus == STATUS_MOVE){
                    //拖动
                    HashMap<String, Object> valMap = new HashMap<>();
                    if(getCurrentActivity() != null) {
                        valMap.put("mapsource",getCurrentActivity().getMapSource());
                        valMap.put(PageTracker2.KEY_TITLE,getCurrentActivity().getCurrentTitleName());
                        PageTracker2.trackEvent(getCurrentActivity().pageInfoKey, "b_ditu_7pcte7lr_mc", "c_ditu_l3soir55", valMap);
                    }
                }
                currentStatus = STATUS_INIT;
                break;
            default:
                break;
        }
        MapLogger.statisticsLogger.log("MapFragment onTouch");
    }

    /**
     * Euclidean distance between the first two pointers; for example, dx 30 and dy 40 give 50.
     */
    private double distanceBetweenFingers(MotionEvent event) {
        float disX = Math.abs(event.getX(0) - event.getX(1));
        float disY = Math.abs(event.getY(0) - event.getY(1));
        return Math.sqrt(disX * disX + disY * disY);
    }
}
