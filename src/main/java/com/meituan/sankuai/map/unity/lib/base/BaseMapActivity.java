/*
 * Base activity for the map screens: it builds the MapView and map in initMapView, forwards
 * Android lifecycle calls to the map view and to an optional MapActivityDelegate, and keeps the
 * on-map user location fed. Location flows from a Loader started in regiserLocation to
 * onLoadComplete, which hands fixes to the listener stored by the map's location source and then
 * to the delegate. Permission state and GPS provider state are cached in fields that onCreate, the
 * provider-change receiver, onResume and onRequestPermissionsResult update, and location is only
 * started when both allow it. Touch events drive a small gesture state machine used for move and
 * zoom statistics, while map load time and camera-move frame rate are reported as metrics. On
 * pause, the map center and zoom can be saved to MapPreferences when the subclass asks for it.
 */
package com.meituan.sankuai.map.unity.lib.base;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.meituan.android.common.sniffer.Sniffer;
import com.meituan.android.singleton.g;
import com.meituan.metrics.Metrics;
import com.meituan.metrics.speedmeter.MetricsSpeedMeterTask;
import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.common.Constants;
import com.meituan.sankuai.map.unity.lib.common.MapTypeConfig;
import com.meituan.sankuai.map.unity.lib.common.MetricsTaskNames;
import com.meituan.sankuai.map.unity.lib.common.MockLocationConstants;
import com.meituan.sankuai.map.unity.lib.manager.LocationHelper;
import com.meituan.sankuai.map.unity.lib.modules.search.SearchActivity;
import com.meituan.sankuai.map.unity.lib.preference.MapPreferences;
import com.meituan.sankuai.map.unity.lib.statistics.MapLogger;
import com.meituan.sankuai.map.unity.lib.statistics.MapSessionTracker;
import com.meituan.sankuai.map.unity.lib.statistics.MapStatistics;
import com.meituan.sankuai.map.unity.lib.utils.AbTestUtils;
import com.meituan.sankuai.map.unity.lib.utils.BitmapUtils;
import com.meituan.sankuai.map.unity.lib.utils.DebugUtils;
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils;
import com.meituan.sankuai.map.unity.lib.utils.FloatUtils;
import com.meituan.sankuai.map.unity.lib.utils.MmcReporter;
import com.meituan.sankuai.map.unity.lib.utils.SnifferConstants;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.MapUtils;
import com.sankuai.meituan.mapsdk.maps.MapView;
import com.sankuai.meituan.mapsdk.maps.UiSettings;
import com.sankuai.meituan.mapsdk.maps.interfaces.u;
import com.sankuai.meituan.mapsdk.maps.interfaces.x;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptorFactory;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.MapViewOptions;
import com.sankuai.meituan.mapsdk.maps.model.Marker;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;
import com.sankuai.meituan.mapsdk.maps.model.MyLocationStyle;

import java.util.HashMap;
import java.util.Map;

/**
 * 地图相关的几个activity的基类， 封装公共功能。
 */
@SuppressWarnings("rawtypes")
public abstract class BaseMapActivity extends BaseActivity
        implements Loader.OnLoadCompleteListener<Location>, MTMap.OnCameraChangeListener, MTMap.OnMapLoadedListener, MapView.OnMapTouchListener {


    public static final String KEY_LOCAL_CITY = "local_city";
    public static final String KEY_MAP_SOURCE = "key_access_key";
    //海外事业部key
    public static final String KEY_OVERSEAS = "key_overseas";
    protected static final int REQUEST_STORAGE_PERMISSIONS = 30010;

    // 定位权限申请请求码
    private static final int REQUEST_CODE_PERMISSIONS = 30009;

    /**
     * Gesture states kept in currentStatus by onTouch; STATUS_INIT is restored on finger up and on
     * each extra finger down.
     */
    public static final int STATUS_INIT = 1;
    public static final int STATUS_ZOOM_OUT = 2;
    public static final int STATUS_ZOOM_IN = 3;
    public static final int STATUS_MOVE = 4;
    public static final int STATUS_FLING = 5;

    public MapView mapView;
    public MTMap mtMap;
    /**
     * Only coarse location is requested; onCreate, checkLocationInfoEnable and isMyLocationEnable
     * all test this same array.
     */
    public String[] permissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,};
    public UiSettings mUiSettings;
    public String[] imgLoadPermission = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    protected String[] storagePermission = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Optional helper set by subclasses; when non-null it receives initView, lifecycle, touch,
     * location and camera-finish callbacks after this class has handled them.
     */
    protected MapActivityDelegate mMapActivityDelegate;
    protected Handler mHandler;
    protected int mMapType;
    protected Location mCurLocation;
    protected boolean mMapLocationEnable;
    private Bundle savedInstanceState;
    @SuppressWarnings({"WeakerAccess"})
    protected int hornConfigMapType = -1;
    protected boolean isOverseasChannel = false;
    /**
     * Cached GPS provider state, written in onCreate and by the provider-change receiver;
     * checkLocationInfoEnable and onLoadComplete read this cached value instead of querying the
     * system.
     */
    protected boolean gpsProviderEnabled = false;
    // 城市id
    protected long locateCityId = -1;
    protected boolean mIsLoadedSucess = false;
    protected String currentLocationAddress;
    protected boolean mIsFirstLocate = true;
    /**
     * Passed to AbTestUtils.getAbMapType when neither a mock map type nor the overseas channel
     * decides the map type.
     */
    protected String mMapABKey = "";
    protected MetricsSpeedMeterTask mLoadTask = null;
    // 地图定位图标以及样式
    protected Marker mCompassMarker, mLocationMarker;
    protected MyLocationStyle locationStyle;
    /**
     * Finger distance captured when the second pointer goes down; each two-finger move is compared
     * against it.
     */
    private double lastFingerDis;
    private int currentStatus;
    private float scaledRatio;
    // 定位相关组件
    private Loader<Location> loader;
    /**
     * Stored by the location source installed in enableMyLocation; while it is null,
     * onLoadComplete turns the my-location layer off instead of pushing fixes.
     */
    private u.a locationChangedListener;
    // 定位权限状态
    private boolean hasAllLocationPermission;
    /**
     * Keeps onCreate from scheduling the permission prompt more than once for this instance.
     */
    private boolean hasRequestPermission = false;
    private Runnable permissionRunnable;
    /**
     * True while this activity is registered on the location loader, so regiserLocation does not
     * register twice and onPause only unregisters when registered.
     */
    private boolean locationEnableFlag = false;
    /**
     * Lets onCameraChange start FPS recording once per camera movement; onCameraChangeFinish sets
     * it back to true.
     */
    private boolean mIsRecord = true;
    /**
     * Listens for location provider changes so gpsProviderEnabled stays current while the screen
     * is open, and restarts location when GPS comes back on and permission is already held.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.location.PROVIDERS_CHANGED".equals(intent.getAction())) {
                LocationManager locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                gpsProviderEnabled = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (!gpsProviderEnabled) {
                    //记录手机的gps状态
                    MapStatistics.trackGpsDisabled(pageInfoKey, mCid);
                } else {
                    if (hasAllLocationPermission) {
                        enableMyLocation();
                    }
                }
            }
        }
    };

    /**
     * -1 marks that no single-finger sample exists yet; the next move reseeds from the current
     * position instead of measuring a jump.
     */
    private float lastXMove = -1;
    private float lastYMove = -1;
    private String nearbyCategory = "";
    /**
     * Set just before mapView.onCreate; onMapLoaded subtracts it from the current time to get the
     * load duration.
     */
    private long startLoadTimeStamp = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SearchActivity is left out of session tracking; onDestroy applies the same check so
        // start and end stay paired.
        if (!(this instanceof SearchActivity)) {
            MapSessionTracker.start(this);
        }

        mHandler = new Handler();
        // Kept so initMapView, which runs later, can pass it to mapView.onCreate.
        this.savedInstanceState = savedInstanceState;
        initMarsLocation();
        hornConfigMapType = ConfigManager.INSTANCE.getMapType();

        if (g.a() != null) {
            locateCityId = g.a().b();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.location.PROVIDERS_CHANGED");
        // Unregistered in onDestroy, so the receiver lives for the whole activity lifetime.
        registerReceiver(broadcastReceiver, filter);

        LocationManager locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locManager != null) {
            gpsProviderEnabled = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }

        // When permission is missing, the stored request count limits the automatic prompt to
        // once: with count 0 the runnable is posted, and when it runs it stores 1 and requests; on
        // a later creation the count is 1, nothing is posted and hasAllLocationPermission keeps
        // its default false.
        if (!checkPermission(permissions)) {
            if (!hasRequestPermission) {
                //这里默认至少显示一次
                final int requestCount = MapPreferences.getInstance(getApplicationContext()).getRequestCount();
                //当用户选择不允许又点击始终不允许时不再打开权限dialog
                if (requestCount < 1) {
                    hasRequestPermission = true;
                    hasAllLocationPermission = false;
                    if (permissionRunnable == null) {
                        permissionRunnable = new Runnable() {
                            @Override
                            public void run() {
                                MapPreferences.getInstance(getApplicationContext()).setRequestCount(requestCount + 1);
                                requestPermission(permissions, REQUEST_CODE_PERMISSIONS);
                            }
                        };
                        // The prompt fires after 500 ms; onPause removes this runnable, so pausing
                        // earlier cancels both the request and the count update.
                        mHandler.postDelayed(permissionRunnable, 500L);
                    }
                }
            }
        } else {
            hasAllLocationPermission = true;
        }
    }

    @Override
    protected void parsingIntent() {
        // Defaults to false when the extra is absent; getMapType forces map type 1 when it is
        // true.
        isOverseasChannel = getIntent().getBooleanExtra(KEY_OVERSEAS, false);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        if (mMapActivityDelegate != null) {
            mMapActivityDelegate.initView();
        }
    }

    /**
     * Returns a display name for map type 1 or 3, and an empty string for any other type.
     */
    protected String getMapName() {
        return getMapType() == 1 ? "Tengxun" :
                getMapType() == 3 ? "Meituan" : "";
    }

    /**
     * 获取地图类型
     */
    protected int getMapType() {
        // Mock settings win first (mock 0 gives 1, mock 1 gives 3), then the overseas channel
        // gives 1, and otherwise the A/B result decides; for example, with no mock value matching
        // and isOverseasChannel false, the result is whatever getAbMapType(mMapABKey) returns.
        if (MockLocationConstants.mapType == 0) {
            return 1;
        } else if (MockLocationConstants.mapType == 1) {
            return 3;
        }
        if (isOverseasChannel) {
            return 1;
        }
        return AbTestUtils.getAbMapType(mMapABKey);
    }

    public void initMapView(MapView mapView) {

        this.mapView = mapView;

        if (mapView == null) {
            return;
        }

        // Registered before the null check can matter elsewhere; all gesture tracking in onTouch
        // depends on this listener.
        mapView.setOnMapTouchListener(this);

        // The chosen type is cached in mMapType and also written to the shared
        // MapTypeConfig.mapType, which onResume, onPause, displayMapStype and the style selection
        // below read.
        mMapType = getMapType();
        mapView.setMapType(mMapType);
        MapTypeConfig.mapType = mMapType;
        mapView.setMapKey(this.getString(R.string.map_app_map_key));
        // Times map view creation from data preparation through mapView.onCreate, under a task
        // name that depends on whether the type is 3.
        MetricsSpeedMeterTask createTask = null;
        if (mMapType == 3) {
            createTask = MetricsSpeedMeterTask.createCustomSpeedMeterTask(MetricsTaskNames.CREATE_TASK_MT);
        } else {
            createTask = MetricsSpeedMeterTask.createCustomSpeedMeterTask(MetricsTaskNames.CREATE_TASK_DEFAULT);
        }
        createTask.recordStep("data prepared");
        Sniffer.normal(SnifferConstants.MODULE, mMapType == 3 ? SnifferConstants.EVENT_MT_MAP : SnifferConstants.EVENT_NORMAL_MAP, SnifferConstants.EVENT_TAG);
        startLoadTimeStamp = System.currentTimeMillis();
        MapViewOptions mapViewOptions = new MapViewOptions();
        mapViewOptions.setZoomMode(x.AMAP);
        mapView.setMapViewOptions(mapViewOptions);
        // Type, key and view options are all applied before onCreate, and getMap is only read
        // after it.
        mapView.onCreate(savedInstanceState);
        createTask.recordStep("compute done").report();

        // This load task is finished and reported in onMapLoaded.
        if (mMapType == 3) {
            mLoadTask = MetricsSpeedMeterTask.createCustomSpeedMeterTask(MetricsTaskNames.LOAD_TASK_MT);
        } else {
            mLoadTask = MetricsSpeedMeterTask.createCustomSpeedMeterTask(MetricsTaskNames.LOAD_TASK_DEFAULT);
        }
        mtMap = mapView.getMap();

        // Debug builds get a fixed debug style; otherwise type 1 sets a style path on the view and
        // type 3 only enables custom styling on the map.
        if (DebugUtils.isDebugMode(this)) {//使用debug样式
            mapView.setCustomMapStylePath("sankuai://tile/style?id=bootstrap_buqixing1_debug_xxx");
        } else {//使用默认样式
            if (MapTypeConfig.mapType == 1) {
                mapView.setCustomMapStylePath("3");
            } else if (MapTypeConfig.mapType == 3 && mtMap != null) {
                mtMap.setMapCustomEnable(true);
            }
        }

        // The camera listener feeds the FPS metrics, and setLocationStyle also turns the
        // my-location layer on.
        if (mtMap != null) {
            mtMap.setOnCameraChangeListener(this);
            setLocationStyle();
        }

        if (mtMap != null) {
            mUiSettings = mtMap.getUiSettings();
            if (mUiSettings != null) {
                mUiSettings.setZoomControlsEnabled(false);
                mUiSettings.setScaleControlsEnabled(false);
                mUiSettings.setMyLocationButtonEnabled(false);
                mUiSettings.setRotateGesturesEnabled(false);
                mUiSettings.setTiltGesturesEnabled(false);
                // Zoom, scale and location buttons plus rotate and tilt gestures are all turned
                // off, and pinch zoom is not anchored to the map center.
                mUiSettings.setGestureScaleByMapCenter(false);
            }
            mtMap.show3dBuilding(false);
            mtMap.setOnMapLoadedListener(this);
        }
    }

    /**
     * Builds the my-location look: a fill circle and a stroke in the same color with zero stroke
     * width, so only the fill shows, and an icon drawn from a drawable; the style is kept in
     * locationStyle so addMyLocationIcon and updateMyLocationIcon can reuse its icon.
     */
    protected void setLocationStyle() {
        locationStyle = new MyLocationStyle();
        locationStyle.myLocationType(5);
        locationStyle.radiusFillColor(getResources().getColor(R.color.color_location_circle));
        locationStyle.strokeColor(getResources().getColor(R.color.color_location_circle));
        locationStyle.strokeWidth(0);
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(BitmapUtils
                .createBitmapView(this, R.drawable.ic_my_location));
        locationStyle.myLocationIcon(descriptor);

        if (mtMap != null) {
            mtMap.setMyLocationStyle(locationStyle);
        }
        // Called even when mtMap is null, in which case setMyLocationEnable does nothing.
        setMyLocationEnable(true);
    }


    @Override
    public void onResume() {
        // For map type 1, custom styling is enabled before the base resume runs and disabled again
        // in onPause.
        if (mapView != null && MapTypeConfig.mapType == 1) {
            mapView.setMapCustomEnable(true);
        }
        super.onResume();

        if (mapView != null) {
            mapView.onResume();
        }

        // Location only starts when both cached flags allow it; a permission granted in
        // onRequestPermissionsResult takes effect through this check or through the
        // provider-change receiver.
        if (hasAllLocationPermission && gpsProviderEnabled) {
            enableMyLocation();
        }
        MapLogger.statisticsLogger.log("BaseMapActivity: current map type is " + getMapType());
        MapLogger.statisticsLogger.log("BaseMapActivity: current map source is " + mMapSource);
    }

    private void initMarsLocation() {

        // The loader is created once per activity; regiserLocation and onPause register on it and
        // start or stop it.
        loader = LocationHelper.createLoader(this);
    }

    private void enableMyLocation() {
        // The loader is registered first, so fixes can arrive even when mtMap is null; the map
        // only receives them once its location source has handed over a listener.
        regiserLocation();
        if (mtMap == null) {
            return;
        }

        //设置定位数据源
        mtMap.setLocationSource(new u() {
            @Override
            public void a(u.a listener) {
                locationChangedListener = listener;
            }

            @Override
            public void a() {
            }
        });
    }

    public float getDefaultZoomLevel(float zoomLevel) {
        // Any level outside the map's min–max range is replaced by Constants.ZOOM_LEVEL_TENCENT;
        // for example, a level of 30 on a map whose maximum is 20 becomes that constant, while 15
        // is returned unchanged. Requires mtMap to be non-null.
        zoomLevel = (zoomLevel < mtMap.getMinZoomLevel() || zoomLevel > mtMap.getMaxZoomLevel()) ? Constants.ZOOM_LEVEL_TENCENT : zoomLevel;
        return zoomLevel;
    }

    private void regiserLocation() {
        // Returns early when already registered, and does nothing without location permission.
        if (locationEnableFlag) {
            return;
        }
        if (hasAllLocationPermission) {
            try {
                // The flag is set after a successful register and before startLoading; any
                // exception here is swallowed, and if registerListener throws the flag stays
                // false.
                loader.registerListener(0, this);
                locationEnableFlag = true;
                loader.startLoading();
            } catch (Exception e) {
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Center and zoom are saved only when the subclass opts in through shouldSaveMapState;
        // getMapCenter and getZoomLevel read these values back.
        if (mtMap != null && shouldSaveMapState()) {
            setMapCenter(MapUtils.latlngToStr(mtMap.getMapCenter()));
            setZoomLevel(mtMap.getZoomLevel());
        }
        if (mapView != null && MapTypeConfig.mapType == 1) {
            mapView.setMapCustomEnable(false);
        }
        if (mapView != null) {
            mapView.onPause();
        }

        // Cancels a permission prompt still waiting on its 500 ms delay.
        if (permissionRunnable != null) {
            mHandler.removeCallbacks(permissionRunnable);
        }
        // The flag is cleared and the map's location source removed before unregistering, so a
        // later enableMyLocation installs a fresh source; an IllegalStateException from unregister
        // is ignored and the loader is still stopped.
        if (loader != null && locationEnableFlag) {
            try {
                locationEnableFlag = false;
                if (mtMap != null) {
                    mtMap.setLocationSource(null);
                }
                loader.unregisterListener(this);
            } catch (IllegalStateException e) {
            }
            loader.stopLoading();
        }
        if (mMapActivityDelegate != null) {
            mMapActivityDelegate.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mapView != null) {
            mapView.onStop();
        }
        if (mMapActivityDelegate != null) {
            mMapActivityDelegate.onStop();
        }
    }

    @Override
    public void onDestroy() {

        // Session tracking ends here, and the delegate is torn down before the map view.
        if (!(this instanceof SearchActivity)) {
            MapSessionTracker.end();
        }

        if (mMapActivityDelegate != null) {
            mMapActivityDelegate.onDestroy();
        }
        if (mapView != null) {
            mapView.onDestroy();
        }

        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapActivityDelegate != null) {
            mMapActivityDelegate.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mapView != null) {
            mapView.onStart();
        }
        if (mMapActivityDelegate != null) {
            mMapActivityDelegate.onStart();
        }
    }

    /**
     * Lets callers reach the inherited back behaviour even when a subclass overrides
     * onBackPressed.
     */
    public void onSuperBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only a full grant on the location request code sets the permission flag, and location is
        // not started here; any denied result, whatever the request code, is tracked as a denial.
        if (verifyPermissions(grantResults)) {
            if (requestCode == REQUEST_CODE_PERMISSIONS) {
                hasAllLocationPermission = true;
            }
        } else {
            MapStatistics.trackPermissionDenied(pageInfoKey, mCid);
        }
    }


    public boolean checkLocationInfoEnable() {
        return checkLocationInfoEnable(true);
    }

    /**
     * Returns true only when location permission is held and the cached GPS flag is on; with
     * isShowDialog true, a missing permission triggers a request and GPS off shows the settings
     * dialog, each returning false.
     */
    public boolean checkLocationInfoEnable(boolean isShowDialog) {
        boolean permissionGranted = checkPermission(permissions);
        if (!permissionGranted) {
            hasAllLocationPermission = false;
            if (isShowDialog) {
                requestPermission(permissions, REQUEST_CODE_PERMISSIONS);
            }
            return false;
        }

        boolean result = gpsProviderEnabled;
        if (!result) {
            if (isShowDialog) {
                showOpenGPSDialog();
            }
            return result;
        }

        return result;
    }


    /**
     * Unlike checkLocationInfoEnable, this queries the GPS provider live and never shows a dialog
     * or changes any field.
     */
    public boolean isMyLocationEnable() {
        LocationManager locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locManager != null) {
            return checkPermission(permissions) && locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        return false;
    }

    /**
     * mMapLocationEnable only changes when the map exists, so it keeps its old value while mtMap
     * is null.
     */
    protected void setMyLocationEnable(boolean myLocationEnable) {
        if (mtMap != null) {
            mtMap.setMyLocationEnabled(myLocationEnable);
            mMapLocationEnable = myLocationEnable;
        }
    }

    protected void showOpenGPSDialog() {

        if (isFinishing()) {
            return;
        }

        // Skipped when the activity is finishing; the positive button opens the system location
        // settings and tracks it, and the other button only closes the dialog.
        showAlertDialog(getString(R.string.location_permission_not_allow), getString(R.string.require_location_permission_des), getString(R.string.go_to_setting), new DialogInterface
                .OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                MapStatistics.trackOpenGpsSettings(pageInfoKey, mCid);
                Intent goToSettings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(goToSettings);
            }
        }, getString(R.string.not_now), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }

    protected void showAlbumPermissionDialog(boolean isSDcard) {

        if (isFinishing()) {
            return;
        }

        // isSDcard chooses the storage or camera wording; here the first button only closes the
        // dialog, and the second opens this app's details page in system settings.
        showAlertDialog(isSDcard ? getString(R.string.mapchannel_sd_permission_not_open_title) : getString(R.string.mapchannel_camera_permission_not_open_title), isSDcard ? getString(R.string.mapchannel_sd_permission_not_open_content) : getString(R.string.mapchannel_camera_permission_not_open_content), getString(
                R.string.not_now), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }, getString(R.string.go_to_setting), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                startActivity(intent);
            }
        });

    }

    @Override
    public void onLoadComplete(Loader loader, Location location) {
        // Fixes that are null or rejected by LocationHelper.isValidLocation are dropped without
        // any callback; in mock mode the coordinates are overwritten with the parsed mock strings.
        if (location != null && LocationHelper.isValidLocation(location)) {
            if (MockLocationConstants.isMockLocation) {
                location.setLatitude(Double.parseDouble(MockLocationConstants.lat));
                location.setLongitude(Double.parseDouble(MockLocationConstants.lon));
            }
            Bundle bundle = location.getExtras();
            if (bundle != null) {
                // The city id from the extras is only taken when positive, and the mock city id
                // overrides it only when extras are present.
                if (bundle.getLong("cityid_mt") > 0) {
                    locateCityId = bundle.getLong("cityid_mt");
                }
                // Bundle.getFloat returns 0 when "heading" is missing, so such a fix gets a
                // bearing of 0.
                location.setBearing(bundle.getFloat("heading"));
                if (MockLocationConstants.isMockLocation) {
                    locateCityId = MockLocationConstants.cityId;
                }
            }
            // The fix reaches the map only when its listener exists and GPS is on; otherwise the
            // my-location layer is switched off, but the delegate still receives the fix.
            if (locationChangedListener != null && gpsProviderEnabled) {
                setMyLocationEnable(true);
                locationChangedListener.a(location);
            } else {
                setMyLocationEnable(false);
            }
            if (mMapActivityDelegate != null) {
                mMapActivityDelegate.onLoadComplete(location);
            }
            MapLogger.statisticsLogger.log("BaseMapActivity: current location(from loader) is " + location.toString());
        }
    }

    /**
     * The compass marker is created once and then only moved; removeLocationCompass clears it so
     * the next call creates it again.
     */
    protected void addLocationCompass(LatLng latLng) {
        if (mtMap != null) {
            if (mCompassMarker == null) {
                BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(BitmapUtils.createBitmapView(this, R.drawable.unity_icon_location_compass));
                mCompassMarker = mtMap.addMarker(new MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .infoWindowEnable(false)
                        .zIndex(300.0f)
                        .icon(descriptor)
                        .position(latLng));
            } else {
                mCompassMarker.setPosition(latLng);
            }
        }
    }

    public void removeLocationCompass() {
        if (mCompassMarker != null) {
            mCompassMarker.remove();
            mCompassMarker = null;
        }
    }

    /**
     * The marker is created once, using the icon from locationStyle, so setLocationStyle must have
     * run first; later calls reuse it and reapply position, z-index, non-clickable state and
     * rotation.
     */
    public void addMyLocationIcon(LatLng latlng, float defaultRotateAngle) {
        if (mtMap != null && mLocationMarker == null) {
            mLocationMarker = mtMap.addMarker(
                    new MarkerOptions().anchor(0.5f, 0.5f)
                            .icon(locationStyle.getMyLocationIcon())
                            .infoWindowEnable(false)
                            .zIndex(300.0f)
                            .position(latlng));
        }

        mMapLocationEnable = true;
        mLocationMarker.setPosition(latlng);
        mLocationMarker.setZIndex(300.0f);
        mLocationMarker.setClickable(false);
        mLocationMarker.setRotateAngle(defaultRotateAngle);
    }

    /**
     * Reapplies the icon currently held by locationStyle to the existing marker.
     */
    protected void updateMyLocationIcon() {
        if (mtMap != null && mLocationMarker != null && locationStyle != null) {
            mLocationMarker.setIcon(locationStyle.getMyLocationIcon());
        }
    }

    /**
     * Clearing the field lets addMyLocationIcon create a new marker next time.
     */
    public void removeMyLocationIcon() {
        if (mtMap != null && mLocationMarker != null) {
            mLocationMarker.remove();
            mLocationMarker = null;
            mMapLocationEnable = false;
        }
    }

    @Override
    public void onTouch(MotionEvent event) {
        // Classifies the gesture for statistics and then always passes the event to the delegate,
        // whatever its action.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                lastXMove = -1;
                lastYMove = -1;
                // The end event is reported for the status reached during the gesture, and then
                // the status returns to STATUS_INIT.
                if (currentStatus == STATUS_ZOOM_IN || currentStatus == STATUS_ZOOM_OUT) {
                    MapStatistics.trackZoomEnd(pageInfoKey, mCid, mMapSource,
                            currentStatus == STATUS_ZOOM_IN ? "1" : "O", nearbyCategory, getStatisticType());
                } else if (currentStatus == STATUS_MOVE) {
                    MapStatistics.trackMoveEnd(pageInfoKey, mCid, mMapSource, nearbyCategory, getStatisticType());
                }
                currentStatus = STATUS_INIT;
                break;
            case MotionEvent.ACTION_MOVE:
                // With one finger, a move counts once either axis changes by more than 5 px since
                // the last sample; for example, from (100,100) to (103,107) the Y change is 7, so
                // the state becomes STATUS_MOVE. A zoom already in progress is not turned into a
                // move.
                if (event.getPointerCount() == 1) {
                    final float x = event.getX();
                    final float y = event.getY();
                    if (FloatUtils.isEqual(lastXMove, -1) && FloatUtils.isEqual(lastYMove, -1)) {
                        lastXMove = x;
                        lastYMove = y;
                    }
                    float differX = Math.abs(x - lastXMove);
                    float differY = Math.abs(y - lastYMove);
                    if (differX > 5 || differY > 5) {
                        if (currentStatus != STATUS_ZOOM_OUT && currentStatus != STATUS_ZOOM_IN) {
                            currentStatus = STATUS_MOVE;
                        }
                    }

                    lastXMove = x;
                    lastYMove = y;
                } else if (event.getPointerCount() == 2) {
                    double fingerDis = distanceBetweenFingers(event);
                    scaledRatio = (float) (fingerDis / lastFingerDis);
                    if (fingerDis > lastFingerDis) {
                        currentStatus = STATUS_ZOOM_OUT;
                    } else {
                        currentStatus = STATUS_ZOOM_IN;
                    }

                }
                break;
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A new finger starts the classification over, and the reference distance is only
                // taken when exactly two pointers are down.
                currentStatus = STATUS_INIT;//状态还原
                if (event.getPointerCount() == 2) {
                    lastFingerDis = distanceBetweenFingers(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one of two fingers lifts, the last-move position is reset so the remaining
                // finger's next move reseeds instead of measuring from the lifted finger's
                // coordinates.
                if (event.getPointerCount() == 2) {
                    lastXMove = -1;
                    lastYMove = -1;
                }
                break;
            default:
                break;
        }

        if (mMapActivityDelegate != null) {
            mMapActivityDelegate.onTouch(event);
        }
    }


    /**
     * Euclidean distance between pointers 0 and 1; for example, points (0,0) and (30,40) give 50.
     */
    private double distanceBetweenFingers(MotionEvent motionEvent) {
        float disX = Math.abs(motionEvent.getX(0) - motionEvent.getX(1));
        float disY = Math.abs(motionEvent.getY(0) - motionEvent.getY(1));
        return Math.sqrt(disX * disX + disY * disY);
    }


    @Override
    public void onMapLoaded() {
        // Load time is the current time minus startLoadTimeStamp, reported together with the
        // page's class name, followed by the map-loaded statistic.
        Map<String, Object> properties = new HashMap<>();
        properties.put("mmc_value", System.currentTimeMillis() - startLoadTimeStamp);
        properties.put("mmc_sdk", "4.3.2.140");
        properties.put("mmc_page", this.getClass().getSimpleName());
        MmcReporter.report(this, "mmc_data_map", "地图加载时长", properties);

        MapStatistics.trackMapLoaded(pageInfoKey, mCid, mMapSource, getStatisticType());
        mIsLoadedSucess = true;
        // For type 3, the task created in initMapView is finished; for other types, a new task is
        // created and reported at once.
        if (mLoadTask != null) {
            if (mMapType == 3) {
                mLoadTask.recordStep("compute done").report();
            } else {
                mLoadTask = MetricsSpeedMeterTask.createCustomSpeedMeterTask(MetricsTaskNames.LOAD_TASK_DEFAULT);
                mLoadTask.recordStep("compute done").report();
            }

        }
    }

    /**
     * Starts custom FPS recording when the camera begins moving, with the task name chosen by
     * whether mMapType is 3; mIsRecord keeps repeated change callbacks from starting it again.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // 执行开启Metrics之操作
        if (mIsRecord) {
            if (mMapType == 3) {
                Metrics.getInstance().startCustomFPS(MetricsTaskNames.FPS_MT);
            } else {
                Metrics.getInstance().startCustomFPS(MetricsTaskNames.FPS_DEFAULT);
            }
        }
        mIsRecord = false;
    }

    /**
     * Stops the FPS task matching the one started in onCameraChange and re-arms recording for the
     * next movement before notifying the delegate.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // 执行关闭Metrics操作
        if (mMapType == 3) {
            Metrics.getInstance().stopCustomFPS(MetricsTaskNames.FPS_MT);
        } else {
            Metrics.getInstance().stopCustomFPS(MetricsTaskNames.FPS_DEFAULT);
        }
        mIsRecord = true;

        if (mMapActivityDelegate != null) {
            mMapActivityDelegate.onCameraChangeFinish(cameraPosition);
        }
    }

    /**
     * These read and write the values that onPause stores, through MapPreferences.
     */
    public String getMapCenter() {
        return MapPreferences.getInstance(mContext).getMapCenter();
    }

    protected void setMapCenter(String mapCenter) {
        MapPreferences.getInstance(mContext).setMapCenter(mapCenter);
    }

    public float getZoomLevel() {
        return MapPreferences.getInstance(mContext).getZoomLevel();
    }

    protected void setZoomLevel(float zoomLevel) {
        MapPreferences.getInstance(mContext).setZoomLevel(zoomLevel);
    }

    /**
     * Decides whether onPause stores the current center and zoom.
     */
    protected abstract boolean shouldSaveMapState();


    public boolean isOverseas() {
        return MapPreferences.getInstance(mContext).isOverseas();
    }

    public void setCid(String cid) {
        this.mCid = cid;
    }

    public void setNearbyCategory(String nearbyCategory) {
        this.nearbyCategory = nearbyCategory;
    }

    /**
     * 获取gps是否开启
     */
    public boolean isGpsProviderEnabled() {
        return gpsProviderEnabled;
    }

    public MTMap getMap() {
        return mtMap;
    }

    public boolean isOverseasChannel() {
        return isOverseasChannel;
    }

    /**
     * 获取屏幕宽
     */
    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * 获取屏幕高
     */
    public int getScreenHeight() {
        return screenHeight;
    }

    /**
     * 获取定位图标
     */
    public Marker getLocationMarker() {
        return mLocationMarker;
    }

    /**
     * 获取地图埋点统计类型
     */
    public String getStatisticType() {
        // Maps mMapType 1, 0 and 3 to the statistics labels TX, GD and MT; any other type gives an
        // empty string.
        if (mMapType == 1) {
            return "TX";
        } else if (mMapType == 0) {
            return "GD";
        } else if (mMapType == 3) {
            return "MT";
        }

        return "";
    }

    /**
     * 获取当前定位
     */
    public Location getLocation() {
        return mCurLocation;
    }

    /**
     * @return 以字符串的形式返回 Pdc 中的 cityId，非正数时返回空串
     */
    public String getPdcId(long id) {
        // For example, 42 gives "42", while 0 or -1 gives "".
        if (id > 0) {
            return id + "";
        }
        return "";
    }


    /**
     * Debug mode always uses the debug style; otherwise only map type 3 with a non-empty category
     * changes style, with taxi and driving getting one style and every other category the other;
     * an empty category leaves the style unchanged.
     */
    protected void displayMapStype(String category) {
        if (DebugUtils.isDebugMode(this)) {//使用debug样式
            if (mtMap != null) {
                mtMap.setCustomMapStylePath("sankuai://tile/style?id=bootstrap_buqixing1_debug_xxx");
            }
        } else {//使用普通样式
            if (mtMap != null && mapView != null && MapTypeConfig.mapType == 3) {
                if (!TextUtils.isEmpty(category)) {
                    if (TextUtils.equals(category, "taxi") || TextUtils.equals(category, "driving")) {
                        mtMap.setCustomMapStylePath("sankuai://tile/style?id=bootstrap_jiache1");
                    } else {
                        mtMap.setCustomMapStylePath("sankuai://tile/style?id=bootstrap_buqixing1");
                    }
                }
            }
        }
    }

    public UiSettings getmUiSettings() {
        return mUiSettings;
    }


    /**
     * 设置比例尺的边距
     */
    public void setScaleMargin(float x, float y) {
        // Has an effect only when scale controls are enabled, which initMapView turns off; the
        // third and fourth margins are 12 dp plus y and 9 dp plus x, with x and y truncated to
        // int.
        if (mUiSettings != null && mUiSettings.isScaleControlsEnabled()) {
            mUiSettings.setScaleViewPositionWithMargin(0, 0, DensityUtils.dp2px(mContext, 12) + (int) y, DensityUtils.dp2px(mContext, 9) + (int) x, 0);
        }
    }


    public MTMap getMTMap() {
        return mtMap;
    }

    public MapView getMapView() {
        return mapView;
    }

    /**
     * Maps tab indexes to labels for taxi, driving, transit, cycling and walking; indexes 3, 6 and
     * 7 share the cycling label, while index 5 and any unlisted index give an empty string.
     */
    protected String getTabName(int currentTabIndex) {
        String name = "";
        switch (currentTabIndex) {
            case 0:
                name = "打车";
                break;
            case 1:
                name = "驾车";
                break;
            case 2:
                name = "公交";
                break;
            case 3:
                name = "骑行";
                break;
            case 4:
                name = "步行";
                break;
            case 5:
                break;
            case 6:
                name = "骑行";
                break;
            case 7:
                name = "骑行";
                break;
        }
        return name;
    }


}
