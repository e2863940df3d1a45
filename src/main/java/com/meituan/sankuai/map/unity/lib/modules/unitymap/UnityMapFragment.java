/*
 * Hosts the main map page: it builds and configures the map view, lays out overlay buttons, and
 * passes map events to a MapEventListener and button taps to a MapUiCallback. Layout values,
 * search-box text and visibility flags arrive through shareViewModel LiveData observers registered
 * in initData, which also creates the location loader and a receiver for location-provider
 * changes. Location flows from initLocationState, run on each resume, and from the provider
 * broadcast into startLocationLoader. Each valid fix in onLocationLoaded reaches the map's
 * location source, the listener and the statistics, and recenters the camera once while
 * followUserLocation is set. Markers go through a MarkerHandlerImpl built on the same map, while
 * polylines and polygons are kept in an id-keyed registry.
 */
package com.meituan.sankuai.map.unity.lib.modules.unitymap;

import android.Manifest;
import android.app.AlertDialog;
import android.arch.lifecycle.Observer;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.Loader;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.android.common.sniffer.Sniffer;
import com.meituan.passport.UserCenter;
import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.common.Constants;
import com.meituan.sankuai.map.unity.lib.manager.LocationHelper;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.adapter.IndoorFloorAdapter;
import com.meituan.sankuai.map.unity.lib.modules.unitymap.handler.MarkerHandler;
import com.meituan.sankuai.map.unity.lib.modules.unitymap.handler.MarkerHandlerImpl;
import com.meituan.sankuai.map.unity.lib.preference.MapPreferences;
import com.meituan.sankuai.map.unity.lib.statistics.ExposureStatistics;
import com.meituan.sankuai.map.unity.lib.statistics.MapLogger;
import com.meituan.sankuai.map.unity.lib.statistics.MapSessionTracker;
import com.meituan.sankuai.map.unity.lib.statistics.MapStatistics;
import com.meituan.sankuai.map.unity.lib.statistics.PageTracker2;
import com.meituan.sankuai.map.unity.lib.utils.AppInfoProvider;
import com.meituan.sankuai.map.unity.lib.utils.BitmapUtils;
import com.meituan.sankuai.map.unity.lib.utils.ClickListener;
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils;
import com.meituan.sankuai.map.unity.lib.utils.DebugUtils;
import com.meituan.sankuai.map.unity.lib.utils.FloatUtils;
import com.meituan.sankuai.map.unity.lib.utils.MmcReporter;
import com.meituan.sankuai.map.unity.lib.utils.SnifferConstants;
import com.meituan.sankuai.map.unity.lib.utils.ToastUtils;
import com.meituan.sankuai.map.unity.lib.views.SingleShowSearchView;
import com.meituan.sankuai.map.unity.lib.views.unitymap.IndoorMapFloorView;
import com.sankuai.meituan.mapsdk.maps.CameraMapGestureType;
import com.sankuai.meituan.mapsdk.maps.CameraUpdate;
import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.MapUtils;
import com.sankuai.meituan.mapsdk.maps.MapView;
import com.sankuai.meituan.mapsdk.maps.OnCameraChangeExtraListener2;
import com.sankuai.meituan.mapsdk.maps.UiSettings;
import com.sankuai.meituan.mapsdk.maps.interfaces.u;
import com.sankuai.meituan.mapsdk.maps.interfaces.x;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptorFactory;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.IndoorBuilding;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.MapPoi;
import com.sankuai.meituan.mapsdk.maps.model.MapViewOptions;
import com.sankuai.meituan.mapsdk.maps.model.Marker;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;
import com.sankuai.meituan.mapsdk.maps.model.MyLocationStyle;
import com.sankuai.meituan.mapsdk.maps.model.Polygon;
import com.sankuai.meituan.mapsdk.maps.model.PolygonOptions;
import com.sankuai.meituan.mapsdk.maps.model.Polyline;
import com.sankuai.meituan.mapsdk.maps.model.PolylineOptions;
import com.sankuai.meituan.mapsdk.maps.model.Projection;
import com.sankuai.model.CollectionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**主地图fragment*/
public class UnityMapFragment extends BaseUnityMapFragment implements Loader.OnLoadCompleteListener,MTMap.OnIndoorStateChangeListener, MTMap.OnMapLoadedListener {

    /**路况开关状态*/
    private boolean trafficEnabled = false;

    /**
     * Only coarse location is requested or checked; initView fills this array, and the location
     * button, initLocationState and checkPermissions all test against it.
     */
    private String[] locationPermissions;

    private MapView mapView;

    /**
     * Read from mapView.getMap() in initMap and never reassigned; the overlay, padding, screenshot
     * and location-style methods check it for null before use.
     */
    private MTMap map;

    private ConstraintLayout functionContainer;

    private ConstraintLayout leftContainer;

    /**
     * Filled by onIndoorLevelActivated and shown or hidden by the indoor focus callbacks; a tapped
     * floor is applied to the map and then passed to mapEventListener.
     */
    private IndoorMapFloorView floorView;

    private SingleShowSearchView searchView;

    private ImageView trafficView;

    private AppCompatTextView switchView;

    private ImageView reportProblemView;

    private View searchBgView;

    private TextView zoomLevelText;

    /**MarkerHandler，用来处理marker事件*/
    private MarkerHandler markerHandler;

    /**定位模块，需要设置到地图上*/
    private u.a locationChangedListener;

    /**底部容器顶部的Y坐标，用来计算底部空间*/
    private float bottomOffset = 0;

    /**是否已经请求过定位权限*/
    private boolean permissionRequested = false;

    /**这个变量表示是否已经授权了定位权限*/
    private boolean locationPermissionGranted = false;

    /**表示是否开启了GPS定位功能*/
    protected boolean gpsEnabled = false;

    /**是否已开始监听定位Loader*/
    private boolean locationLoading = false;

    /**
     * 当前定位信息，初始为缓存的定位信息
     */
    private  Location cachedLocation = null;

    /**true表示已经检查过location cache*/
    private boolean cacheChecked = false;

    private boolean initialized = true;

    /**
     * 是否在获得定位后将地图移动到定位点
     */
    private boolean followUserLocation = true;

    /**location接口需要*/
    private Loader<Location> locationLoader;

    /**
     * Starts at half the screen width, set in observeViewModel, and is then overwritten by each
     * value from shareViewModel.rotation.
     */
    private float screenCenterX;

    /**
     * Zoom seen at the last map load or camera-change finish; onCameraChangeFinish compares the
     * new zoom with it to decide between a move report and a zoom report.
     */
    private float lastZoomLevel;

    /**
     * Stamped at the start of initMap; onMapLoaded subtracts it from the current time to report
     * the load duration in milliseconds.
     */
    private long mapStartTime = 0;

    /**
     * Set only after registerReceiver succeeds in initData, so onDestroy tries to unregister only
     * a receiver that was actually registered.
     */
    private boolean receiverRegistered = false;

    /**
     * Filled in onMapLoaded; camera-finish reports also send it, so reports made before the map
     * loads carry the default 0.
     */
    private long userId;

    /**
     * Filled in onMapLoaded and sent as a string joined with the report time, e.g. id "abc" at
     * time 1700 gives "abc1700".
     */
    private String sessionId;

    @Override
    public void onLoadComplete(Loader loader, Object data) {
        // The loader is registered with id 0 in startLocationLoader, and its data is cast to
        // Location before it reaches onLocationLoaded.
        onLocationLoaded(loader, (Location) data);
    }


    public static UnityMapFragment newInstance(Bundle bundle){
        UnityMapFragment fragment = new UnityMapFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * May be null; every button handler checks it before calling, and the statistics calls still
     * run without it.
     */
    private MapUiCallback uiCallback;

    /**
     * May be null; each map callback below checks it and then does nothing or returns its default.
     */
    private MapEventListener mapEventListener;

    /**
     * 设置搜索框背景阴影View visible
     * @param visible
     */
    public void setSearchBgVisible(boolean visible){
        // Returns early before initView has bound the views or once the fragment has no context.
        // The search view's elevation is 0 dp while the background view is visible and 8 dp while
        // it is gone.
        if (getContext() == null || searchBgView == null || searchView == null){
            return;
        }
        searchBgView.setVisibility( visible ? View.VISIBLE : View.GONE );
        if (visible){
            searchView.setElevation(DensityUtils.dp2px(getContext(),0));
        }else {
            searchView.setElevation(DensityUtils.dp2px(getContext(),8));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.c_fragment_unity_map;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        // Only views and listeners are bound here; initMap runs near the end, because the marker
        // handler created after it needs the map.
        locationPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
        mapView = view.findViewById(R.id.mv_unity);
        //地图功能按钮容器
        functionContainer = view.findViewById(R.id.cl_function);
        //地图左侧容器
        leftContainer = view.findViewById(R.id.cl_left_container);
        //楼层选择控件
        floorView = view.findViewById(R.id.map_floor);
        floorView.setOnIndoorMapItemClickListener( new IndoorFloorAdapter.FloorItemClickListener() {
            @Override
            public void onFloorClick(int level) {
                // The floor is switched on the map first, then the listener is told which level
                // was chosen.
                map.setIndoorFloor( level );
                if (mapEventListener != null) {
                    mapEventListener.onIndoorFloorSelected(level);
                }
            }
        });
        searchView = view.findViewById(R.id.single_search_view);
        // Places the search box just below the status bar by setting its Y directly.
        searchView.setY( DensityUtils.getStatusBarHeight( getContext() ) );
        searchView.setBackOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (uiCallback != null) {
                    uiCallback.onBackClick();
                }
                // The back click is reported whether or not a callback handled it.
                ExposureStatistics.reportBackClick(getPageId(), getTopMapSource(), getCityId());
            }
        });
        searchView.setInputOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View view) {
                if( uiCallback != null ){
                    uiCallback.onSearchClick();
                }
            }
        });
        //回我的位置
        ImageView locationView = view.findViewById(R.id.img_location);
        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //定位权限，如果没有权限则向用户弹权限弹框
                if (!checkPermissions(true, locationPermissions)){
                    return;
                }
                boolean consumed = false;
                if( uiCallback != null ){
                    consumed = uiCallback.onLocationClick();
                }
                // A callback that returns true takes over the tap, and the camera is not moved;
                // otherwise it animates to getCurrentLatLng().
                if( !consumed ){
                    animateToLatLng(getCurrentLatLng());
                }
                ExposureStatistics.reportLocationClick(getPageId(), getTopMapSource(), getCityId(), "MT");
            }
        });
        zoomLevelText = view.findViewById(R.id.tv_test_zoom_level);
        // Returning true consumes the long press, so it never turns into a click.
        locationView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        switchView = view.findViewById(R.id.tv_switch);
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( uiCallback != null ){
                    uiCallback.onSwitchClick();
                }
                // The switch tap is reported only while the button's text equals the
                // unity_map_back_business string; the callback runs for any text.
                if (switchView.getText().equals(getString(R.string.unity_map_back_business))){
                    ExposureStatistics.reportSwitchClick(getPageId(), getTopMapSource(), getCityId() );
                }
            }
        });
        reportProblemView = view.findViewById(R.id.img_report_problem);
        reportProblemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( uiCallback != null ){
                    uiCallback.onReportProblemClick();
                }
            }
        });
        trafficView = view.findViewById(R.id.img_traffic_state);
        trafficView.setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View view) {
                // A tap toggles from the saved trafficEnabled field, persists the new value and
                // shows a toast.
                setTrafficState(!trafficEnabled, true, true);
            }
        });
        trafficView.setY( DensityUtils.getStatusBarHeight( getContext() ) + searchView.getHeight() );

        // Must run before the marker handler is created, because MarkerHandlerImpl receives the
        // map that initMap obtains.
        initMap(savedInstanceState);

        markerHandler = new MarkerHandlerImpl(map, this);

        searchBgView = view.findViewById(R.id.search_bg_view);
        ConstraintLayout versionLayout = view.findViewById(R.id.cl_version);

        trafficView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        observeViewModel();
        // startLocationLoader uses this loader without a null check, so it has to exist before
        // initLocationState runs on resume.
        locationLoader = LocationHelper.createLocationLoader(getContext());
        //移动视角到cached location
        moveToCachedLocation();
        IntentFilter providerFilter = new IntentFilter();
        providerFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        // The receiver tracks location-provider changes so the loader can start when GPS is turned
        // on while the page is open.
        getContext().registerReceiver(providerReceiver, providerFilter);
        receiverRegistered = true;
    }


    /**
     * 描述：权限 GPS变动监听 广播
     */
    private final BroadcastReceiver providerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(action)) {
                LocationManager locationManager = (LocationManager) getContext()
                        .getSystemService(Context.LOCATION_SERVICE);
                // 判断GPS模块是否开启
                gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (!gpsEnabled) {
                    PageTracker2.trackView(getPageId(), "b_ditu_l69et43q_mv", getCityId(), new HashMap<String, Object>());
                } else {
                    if (locationPermissionGranted) {
                        startLocationLoader();
                    }
                }
            }
        }
    };




    @Override
    public void onStart() {
        super.onStart();
        // Each lifecycle step is forwarded to mapView after the fragment's own super call.
        mapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        //初始化定位状态
        initLocationState();
        onPageReady();
    }

    private void observeViewModel(){
        // The emitted Float is used as the Y of the bottom container's top edge. The function
        // buttons are moved so their bottom sits on it, e.g. offset 1500 with a 200 px container
        // gives Y 1300. The value is kept in bottomOffset for the scale-bar margin.
        shareViewModel.zoomLevel.observe(this, new Observer<Float>() {
            @Override
            public void onChanged(@Nullable Float offset) {
                if (offset != null) {
                    bottomOffset = offset;
                    functionContainer.setY( offset - functionContainer.getHeight());
                    boolean isScaleControlEnabled = map != null && map.getUiSettings() != null && map.getUiSettings().isScaleControlsEnabled();
                    if (isScaleControlEnabled) {
                        updateScaleControlMargin();
                    }
                }
            }
        });
        // The Integer goes straight to setVisibility, so emitted values must be non-null View
        // visibility constants; the scale margin is recomputed after the visibility change.
        shareViewModel.mapType.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer show) {

                reportProblemView.setVisibility( show );
                updateScaleControlMargin();
            }
        });
        shareViewModel.sceneType.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer show) {
                switchView.setVisibility( show );
                // The switch is reported as shown only when it becomes VISIBLE while its text is
                // the back-to-business string.
                if (show == View.VISIBLE && switchView.getText().equals(getString(R.string.unity_map_back_business))){
                    ExposureStatistics.reportSwitchShow(getPageId(), getTopMapSource(), getCityId() );
                }
            }
        });
        shareViewModel.trafficEnabled.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer show) {

                functionContainer.setVisibility( show );
                // The scale bar is turned on only when the function container becomes VISIBLE, and
                // off for INVISIBLE or GONE.
                setScaleControlsEnabled2(show == View.VISIBLE);
            }
        });
        shareViewModel.pageIndex.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer text) {
                // The emitted Integer is a string resource id, resolved here into the switch's
                // label.
                switchView.setText(getString(text));
            }
        });
        shareViewModel.pageSize.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer text) {
                // The emitted Integer is a drawable resource id. setCompoundDrawables draws a
                // drawable only if it has bounds, so the bounds are set to its minimum size first.
                Drawable drawable = getResources().getDrawable(text);
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                switchView.setCompoundDrawables(drawable,null,null,null);
            }
        });
        shareViewModel.shareStatus.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer show) {
                searchView.setShowMode( show );
            }
        });

        shareViewModel.shareChannels.observe(this, new Observer<List<String>>() {
            @Override
            public void onChanged(@Nullable List<String> text) {
                // Channels fill the hint text (type 1), tags the main text (type 0) and images the
                // main text with one centred keyword (type 2); see updateSearchText.
                updateSearchText(text,1);
            }
        });

        shareViewModel.shareTags.observe(this, new Observer<List<String>>() {
            @Override
            public void onChanged(@Nullable List<String> text) {
                updateSearchText(text,0);
            }
        });

        shareViewModel.shareImages.observe(this, new Observer<List<String>>() {
            @Override
            public void onChanged(@Nullable List<String> text) {
                updateSearchText(text,2);
            }
        });
        shareViewModel.rotation.observe(this, new Observer<Float>() {
            @Override
            public void onChanged(@Nullable Float f) {
                // Unboxes the emitted Float, so a null value cannot be stored.
                screenCenterX = f;
            }
        });
        shareViewModel.shareData.observe(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object o) {
                //删除屏幕内所有的markers
                List<Marker> children = map.getMapScreenMarkers();
                if (CollectionUtils.isEmpty(children))
                    return;
                for (Marker temp : children) {
                    temp.remove();
                }
            }
        });
        // Shifting right by one halves the width, e.g. 1080 px gives 540.
        screenCenterX = DensityUtils.getScreenWidth() >> 1;
        shareViewModel.center.observe(this, new Observer<LatLng>() {
            @Override
            public void onChanged(@Nullable LatLng location) {
                // Each new centre is animated to through animateToLatLng, which ignores null.
                animateToLatLng(location);
            }
        });
        shareViewModel.shareCount.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer status) {
            }
        });
    }

    /**
     * A null list leaves the current text unchanged. A one-item list shows that item alone. A
     * three-item list is shown as front, keyword and behind parts, e.g. ["near ", "noodles", "
     * shop"]. Any other size clears that kind of text. Type 1 writes hints and passes false to
     * setEllipsizedKeyword, types 0 and 2 write text and pass true, and other types clear both
     * texts and hints.
     */
    private void updateSearchText( List<String> text, int type ){
        if( text == null ){
            return;
        }
        switch ( type ){
            case 1:
                if( text.size() == 1 ){
                    searchView.setFrontHintText("");
                    searchView.setHintText( text.get(0));
                    searchView.setBehindHintText("");
                    return;
                }
                if( text.size() == 3 ){
                    searchView.setEllipsizedKeyword( text.get(0), text.get( 1 ), text.get( 2 ), false);
                }else {
                    searchView.clearAllHints();
                }
                break;
            case 0:
                if( text.size() == 1 ){
                    searchView.setFrontText("");
                    searchView.setText( text.get(0));
                    searchView.setBehindText("");
                    return;
                }
                if( text.size() == 3 ){
                    searchView.setEllipsizedKeyword(  text.get(0), text.get( 1 ), text.get( 2 ), true);
                }else {
                    searchView.clearAllTexts();
                }
                break;
            case 2:
                if( text.size() == 1 ){
                    // For type 2 a single item goes into the middle keyword slot with empty front
                    // and behind parts, not through setText.
                    searchView.setEllipsizedKeyword(  "", text.get( 0 ),  "", true);
                    return;
                }
                if( text.size() == 3 ){
                    searchView.setEllipsizedKeyword(  text.get(0), text.get( 1 ), text.get( 2 ), true);
                }else {
                    searchView.clearAllTexts();
                }
                break;
            default:
                searchView.clearAllTexts();
                searchView.clearAllHints();
                break;
        }

    }


    /**
     * The start time is taken before any map work so that onMapLoaded measures the whole setup. If
     * getCurrentLocation() returns a location, the second setCameraPosition replaces the first,
     * and its builder sets only the target, not the ZOOM_LEVEL_TENCENT zoom.
     */
    private void initMap(@Nullable Bundle savedInstanceState) {
        mapStartTime = System.currentTimeMillis();
        MapViewOptions options = new MapViewOptions();
        Location cachedLocation = getCurrentLocation();
        options.setCameraPosition(CameraPosition.builder().zoom(Constants.ZOOM_LEVEL_TENCENT).build());
        options.setZoomMode(x.AMAP);
        if (cachedLocation != null) {
            options.setCameraPosition(CameraPosition.builder().target(new LatLng(cachedLocation.getLatitude(), cachedLocation.getLongitude())).build());
        }
        // The options are applied before mapView.onCreate, and the map is read only after it.
        mapView.setMapViewOptions(options);
        mapView.onCreate(savedInstanceState);
        map = mapView.getMap();
        // Debug builds swap in a custom style path.
        if (DebugUtils.isDebug(getContext()) ) {
            mapView.setCustomMapStylePath("sankuai://tile/style?id=bootstrap_buqixing1_debug_xxx");
        }
        // The map key and UI settings are applied only when both the map and its UiSettings exist.
        // Rotation and tilt gestures and the built-in zoom buttons are turned off, and the scale
        // bar is turned on.
        if (map != null && map.getUiSettings() != null) {
            mapView.setMapKey(getString(R.string.map_unity_map_key));
            UiSettings settings = map.getUiSettings();
            settings.setZoomControlsEnabled(false);
            settings.setScaleControlsEnabled(true);
            settings.setGestureScaleByMapCenter(true);
            settings.setRotateGesturesEnabled(false);
            settings.setTiltGesturesEnabled(false);
            //立体建筑
            map.show3dBuilding(false);
            // This fragment receives load, POI, marker, touch, long-click, click and indoor
            // events; camera changes go through cameraChangeListener, which onDestroy removes.
            map.setOnMapLoadedListener(this);
            map.setOnMapPoiClickListener(this);
            map.setOnMarkerClickListener(this);
            mapView.setOnMapTouchListener(this);
            map.setOnMapLongClickListener(this);
            map.setOnMapClickListener(this);

            //室内地图支持
            map.setIndoorEnabled(true);
            //不显示室内地图楼层切换条,我们自己定制了一个
            map.setIndoorLevelPickerEnabled(false);
            map.setOnIndoorStateChangeListener(this);
            map.addOnCameraChangeListener(cameraChangeListener);
        }
        // The my-location layer is styled and then given a location source whose a(u.a) only
        // stores the listener in locationChangedListener. onLocationLoaded then hands each valid
        // fix to that listener, and the empty a() does nothing.
        if (map != null) {
            map.setMyLocationEnabled(true);
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.zIndex(4350.0F);
            myLocationStyle.myLocationType(5);
            myLocationStyle.radiusFillColor(getResources().getColor(R.color.color_location_circle));
            myLocationStyle.strokeColor(getResources().getColor(R.color.color_location_circle));
            myLocationStyle.strokeWidth(0);
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromView(BitmapUtils.createIconView(getContext(),R.drawable.ic_my_location)));
            map.setMyLocationStyle(myLocationStyle);
            map.setLocationSource(new u() {
                @Override
                public void a(u.a listener) {
                    locationChangedListener = listener;
                }

                @Override
                public void a() {
                }
            });
        }
    }

    /**
     * 地图初始化时尝试从缓存中获取location
     */
    private void moveToCachedLocation(){
        // Only a location that passes LocationHelper.isValidLocation is used. It seeds
        // cachedLocation, and with followUserLocation set the camera jumps without animation at
        // ZOOM_LEVEL_TENCENT. followUserLocation is not cleared here, so the first live fix can
        // still recenter the map.
        Location loc = LocationHelper.getCachedLocation();
        if (LocationHelper.isValidLocation(loc)) {
            cachedLocation = loc;
            MapLogger.StatisticsLogger.log("current location(from cache) is " + cachedLocation.toString());
            if (followUserLocation) {
                LatLng temp = new LatLng(cachedLocation.getLatitude(), cachedLocation.getLongitude());
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(temp, Constants.ZOOM_LEVEL_TENCENT));
                MapLogger.StatisticsLogger.log("animate user location(cache location) to center");
            }
        }
    }

    public void setScaleControlsEnabled2(boolean isEnable) {
        // map and its UiSettings are used without a null check, so this needs a map that initMap
        // actually obtained.
        map.getUiSettings().setScaleControlsEnabled(isEnable);
    }

    /**
     * With save false only the map layer and the button icon change, and trafficEnabled keeps the
     * saved value. The next button tap toggles from that saved value, e.g. saved false, shown
     * true, tap: setTrafficState(true, ...) saves true.
     */
    public void setTrafficState(boolean traffic, boolean save, boolean showToast) {
        if( save ) {
            MapPreferences.getInstance( getContext() ).setTrafficEnabled( traffic );
            this.trafficEnabled = traffic;
        }
        map.setTrafficEnabled(traffic);
        trafficView.setImageResource(traffic ? R.drawable.c_traffic_state_open : R.drawable.c_traffic_state_close);
        if (showToast) {
            ToastUtils.show( getActivity(), getString(traffic ? R.string.map_unity_map_traffic_state_open : R.string.map_unity_map_traffic_state_close), false);
        }
    }

    /** Shows or hides the traffic layer and its button state; the saved choice stays. */
    public void setTrafficEnabled(boolean enabled) {
        setTrafficState(enabled, false, false);
    }

    public int getMapType() {
        // Returns 0 when no map view is bound.
        return mapView == null ? 0 : mapView.getMapType();
    }

    /** The lines and areas the pages drew, by id. */
    private final Map<String, Object> overlays = new HashMap<>();

    /**
     * Returns "" when there is no map or the map returns no polyline, and registers nothing in
     * that case. An id already present is overwritten.
     */
    public String addPolyline(PolylineOptions options) {
        if (map == null) {
            return "";
        }
        Polyline polyline = map.addPolyline(options);
        if (polyline == null) {
            return "";
        }
        overlays.put(polyline.getId(), polyline);
        return polyline.getId();
    }

    /**
     * Same contract as addPolyline: "" on failure, otherwise the polygon is registered under its
     * id.
     */
    public String addPolygon(PolygonOptions options) {
        if (map == null) {
            return "";
        }
        Polygon polygon = map.addPolygon(options);
        if (polygon == null) {
            return "";
        }
        overlays.put(polygon.getId(), polygon);
        return polygon.getId();
    }

    /**
     * Drops the entry and removes the shape from the map. An unknown id, including "", finds null
     * and does nothing.
     */
    public void removeOverlay(String id) {
        Object overlay = overlays.remove(id);
        if (overlay instanceof Polyline) {
            ((Polyline) overlay).remove();
        } else if (overlay instanceof Polygon) {
            ((Polygon) overlay).remove();
        }
    }

    /**
     * The shape stays registered while hidden, so it can be shown again or removed later.
     */
    public void setOverlayVisible(String id, boolean visible) {
        Object overlay = overlays.get(id);
        if (overlay instanceof Polyline) {
            ((Polyline) overlay).setVisible(visible);
        } else if (overlay instanceof Polygon) {
            ((Polygon) overlay).setVisible(visible);
        }
    }

    public void setCustomMapStyle(String style) {
        if (mapView != null) {
            mapView.setCustomMapStylePath(style);
        }
    }

    @Override
    public LatLng getMapCenter() {
        // Returns null when there is no map.
        return map == null ? null : map.getMapCenter();
    }

    @Override
    public void setMyLocationEnabled(boolean enabled) {
        if (map != null) {
            map.setMyLocationEnabled(enabled);
        }
    }

    @Override
    public void setMyLocationStyle(MyLocationStyle style) {
        if (map != null) {
            map.setMyLocationStyle(style);
        }
    }

    @Override
    public void setMapPadding(int left, int top, int right, int bottom) {
        if (map != null) {
            map.setPadding(left, top, right, bottom);
        }
    }

    @Override
    public void getMapScreenShot(MTMap.OnMapScreenShotListener listener) {
        if (map != null) {
            map.getMapScreenShot(listener);
        }
    }

    public void setUiCallback(MapUiCallback uiCallback) {
        this.uiCallback = uiCallback;
    }


    @Nullable
    @Override
    public Location getLocation() {
        // Holds the latest valid live fix, or the valid cached fix set by moveToCachedLocation, or
        // null if neither has arrived.
        return cachedLocation;
    }

    /**
     * Tilt is reset to 0. Below Constants.ZOOM_LEVEL_THRESHOLD the zoom becomes clampZoom(0): 0 if
     * 0 lies in the map's zoom range, else ZOOM_LEVEL_TENCENT. A null map or target does nothing.
     */
    protected void animateToLatLng(LatLng latLng) {
        if( map == null || latLng == null ){
            return;
        }
        float zoom = clampZoom(0);
        float currentZoom = map.getZoomLevel();
        CameraPosition.Builder builder = CameraPosition.builder().tilt(0);
        //如果当前地图缩放等级不小于阈值，则使用当前地图等级
        if (map.getZoomLevel() < Constants.ZOOM_LEVEL_THRESHOLD) {
            builder.zoom(zoom);
        } else {
            builder.zoom(currentZoom);
        }
        builder.target(latLng);
        CameraPosition temp = builder.build();
        map.animateCamera(CameraUpdateFactory.newCameraPosition(temp));
    }

    /**
     * Does not pin the value to a bound: any zoom outside [min, max] becomes ZOOM_LEVEL_TENCENT,
     * e.g. 25 with max 20 gives ZOOM_LEVEL_TENCENT, while 12 stays 12.
     */
    public float clampZoom(float zoom) {
        if( zoom < map.getMinZoomLevel() || zoom > map.getMaxZoomLevel()){
            return Constants.ZOOM_LEVEL_TENCENT;
        }
        return zoom;
    }

    /**
     * 初始化位置状态
     */
    private void initLocationState() {
        // Without the permission, the prompt appears only if this instance has not asked yet and
        // the persisted count is below 1. Example: count 0 asks and stores 1, and a later launch
        // with count 1 does not ask. The count is stored before requesting with code 30009.
        // Without the permission after a request, nothing happens.
        if (!checkPermission(locationPermissions) && !permissionRequested) {
            int count = MapPreferences.getInstance(getContext().getApplicationContext()).getLocationRequestCount();
            if (count < 1) {
                permissionRequested = true;
                locationPermissionGranted = false;
                MapPreferences.getInstance(getContext().getApplicationContext()).setLocationRequestCount(count + 1);
                requestPermission(locationPermissions, 30009);
            }
        } else if (checkPermission(locationPermissions)) {
            // With the permission, the GPS state is read again and the loader starts only when GPS
            // is also on.
            locationPermissionGranted = true;
            LocationManager locationManager = (LocationManager) getContext()
                    .getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                // 判断GPS模块是否开启
                gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            }
            if (locationPermissionGranted && gpsEnabled) {
                startLocationLoader();
            }
        }
    }


    /**
     * 打开定位接口开关
     */
    private void startLocationLoader() {
        // Repeated calls are harmless: once a start has succeeded the flag blocks a second
        // registration. If registering or starting throws, the flag stays false and a later call
        // tries again.
        if (locationLoading) {
            return;
        }
        if (locationPermissionGranted) {
            try {
                //调用定位接口
                locationLoader.registerListener(0, UnityMapFragment.this);
                locationLoader.startLoading();
                locationLoading = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 定位回调方法
     */
    public void onLocationLoaded(Loader<Location> loader, Location location) {
        // Invalid fixes are dropped before any listener, the cache or the camera sees them.
        if (!LocationHelper.isValidLocation(location)) {
            return;
        }
        // A "heading" float in the extras is copied into the bearing; Bundle.getFloat gives 0 when
        // the key is absent.
        Bundle bundle = location.getExtras();
        if (bundle != null) {
            float bearing = bundle.getFloat("heading");
            location.setBearing(bearing);
        }
        if (locationChangedListener != null) {
            locationChangedListener.a(location);
        }
        // Runs once, on the first fix that finds cachedLocation set, and compares the two points.
        // Example: 80 m apart is reported through Sniffer.smell with both locations, and 30 m is
        // reported as normal. If no cache existed at the first fix, the next fix is compared with
        // the first one instead.
        if (!cacheChecked && cachedLocation != null) {
            cacheChecked = true;
            LatLng cacheLatLng = new LatLng(cachedLocation.getLatitude(), cachedLocation.getLongitude());
            LatLng lastLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            float distance = MapUtils.calculateLineDistance(cacheLatLng, lastLatLng);
            if (distance > 50) {
                Sniffer.smell(SnifferConstants.BUSINESS, "map_channel_location", "accuracy",
                        "缓存与实际定位超过50m", "diff is " + distance + "m, cache location is " + cachedLocation.toString() + "; real location is " + location.toString());
            } else {
                Sniffer.normal(SnifferConstants.BUSINESS, "map_channel_location", "accuracy");
            }
        }
        if( mapEventListener != null ){
            mapEventListener.onLocationChanged(location);
        }
        // Updated only after the comparison above, which needs the previous value.
        cachedLocation = location;
        MapLogger.StatisticsLogger.log("MapFragment: current location(from loader) is " + cachedLocation.toString());
        /*如果地图是初次加载，则默认移动到当前定位点*/
        if (followUserLocation && getView() != null) {
            // Cleared before moving, so only the first real fix recenters the map. Later fixes
            // reach the map and listeners without moving the camera. The move waits until the
            // fragment's view is attached: a fix from onResume comes before that, and View.post
            // holds the move until then.
            followUserLocation = false;
            final LatLng userLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            getView().post(new Runnable() {
                @Override
                public void run() {
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(userLatLng, Constants.ZOOM_LEVEL_TENCENT));
                    MapLogger.StatisticsLogger.log("animate user location(real location) to center");
                }
            });
        }
    }


    /**
     * Setting it back to true makes the next valid fix recenter the camera once more.
     */
    public void setFollowUserLocation(boolean followUserLocation) {
        this.followUserLocation = followUserLocation;
    }

    @Override
    public void setMapEnabled(boolean enable) {
        if (mapView != null) {
            // Enables or disables the whole map view, so touches on it are no longer handled while
            // it is disabled.
            mapView.setEnabled(enable);
        }
    }

    /**
     * These camera and projection overrides use the map directly with no null check, so they need
     * a map that initMap obtained.
     */
    @Override
    public void moveCamera(CameraUpdate update) {
        map.moveCamera(update);
    }

    @Override
    protected void animateCamera(@NonNull @NotNull CameraUpdate update) {
        map.animateCamera(update);
    }

    @Override
    protected float getZoom() {
        return map.getZoomLevel();
    }

    @Override
    protected Projection getProjection() {
        return map.getProjection();
    }



    @Override
    protected void onRestoreState(Bundle savedState) {
    }

    @Override
    public void onMapLoaded() {
        // The zoom at load becomes the baseline for the first camera-finish comparison.
        lastZoomLevel = map.getZoomLevel();
        Map emptyMap = new HashMap<String, Object>();
        // Load time is the current time minus mapStartTime, e.g. started at 1000 and loaded at
        // 2800 gives 1800 ms.
        emptyMap.put("mmc_value", System.currentTimeMillis() - mapStartTime);
        emptyMap.put("mmc_sdk", "4.3.2.140");
        emptyMap.put("mmc_page", getClass().getSimpleName());
        MmcReporter.report(getContext(),"mmc_data_map", "地图加载时长", emptyMap);
        long time = System.currentTimeMillis();
        // userId and sessionId are captured here once and reused by later camera reports.
        userId = UserCenter.getInstance(getContext()).getUserId();
        sessionId = AppInfoProvider.getInstance().getDeviceId(getContext());

        String mapCenter = MapUtils.latlngToStr(map.getMapCenter());
        String current = "0.0,0.0";
        Location location = getCurrentLocation();
        double lat = 0, lng = 0;
        if (location != null) {
            lat = getCurrentLocation().getLatitude();
            lng = getCurrentLocation().getLongitude();
        }
        // The order is longitude first, e.g. lat 30.5 and lng 114.3 give "114.3,30.5"; with no
        // location both are 0 and the string is "0.0,0.0".
        current = lng + "," + lat;
        ExposureStatistics.reportMapLoaded(getPageId(), mapCenter, current, getTopMapSource(), sessionId + time, time, userId, lastZoomLevel, getCityId());
    }

    /**
     * 添加marker
     */
    @Override
    public String addMarker( MarkerOptions options, boolean isBubble ){
        // Marker methods from here on forward unchanged to markerHandler, which initView creates,
        // so they must not run before initView.
        return markerHandler.addMarker( options, isBubble );
    }

    /**
     * 删除marker
     * @param markerId
     */
    @Override
    public void removeMarker( String markerId ){
        markerHandler.removeMarker( markerId );
    }

    @Override
    public void onCameraChangeStart( CameraPosition cameraPosition, boolean stop, CameraMapGestureType type ) {
        if( mapEventListener != null ){
            mapEventListener.onCameraChangeStart(cameraPosition, stop, type );
        }
    }

    @Override
    public void onCameraChangeFinish( CameraPosition cameraPosition, boolean stop, CameraMapGestureType type ) {
        // The listener is told first, then the change is reported. A zoom equal to lastZoomLevel
        // (per FloatUtils.isEqual) counts as a move; otherwise a zoom report carries the new and
        // old levels. Example: last 15, finish 15 is a move, and finish 16 is a zoom with 16 and
        // 15, after which the baseline is 16.
        if( mapEventListener != null ){
            mapEventListener.onCameraChangeFinish( cameraPosition, stop, type );
        }
        String mapCenter = MapUtils.latlngToStr( map.getMapCenter() );
        String current = "0.0,0.0";
        Location location = getCurrentLocation();
        double lat = 0, lng = 0;
        if (location != null) {
            lat = getCurrentLocation().getLatitude();
            lng = getCurrentLocation().getLongitude();
        }
        current = lng + "," + lat; ;
        long time = System.currentTimeMillis();
        if (FloatUtils.isEqual(lastZoomLevel, cameraPosition.zoom)) {
            ExposureStatistics.reportMapMove(getPageId(), mapCenter, current, getTopMapSource(),
                    sessionId + time, time, userId, lastZoomLevel, getCityId());
        } else {
            ExposureStatistics.reportMapZoom(getPageId(), cameraPosition.zoom, getTopMapSource(),
                    sessionId + time, lastZoomLevel, time, userId, getCityId());
        }
        lastZoomLevel = cameraPosition.zoom;
    }

    @Override
    public void onMapPoiClick( MapPoi mapPoi ) {
        if( mapEventListener != null ){
            mapEventListener.onMapPoiClick( mapPoi );
        }
    }

    @Override
    public boolean onMarkerClick( Marker marker ) {
        // Without a listener this returns false.
        if( mapEventListener != null ){
            return mapEventListener.onMarkerClick( marker );
        }
        return false;
    }

    @Override
    public void onTouch( MotionEvent motionEvent ) {
        if( mapEventListener != null ){
            mapEventListener.onTouch( motionEvent );
        }
    }

    @Override
    public boolean onIndoorBuildingFocused() {
        // The floor picker is shown first, then the scale-bar margin is recomputed after the
        // visibility change; this returns false.
        floorView.setVisibility( View.VISIBLE );
        updateScaleControlMargin();
        if( mapEventListener != null ){
            mapEventListener.onIndoorStateChanged( true );
        }
        return false;
    }

    @Override
    public boolean onIndoorLevelActivated(IndoorBuilding indoorBuilding) {
        //如果当前视野范围找不到室内地图，此方法会收到一次null的回调, 故此处加判断提前返回
        if (indoorBuilding == null || indoorBuilding.getIndoorLevelList() == null || indoorBuilding.getIndoorLevelList() != null && indoorBuilding.getIndoorLevelList().size() == 0) {
            return false;
        }
        floorView.setData( indoorBuilding);
        return false;
    }

    @Override
    public boolean onIndoorBuildingDeactivated() {
        // Hides the floor picker, recomputes the scale-bar margin and reports the indoor state as
        // false.
        floorView.setVisibility( View.GONE);
        updateScaleControlMargin();
        if( mapEventListener != null ){
            mapEventListener.onIndoorStateChanged( false );
        }
        return false;
    }

    /**
     * 通过margin将比例尺放在底部容器上方、左侧容器右边
     */
    private void updateScaleControlMargin() {
        // Posted to leftContainer so it runs after layout and uses measured sizes; if the fragment
        // has lost its context by then, it does nothing.
        leftContainer.post(new Runnable() {
            @Override
            public void run() {
                if( getContext() == null ){
                    return;
                }
                // Example: mapView 2000 px tall and bottomOffset 1500 give a 500 px gap plus 16
                // dp; the other margin is leftContainer's width plus 9 dp.
                int bottomMargin = (int) (mapView.getHeight() - bottomOffset) + DensityUtils.dp2px(getContext(), 16);
                map.getUiSettings().setScaleViewPositionWithMargin(0, 0, bottomMargin, leftContainer.getWidth() + DensityUtils.dp2px(getContext(), 9), 0);
            }
        });
    }

    @Override
    public void onMapLongClick( LatLng latLng ) {
        if( mapEventListener != null ){
            mapEventListener.onMapLongClick( latLng );
        }
    }

    @Override
    public void onMapClick(LatLng latLng ) {
        if( mapEventListener != null ){
            mapEventListener.onMapClick( latLng );
        }
    }

    /**
     * These methods, down to getStatusLabel, each forward their arguments to markerHandler and
     * return its result unchanged.
     */
    @Override
    public void putStringParam(String markerId, String text) {
        markerHandler.putStringParam(markerId, text);
    }

    @Override
    public void removeMarkerGroup(String markerId) {
        markerHandler.removeMarkerGroup( markerId );
    }

    @Override
    public void addMarkers(List<String> markerId) {
        markerHandler.addMarkers(markerId);
    }

    @Override
    public void hideMarker(String markerId) {
        markerHandler.hideMarker( markerId );
    }

    @Override
    public void setCustomIcon(BitmapDescriptor bitmapDescriptor) {
        markerHandler.setCustomIcon(bitmapDescriptor);
    }

    @Override
    public void removeCustomIcon(BitmapDescriptor bitmapDescriptor) {
        markerHandler.removeCustomIcon(bitmapDescriptor);
    }

    @Override
    public void clearMarker(String markerId) {
        markerHandler.clearMarker( markerId );
    }

    @Override
    public void setExtra(String markerId, String icon, Object text) {
        markerHandler.setExtra( markerId, icon, text );
    }

    @Override
    public void addMarkerIcon(String markerId, @NonNull @NotNull BitmapDescriptor bitmapDescriptor) {
        markerHandler.addMarkerIcon(markerId, bitmapDescriptor);
    }

    @Override
    public void setPageName(String markerId) {
        markerHandler.setPageName(markerId);
    }

    @Override
    public void putStringAttr(String markerId, String text) {
        markerHandler.putStringAttr(markerId,text);
    }

    @Override
    public Map<String, String> getMapParams() {
        return markerHandler.getMapParams();
    }
    @Override
    public String getStatusValue(String name) {
        return markerHandler.getStatusValue(name);
    }
    @Override
    public String getStatusLabel(String markerId) {
        return markerHandler.getStatusLabel(markerId);
    }

    @Override
    public void onMapEventHook() {
        if( mapEventListener != null ){
            mapEventListener.onMapEventHook();
        }
    }

    /**
     * 设置地图事件监听器
     */
    public void setMapEventListener( MapEventListener mapEventListener ){
        // Passing null stops all forwarding of map events.
        this.mapEventListener = mapEventListener;
    }

    /**
     * Returns true only when the permission is granted and gpsEnabled is true. gpsEnabled is not
     * re-read here; it holds the value from the last initLocationState or provider broadcast.
     * Missing permission clears locationPermissionGranted and, with request set, asks again with
     * code 30009. With permission but GPS off and request set, the settings dialog is shown
     * instead.
     */
    @Override
    public boolean checkPermissions(boolean request, String[] permissions) {
        boolean result = checkPermission(permissions);
        if (!result) {
            locationPermissionGranted = false;
            if (request) {
                requestPermission(permissions, 30009);
            }
        }else {
            //再判断GPS是否允许
            if (!gpsEnabled) {
                result = false;
                if (request) {
                    showLocationPermissionDialog();
                }
            }
        }
        return result;
    }

    /**
     * The negative button, labelled go_to_setting, opens the system location-source settings and
     * reports the click. It does nothing if there is no activity or the page id is empty, and the
     * positive button only closes the dialog.
     */
    protected void showLocationPermissionDialog() {
        new AlertDialog.Builder(getContext())
                .setTitle( getString(R.string.location_permission_not_allow) )
                .setMessage( getString(R.string.require_location_permission_des) )
                .setNegativeButton(getString(R.string.go_to_setting),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if( getActivity() == null || TextUtils.isEmpty( getPageId() ) ){
                                    return;
                                }
                                MapStatistics.reportLocationSettingClick(getPageId(), getCityId() );
                                getActivity().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        })
                .setPositiveButton(getString(R.string.not_now),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        })
                .show();
    }

    /**
     * Every entry must be PERMISSION_GRANTED; with an empty array the flag stays true. Only
     * request code 30009 sets locationPermissionGranted. Starting the loader is left to
     * initLocationState or the provider broadcast, and any denial is reported.
     */
    public void onLocationPermissionResult(int requestCode, @NonNull int[] grantResults) {
        boolean x = true;
        for (int item : grantResults) {
            x = x && (item == PackageManager.PERMISSION_GRANTED);
        }
        if (x) {
            switch (requestCode) {
                case 30009:
                    locationPermissionGranted = true;
                    break;
                default:
                    break;
            }
        } else {
            MapStatistics.reportPermissionDenied(getPageId(), getCityId());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause and stop are forwarded to mapView after the fragment's own handling.
        mapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The session tracker is cleared before the map view is destroyed.
        MapSessionTracker.clear();
        if (mapView != null) {
            mapView.onDestroy();
        }
        // The loader listener is unregistered only if startLocationLoader had registered it.
        if (locationLoading) {
            locationLoader.unregisterListener(this);
            locationLoading = false;
        }
        if (map != null) {
            map.removeOnCameraChangeListener(cameraChangeListener);
        }
        if( receiverRegistered  ) {
            try {
                // Wrapped in try/catch because unregisterReceiver throws IllegalArgumentException
                // for a receiver that is not registered.
                getContext().unregisterReceiver(providerReceiver);
            }catch( Exception e ){
                e.printStackTrace();
            }
        }
    }


    @Override
    public String getCityId() {
        // Empty string when no page parameters are set. The page on top gives them.
        List<BaseUnityMapFragment> pages = mapActivity == null ? null : mapActivity.getFragmentStack();
        // The top page is the last element of the fragment stack, e.g. stack [A, B] returns
        // B.getCityId().
        BaseUnityMapFragment pageParams = CollectionUtils.isEmpty(pages) ? null : pages.get(pages.size() - 1);
        if( pageParams == null ){
            return "";
        }
        return pageParams.getCityId();
    }

    @Override
    public String getPageName() {
        // Returns "" when there is no host activity; otherwise the activity supplies the top
        // page's name.
        return mapActivity == null ? "" : mapActivity.getTopPageName();
    }

    private void onPageReady(){

    }

    /**
     * Adapts the map's camera callbacks to the fragment's own handlers. UnityMapFragment.this is
     * needed in onCameraChangeFinish, because an unqualified call there would resolve to this
     * anonymous class's method of the same signature and recurse.
     */
    private final MTMap.OnCameraChangeListener cameraChangeListener = new OnCameraChangeExtraListener2() {
        @Override
        public void onCameraChange(CameraPosition position, boolean gesture, CameraMapGestureType type) {
            onCameraChangeStart(position, gesture, type);
        }

        @Override
        public void onCameraChangeFinish(CameraPosition position, boolean gesture, CameraMapGestureType type) {
            UnityMapFragment.this.onCameraChangeFinish(position, gesture,  type);
        }
    };
}
