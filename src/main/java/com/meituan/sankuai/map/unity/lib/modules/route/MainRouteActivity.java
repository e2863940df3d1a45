/*
 * Hosts the route-planning screen: a map, a search panel holding a start and an end point, and a
 * tab bar whose travel modes each swap in their own fragment, with the taxi tab being a web page
 * fed through a JS bridge. Launch extras or a restored bundle give the first points and mode;
 * location fixes, search results and swaps then rebuild the panel POIs and publish them on
 * DataCenter channels for the tab fragments. RouteViewModel observers turn city-id, bicycle,
 * taxi-validity, taxi-cost and storefront responses into shared fields and DataCenter posts, and
 * mStatusOfCityId records whether the device and the destination share a city. A feedback flow
 * captures a merged screenshot, shows a problem list and dialog, uploads picked images and submits
 * a report.
 */
package com.meituan.sankuai.map.unity.lib.modules.route;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.passport.UserCenter;
import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.asynctask.ImageUploadTask;
import com.meituan.sankuai.map.unity.lib.base.BaseMapActivity;
import com.meituan.sankuai.map.unity.lib.base.ConfigManager;
import com.meituan.sankuai.map.unity.lib.common.Constants;
import com.meituan.sankuai.map.unity.lib.common.DataCenter;
import com.meituan.sankuai.map.unity.lib.common.MockLocationConstants;
import com.meituan.sankuai.map.unity.lib.dialog.ProblemFeedbackDialog;
import com.meituan.sankuai.map.unity.lib.dialog.calback.ProblemFeedbackCallback;
import com.meituan.sankuai.map.unity.lib.interfaces.bizinterface.IMapChannelModule;
import com.meituan.sankuai.map.unity.lib.manager.ChannelResourceManager;
import com.meituan.sankuai.map.unity.lib.manager.LocationHelper;
import com.meituan.sankuai.map.unity.lib.manager.MrnPreloader;
import com.meituan.sankuai.map.unity.lib.models.base.HomePageCity;
import com.meituan.sankuai.map.unity.lib.models.base.MainRouteParam;
import com.meituan.sankuai.map.unity.lib.models.base.SearchParamModel;
import com.meituan.sankuai.map.unity.lib.models.poi.POI;
import com.meituan.sankuai.map.unity.lib.models.poi.ReGeoCodeResult;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.POIDetail;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.FrontDetail;
import com.meituan.sankuai.map.unity.lib.modules.route.model.CityLocateModel;
import com.meituan.sankuai.map.unity.lib.modules.route.model.PointGatherModel;
import com.meituan.sankuai.map.unity.lib.modules.route.model.TaxiOnlineCostModel;
import com.meituan.sankuai.map.unity.lib.modules.route.model.TaxiOnlineValidModel;
import com.meituan.sankuai.map.unity.lib.modules.route.model.TaxiState;
import com.meituan.sankuai.map.unity.lib.modules.route.viewmodel.FeedBackReportViewModel;
import com.meituan.sankuai.map.unity.lib.modules.route.viewmodel.RouteDataStore;
import com.meituan.sankuai.map.unity.lib.modules.route.viewmodel.RouteViewModel;
import com.meituan.sankuai.map.unity.lib.modules.route.viewmodel.VenusViewModel;
import com.meituan.sankuai.map.unity.lib.modules.search.business.SearchBusinessConfig;
import com.meituan.sankuai.map.unity.lib.modules.selectpoint.model.PointSelectorModel;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.bizcommon.BizCommonConfig;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.bizcommon.BusinessModuleFactory;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.bizcommon.MapChannelJsHandler;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.StartEndInfo;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.TabItem;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.TabListModel;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.view.MapTabView;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.viewmodel.TravelViewModel;
import com.meituan.sankuai.map.unity.lib.network.response.FeedbackResponse;
import com.meituan.sankuai.map.unity.lib.preference.MapPreferences;
import com.meituan.sankuai.map.unity.lib.statistics.EventTracker;
import com.meituan.sankuai.map.unity.lib.statistics.MapLogger;
import com.meituan.sankuai.map.unity.lib.statistics.MapStatistics;
import com.meituan.sankuai.map.unity.lib.statistics.RouteStatistics;
import com.meituan.sankuai.map.unity.lib.utils.AppInfoProvider;
import com.meituan.sankuai.map.unity.lib.utils.BitmapUtils;
import com.meituan.sankuai.map.unity.lib.utils.ClickListener;
import com.meituan.sankuai.map.unity.lib.utils.CoordinateUtils;
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils;
import com.meituan.sankuai.map.unity.lib.utils.DeviceInfoUtils;
import com.meituan.sankuai.map.unity.lib.utils.DistanceUtils;
import com.meituan.sankuai.map.unity.lib.utils.HomeCityProvider;
import com.meituan.sankuai.map.unity.lib.utils.MapNavigator;
import com.meituan.sankuai.map.unity.lib.utils.NetworkStateUtils;
import com.meituan.sankuai.map.unity.lib.utils.PermissionUtils;
import com.meituan.sankuai.map.unity.lib.utils.ToastUtils;
import com.meituan.sankuai.map.unity.lib.utils.WindowUtils;
import com.meituan.sankuai.map.unity.lib.views.FlowImageView;
import com.meituan.sankuai.map.unity.lib.views.OtherMapListView;
import com.meituan.sankuai.map.unity.lib.views.RouteMaskView;
import com.meituan.sankuai.map.unity.lib.views.SearchPanelView;
import com.meituan.sankuai.map.unity.lib.views.feedbackadapter.listener.FeedbackItemListener;
import com.meituan.sankuai.map.unity.lib.views.mapchanneltab.ChannelTab;
import com.meituan.sankuai.map.unity.lib.views.mapchanneltab.MapChannelTabSelectListener;
import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.MapUtils;
import com.sankuai.meituan.mapsdk.maps.MapView;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptorFactory;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.Marker;
import com.sankuai.meituan.mapsdk.maps.model.MyLocationStyle;
import com.sankuai.meituan.mapsdk.maps.model.Polyline;
import com.sankuai.titans.base.TitansFragment;
import com.sankuai.titans.protocol.services.IContainerAdapter;
import com.sankuai.titans.protocol.services.IContainerProvider;
import com.sankuai.titans.widget.MediaWidget;
import com.sankuai.titans.widget.PickerBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 路线主Tab页
 */
public class MainRouteActivity extends BaseMapActivity implements IContainerProvider {
    /**
     * Intent extra keys written by launchForResult and read back one by one in parsingIntent.
     */
    public static final String KEY_SOURCE = "key_source";
    public static final String KEY_TAXI_URL = "key_taxi_url";
    public static final String KEY_TAXI_EXTRA = "key_taxi_extra";

    /**
     * The origin POIDetail travels under this key and the destination under POI_DETAILS;
     * parsingIntent reads them into mOrigin and mPOIDetail.
     */
    public static final String POI_DETAILS_ORIGIN = "poi_details_dest";
    public static final String POI_DETAILS = "poi_details";
    public static final String TRIP_MODE = "trip_mode";
    public static final String DISTANCE = "distance";
    /**
     * Points are stored as strings: "," joins the two coordinates of one point and ";" joins
     * several points, e.g. getLocateAndTargetCityId builds "116.4,39.9;121.5,31.2" for a two-point
     * city query.
     */
    public static final String FLAG_INSIDE_LATLNG_SPLIT = ",";
    public static final String FLAG_BETWEEN_LATLNG_SPLIT = ";";

    /**
     * Static, so shared by every instance: launch sets it to 1, a search result (request 1006)
     * sets it to 2, and getEndPoiSource/getEndPoiId return the launch destination's fields only
     * while it is 1.
     */
    private static int flag_source;

    /**
     * Current travel mode key; parsingIntent or restoreParam may overwrite it or leave it null,
     * updateTab forces "driving" when the key is null or not offered, and each tab selection sets
     * it to the tab key.
     */
    protected String mode = "driving";
    protected double pointDistance;
    protected String routeSource;
    protected String taxiUrl;
    protected String taxiExtra;
    protected RouteStatistics mRouteStatistics = new RouteStatistics();
    protected POIDetail mPOIDetail;
    /**
     * Makes the "routetype"/"markertype" report go out only on the first storefront response of
     * this activity.
     */
    boolean paramReported = false;
    protected POIDetail mOrigin;
    /**
     * Tab key to fragment, filled once by initFragment; changeTab stops early when the selected
     * key has no entry here.
     */
    private Map<String, Fragment> mFragments = new HashMap<>();
    private RouteViewModel routeViewModel;
    private VenusViewModel venusViewModel;
    private PointSelectorModel mReGeoViewModel;
    private FeedBackReportViewModel feedBackReportViewModel;
    private MainRouteParam mainRouteParam;
    private Fragment currentFragment;
    /**
     * Fragment supplied by the taxi business module; it is told apart from the other tabs by
     * identity with currentFragment.
     */
    private Fragment taxiFragment;
    /**
     * Set on the first "h5PageReady" message while the taxi fragment is current, so the start/end
     * sync that follows page load runs once.
     */
    private boolean isTaxiH5Loaded = false;
    /**
     * Last start/end payload built for the taxi page, replaced by initTaxiFragment and
     * setStartAndEndPoint; the JS handler compares its type with incoming messages.
     */
    private StartEndInfo curTaxiStartEndInfo;
    private SearchPanelView searchPanel;
    /**
     * Availability flags and taxi fee fed by the RouteViewModel observers;
     * recommendBicycleTaxiState resets the taxi pair before each new query.
     */
    private boolean mBicycleValid = false;
    private boolean mTaxiValid = false;
    private int mTaxiCost = 0;
    /**
     * Returned by shouldSaveMapState while the transit fragment is current; the fragment changes
     * it through transitMapViewShow.
     */
    private boolean isTransitMapViewShow = true;
    private ImageView switchIV;
    private View highlightView;
    private LinearLayout toolBar;
    private MapChannelJsHandler jsHandler; //js调用native桥
    private View statusBar;
    private MapTabView mMapChannelTabLayout;
    private ImageView imgTrafficState;
    /**
     * Localized "my location" label read in onCreate; a panel POI carrying this name stands for
     * the device position, whose coordinates are filled from location fixes instead of being
     * fixed.
     */
    private String myLocationName = "";
    private OtherMapListView mOtherMapListView;
    /**
     * Empty until the first changeTab; initFragment only builds fragments while it is still empty.
     */
    private String mCurrentTab = "";
    /**
     * Holds the lat/lng string of the device position so a city-query response can be recognised
     * as the one for the device.
     */
    private CityLocateModel myLocationCityIdModel = new CityLocateModel();
    private POI mSelectPoint;
    /**
     * FrontDetail responses keyed by POI id, so requestFrontImage can skip the network for a
     * destination already fetched.
     */
    private HashMap<String, FrontDetail> mFrontAndCommentsResultHashMap = new HashMap<>();
    private boolean isSwitch = false;
    private Map<String, IMapChannelModule> businessModules;
    private RouteMaskView routeMaskView;
    private TextView mZoomLevelTv;


    /**
     * Null until the first fix reaches onLoadComplete; that first fix builds the panel POIs and
     * later fixes only move the "my location" point.
     */
    private Location currentLocation;
    /**
     * Position used for the cross-city mask, taken from the cached location or currentLocation
     * when addMask runs.
     */
    private Location mCurrentLocationForMask;
    private long mLocateCityIdForMask;
    private String mCityName;
    private String currentLocationAddress;
    private boolean isLocalCity;
    /**
     * True when the fix and the destination are more than 20 km apart; see isFar(LatLng, LatLng).
     */
    private boolean isFar;
    private FlowImageView mFlowImageList;
    private String errorType;
    private String searchRouteSource;
    private Object routeList;

    /**
     * Route type and chosen route index handed over by judgeScreenCapture and copied into the
     * feedback report.
     */
    private int mType;
    private int mCheckedRouteIndex;
    private int locationType;//定位类型打点, 国内同城1/异城2, 海外同城3/异城4
    private int mMarkerType = 0; // 终点图片打点类型
    private List<LatLng> mArrLinePoint;
    private ImageUploadTask mImgUploadTask;

    private boolean curTrafficState = false;
    /**
     * One-shot gate that lets showFeedBackList run once per capture, whichever of the 500 ms
     * timeout or the map screenshot callback comes first.
     */
    private AtomicBoolean mScreenShotswitch = new AtomicBoolean(false);
    private ProblemFeedbackDialog problemFeedbackDialog;
    private boolean isMrnPreload = false;
    private long requestPermissionTime;
    /**
     * Values of mStatusOfCityId, reported as "region_state": LOCAL when the device city equals the
     * destination city, DISTRICT when they differ, FAILURE when either is unknown.
     */
    private final static int STATUS_OF_CITYID_LOCAL = 0;
    private final static int STATUS_OF_CITYID_DISTRICT = 1;
    private final static int STATUS_OF_CITYID_FAILURE = 2;
    private int mStatusOfCityId = STATUS_OF_CITYID_FAILURE;


    /**
     * 外部启动入口，指定起点和终点
     *
     * @param activity
     * @param origin        - 起点信息
     * @param destination   - 终点信息
     * @param distance      - 点间距离
     * @param mapSourceAuth - 渠道号鉴权
     * @param isOverseas    - 是否为海外地图
     * @param tripMode      - 出行方式
     */
    public static void launch(@NonNull Context activity, POIDetail origin, POIDetail destination, double distance, @NonNull String mapSourceAuth, boolean isOverseas, String tripMode) {
        // Marks the launch destination as the source for getEndPoiSource/getEndPoiId, then
        // delegates with empty source, taxi URL and taxi extra.
        flag_source = 1;
        launchForResult(activity, origin, destination, distance, mapSourceAuth, isOverseas, tripMode, "", "", "");
    }

    /**
     * The Context is cast to Activity for startActivityForResult with request code 1001, so a
     * non-Activity context throws ClassCastException.
     */
    public static void launchForResult(@NonNull Context activity, POIDetail origin, POIDetail destination, double distance, @NonNull String mapSourceAuth, boolean isOverseas, String tripMode, String source, String taxiUrl, String taxiExtra) {
        adjustPoiDetail(origin);
        adjustPoiDetail(destination);
        Intent intent = new Intent(activity, MainRouteActivity.class);
        intent.putExtra(POI_DETAILS_ORIGIN, origin);
        intent.putExtra(POI_DETAILS, destination);
        intent.putExtra("key_access_key", mapSourceAuth);
        intent.putExtra("key_overseas", isOverseas);
        intent.putExtra(TRIP_MODE, tripMode);
        intent.putExtra(DISTANCE, distance);
        intent.putExtra(KEY_SOURCE, source);

        // The global default taxi URL replaces the caller's only when the caller passed none and a
        // default exists; otherwise the caller's value, even if empty, is stored.
        intent.putExtra(KEY_TAXI_URL, TextUtils.isEmpty(taxiUrl) && !TextUtils.isEmpty(BizCommonConfig.defaultTaxiUrl) ? BizCommonConfig.defaultTaxiUrl : taxiUrl);
        intent.putExtra(KEY_TAXI_EXTRA, taxiExtra);
        // Restricts the explicit intent to this app's package.
        intent.setPackage(activity.getPackageName());
        ((Activity) activity).startActivityForResult(intent, 1001);

    }

    /**
     * Gives a POI that reports isPdc() the from-type "PDC" when it has none; an existing from-type
     * is kept and a null POI is ignored.
     */
    private static void adjustPoiDetail(POIDetail poiDetail) {
        if (poiDetail != null && TextUtils.isEmpty(poiDetail.poiFromType)) {
            if (poiDetail.isPdc()) {
                poiDetail.poiFromType = "PDC";
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        WindowUtils.setupWindow(this);
        // Drops the saved fragment state before super.onCreate restores it, so no stale tab
        // fragments come back; initFragment and changeTab build them again from the tab list.
        if (savedInstanceState != null) {
            //不恢复系统保存的fragment状态
            try {
                savedInstanceState.remove("android:support:fragments");
                savedInstanceState.remove("android:fragments");
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }

        super.onCreate(savedInstanceState);
        mMapABKey = "ab_group_mmc_test_map_route";

        ConfigManager.INSTANCE.init(this);
        ChannelResourceManager.getInstance().preload();

        // Restored values replace what was read from the launch intent, and initStatisticsParam
        // runs afterwards so it sees the final origin and destination.
        restoreParam(savedInstanceState);
        initStatisticsParam();
        isSwitch = false;
        myLocationName = this.getResources().getString(R.string.my_location);
        // The layout must be in place before the map view is looked up and set up.
        setContentViewWithDataBinding(MainRouteActivity.this, R.layout.activity_route);
        mapView = findViewById(R.id.route_map_view);
        mZoomLevelTv = findViewById(R.id.show_maplevel);
        initMapView(mapView);
        displayMapStype(mode);
        // initMapListener and firstMoveTo both do nothing while mtMap is null.
        initMapListener();
        firstMoveTo();
    }

    /**
     * Registers the JS bridge, finds views and ViewModels, removes invalid start/end points, fills
     * the search panel and subscribes to every RouteViewModel result; super.initView runs last,
     * after all of this wiring.
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        jsHandler = new MapChannelJsHandler();
        jsHandler.registerBridge();

        registerJsHandler();
        TravelViewModel travelViewModel = ViewModelProviders.of(this).get(TravelViewModel.class);
        mMapChannelTabLayout = findViewById(R.id.map_channel_tabLayout);
        imgTrafficState = findViewById(R.id.img_traffic_state);
        statusBar = findViewById(R.id.status_bar);
        searchPanel = findViewById(R.id.search_panel);
        highlightView = findViewById(R.id.address_container);
        switchIV = findViewById(R.id.switch_icon);
        toolBar = findViewById(R.id.toolbar);
        mOtherMapListView = findViewById(R.id.other_map_list);
        routeMaskView = findViewById(R.id.view_route_mask);
        mFlowImageList = findViewById(R.id.iv_bottom_flow_list);
        routeViewModel = ViewModelProviders.of(this).get(RouteViewModel.class);
        venusViewModel = ViewModelProviders.of(this).get(VenusViewModel.class);
        mReGeoViewModel = ViewModelProviders.of(this).get(PointSelectorModel.class);
        feedBackReportViewModel = ViewModelProviders.of(this).get(FeedBackReportViewModel.class);

        initStatusBar();
        //判断起点和终点是否一样，若一样，则终点置空
        if (mOrigin != null && TextUtils.equals(mOrigin.name, myLocationName) &&
                mPOIDetail != null && TextUtils.equals(mPOIDetail.name, myLocationName)) {
            if (isMyLocationEnable()) {
                ToastUtils.show(MainRouteActivity.this, this.getResources().getString(R.string.orgin_and_dest_is_same), false);
            }
            mPOIDetail = null;
        }

        // Same check by coordinates: both points are compared as "lng,lat" strings and a match
        // drops the destination.
        if (mOrigin != null && mPOIDetail != null && CoordinateUtils.isSameLocation(mOrigin.longitude + FLAG_INSIDE_LATLNG_SPLIT + mOrigin.latitude, mPOIDetail.longitude + FLAG_INSIDE_LATLNG_SPLIT + mPOIDetail.latitude)) {
            ToastUtils.show(MainRouteActivity.this, this.getResources().getString(R.string.orgin_and_dest_is_same), false);
            mPOIDetail = null;
        }

        // A "my location" end cannot be resolved while location is unavailable, so it is removed.
        if (mOrigin != null && (TextUtils.equals(mOrigin.name, myLocationName)) && !isMyLocationEnable()) {
            mOrigin = null;
        }


        if (mPOIDetail != null && (TextUtils.equals(mPOIDetail.name, myLocationName)) && !isMyLocationEnable()) {
            mPOIDetail = null;
        }

        // Numeric ids are turned into text by string concatenation, so an id of 0 becomes "0"
        // rather than empty.
        POI mStartPOI = mOrigin == null ? null : createPoi(
                mOrigin.poiId + "", mOrigin.id + "", mOrigin.name, mOrigin.addr, mOrigin.longitude + FLAG_INSIDE_LATLNG_SPLIT + mOrigin.latitude, mOrigin.cityId, mOrigin.cityName, mOrigin.poiType, mOrigin.poiFromType);

        // A "my location" start keeps no coordinates here; onLoadComplete fills them from the
        // first fix.
        if (TextUtils.equals(mOrigin != null ? mOrigin.name : null, myLocationName)) {
            mStartPOI.setLocation(null);
        }

        POI mEndPOI = mPOIDetail == null ? null : createPoi(
                mPOIDetail.poiId + "", mPOIDetail.id + "", mPOIDetail.name, mPOIDetail.addr, mPOIDetail.longitude + FLAG_INSIDE_LATLNG_SPLIT + mPOIDetail.latitude, mPOIDetail.cityId, mPOIDetail.cityName, mPOIDetail.poiType, mPOIDetail.poiFromType);

        if (TextUtils.equals(mPOIDetail != null ? mPOIDetail.name : null, myLocationName)) {
            mEndPOI.setLocation(null);
        }

        searchPanel.initView(mStartPOI, mEndPOI);

        // The third argument is true only for the "mthome" map source.
        mMapChannelTabLayout.init(travelViewModel, this, "mthome".equals(this.mMapSource));
        initTabClickListener();
        // Asks for the tab list; its result arrives in the OnGetResultListener set by
        // initTabClickListener, which builds fragments and picks the first tab.
        mMapChannelTabLayout.requestTabs(locateCityId, mCurLocation);
        EventTracker.reportRouteEntry(this.mMapSource, mPOIDetail != null ? mPOIDetail.distance : 0);
        requestFrontImage();
        addMask();

        // Taxi availability is open only when the open status is 1. If open, the start city is
        // known and transit is the tab, the cost is fetched and costResult posts the state;
        // otherwise the state is posted now with cost 0.
        routeViewModel.validResult.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handle((TaxiOnlineValidModel) o);
            }

            public void handle(@Nullable TaxiOnlineValidModel taxiOnlineValidModel) {
                if (taxiOnlineValidModel != null) {
                    mTaxiValid = taxiOnlineValidModel.getOpenStatus() == 1;
                    if (mTaxiValid && searchPanel.getStartPoi() != null && searchPanel.getStartPoi().getCityID() > 0 && TextUtils.equals(mCurrentTab, "transit")) {
                        getTaxiCost();
                        return;
                    }
                }

                DataCenter.getInstance().with("taxi_cost_changed").postValue(new TaxiState(mTaxiValid, 0));
            }
        });

        // Posts the fee with the current validity flag; a null response posts cost 0, so listeners
        // always get a state.
        routeViewModel.costResult.observe(this, new Observer() {

            @Override
            public void onChanged(@Nullable Object o) {
                handle((TaxiOnlineCostModel) o);
            }

            public void handle(@Nullable TaxiOnlineCostModel taxiOnlineCostModel) {
                if (taxiOnlineCostModel != null) {
                    mTaxiCost = taxiOnlineCostModel.getFee();
                    DataCenter.getInstance().with("taxi_cost_changed").postValue(new TaxiState(mTaxiValid, mTaxiCost));
                } else {
                    DataCenter.getInstance().with("taxi_cost_changed").postValue(new TaxiState(mTaxiValid, 0));
                }
            }
        });
        // Each response answers one lat/lng query and is matched to the device point (when the
        // start is "my location"), the start point or the end point. Device or start matches
        // refresh bicycle/taxi state for that city; an end match may fetch the taxi cost. A null
        // or non-positive city disables bicycle and taxi and marks FAILURE.
        routeViewModel.cityResult.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handle((CityLocateModel) o);
            }

            public void handle(@Nullable CityLocateModel cityLocateModel) {
                if (cityLocateModel != null && cityLocateModel.getCityId() > 0) {
                    // Applies the city to the matching panel POIs and may show the cross-city mask
                    // before the branches below use those cities.
                    MainRouteActivity.this.setCityIdModel(cityLocateModel);

                    if (TextUtils.equals(cityLocateModel.getLatLng(), myLocationCityIdModel.getLatLng()) && TextUtils.equals(searchPanel.getOriginName(), MainRouteActivity.this.getString(R.string.my_location))) {
                        recommendBicycleTaxiState(cityLocateModel.getCityId());
                    } else if (TextUtils.equals(cityLocateModel.getLatLng(), searchPanel.getStartPoint())) {
                        recommendBicycleTaxiState(cityLocateModel.getCityId());
                    } else if (TextUtils.equals(cityLocateModel.getLatLng(), searchPanel.getEndPoint())) {
                        if (mTaxiValid && searchPanel.getStartPoi() != null && searchPanel.getStartPoi().getCityID() > 0) {
                            if (TextUtils.equals(mCurrentTab, "transit")) {
                                getTaxiCost();
                            } else {
                                mTaxiCost = 0;
                                DataCenter.getInstance().with("taxi_cost_changed").postValue(new TaxiState(mTaxiValid, 0));
                            }
                        } else {
                            DataCenter.getInstance().with("taxi_cost_changed").postValue(new TaxiState(mTaxiValid, 0));
                        }

                    }
                } else {
                    DataCenter.getInstance().with("bicycle_valid_changed").postValue(false);
                    DataCenter.getInstance().with("taxi_cost_changed").postValue(new TaxiState(false, 0));
                    mStatusOfCityId = STATUS_OF_CITYID_FAILURE;
                }
            }

        });
        // Answer to the combined query from getLocateAndTargetCityId. With two positive ids, equal
        // ids mean LOCAL; different ids mean DISTRICT, and the mask shows the name of the entry
        // whose lat/lng equals the mask location, at most once per user and only with location
        // enabled. E.g. [city 1 at the device, city 2 at the destination] gives DISTRICT and the
        // mask shows city 1's name.
        routeViewModel.citiesResult.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handle((ArrayList<CityLocateModel>) o);
            }

            public void handle(@Nullable ArrayList<CityLocateModel> cityLocateModels) {
                if (cityLocateModels != null && cityLocateModels.size() > 1 && cityLocateModels.get(0).getCityId() > 0 && cityLocateModels.get(1).getCityId() > 0) {
                    if (cityLocateModels.get(0).getCityId() == cityLocateModels.get(1).getCityId()) {
                        mStatusOfCityId = STATUS_OF_CITYID_LOCAL;
                        return;
                    }
                    mStatusOfCityId = STATUS_OF_CITYID_DISTRICT;
                    for (CityLocateModel cityLocateModel : cityLocateModels) {
                        // 找到定位点对应的城市后展示跨城提示
                        if (!(mCurrentLocationForMask != null &&
                                MapUtils.latlngToStr(new LatLng(mCurrentLocationForMask.getLatitude(), mCurrentLocationForMask.getLongitude())).equals(cityLocateModel.getLatLng())
                                && !MapPreferences.getInstance(mContext)
                                .isMaskShown(UserCenter.getInstance(mContext).getUserId())
                                && isMyLocationEnable())) {
                            continue;
                        }
                        showMask(cityLocateModel.getCityName());
                        // The mask tip also gets the formatted address of the device position from
                        // the reverse-geocode observer.
                        requestReGeo(new LatLng(mCurrentLocationForMask.getLatitude(),
                                mCurrentLocationForMask.getLongitude()));
                        break;
                    }
                    return;
                }

                // Without two valid city ids, this handler finishes by storing
                // STATUS_OF_CITYID_FAILURE.
                mStatusOfCityId = STATUS_OF_CITYID_FAILURE;
            }

        });
        // Only the exact text "true" enables bicycle; null, empty or any other text posts false.
        routeViewModel.stringResult.observe(this, new Observer() {

            @Override
            public void onChanged(@Nullable Object o) {
                handle((String) o);
            }

            public void handle(@Nullable String isBicycleValid) {
                mBicycleValid = !TextUtils.isEmpty(isBicycleValid) && TextUtils.equals(isBicycleValid, "true");
                DataCenter.getInstance().with("bicycle_valid_changed").postValue(mBicycleValid);
            }
        });

        // A status of 200 closes an open dialog and toasts success. Any other result, or a null
        // one, shows error type 3 on the dialog, or a toast when the dialog was never created.
        feedBackReportViewModel.getResult().observe(this, new Observer<FeedbackResponse>() {
            @Override
            public void onChanged(@Nullable FeedbackResponse feedbackResponse) {
                if (feedbackResponse != null && feedbackResponse.status == 200) {
                    if (problemFeedbackDialog != null && problemFeedbackDialog.isShowing()) {
                        problemFeedbackDialog.dismiss();
                        ToastUtils.show(MainRouteActivity.this, MainRouteActivity.this.getResources().getString(R.string.mapchannel_feed_back_success), false);
                    }
                } else {
                    if (problemFeedbackDialog != null) {
                        problemFeedbackDialog.showErrorType(3);
                    } else {
                        ToastUtils.show(MainRouteActivity.this, MainRouteActivity.this.getResources().getString(R.string.route_feedback_report_error), false);
                    }
                }
            }
        });

        // Caches the storefront data by POI id. More than one front image with comments sets
        // marker type 1, more than one front image alone sets 2; otherwise the type
        // requestFrontImage left is kept. An empty string on "store_front_image" serves only as a
        // change signal.
        routeViewModel.poiDetail.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handle((FrontDetail) o);
            }

            public void handle(@Nullable FrontDetail frontDetail) {
                if (frontDetail != null) {
                    mFrontAndCommentsResultHashMap.put(frontDetail.getPoiId(), frontDetail);
                    if (frontDetail.getFronts() != null && frontDetail.getFronts().size() > 1 && frontDetail.getComments() != null && frontDetail.getComments().size() > 0) {
                        MapStatistics.markerType = 1;
                        DataCenter.getInstance().with("store_front_image").postValue("");
                    } else if (frontDetail.getFronts() != null && frontDetail.getFronts().size() > 1) {
                        MapStatistics.markerType = 2;
                        DataCenter.getInstance().with("store_front_image").postValue("");
                    }
                }

                // Kept so onResume can restore the static MapStatistics.markerType, which other
                // screens may have changed.
                mMarkerType = MapStatistics.markerType;
                if (!paramReported) {
                    paramReported = true;
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("routetype", "" + mCurrentTab);
                    hashMap.put("markertype", "" + MapStatistics.markerType);
                    RouteStatistics.instance.reportRouteParams(hashMap);
                }
            }
        });

        // A known origin city drives the bicycle/taxi queries at once; otherwise the panel points'
        // cities are looked up first and cityResult continues from there.
        if (mOrigin != null) {
            if (mOrigin.cityId <= 0) {
                requestCityId(null);
            } else {
                recommendBicycleTaxiState(mOrigin.cityId);
            }
        }

        searchPanel.setOnSearchClickListener(new SearchPanelView.SearchPanelListener() {
            @Override
            public void onTextFieldClick(View v, boolean isStartPoint) {
                // Reports the tap with which field, map source and city status before leaving for
                // the search page.
                HashMap<String, Object> searchActivityParams = new HashMap<>();

                searchActivityParams.put("point_type", isStartPoint ? "start" : "end");
                searchActivityParams.put("mapsource", mMapSource);
                searchActivityParams.put("region_state", mStatusOfCityId);
                mcReport("b_ditu_b02uj5vg_mc", searchActivityParams);

                int type = isStartPoint ? 1 : 2;
                SearchParamModel searchStartParam = null;
                if (searchPanel.getStartPoi() != null) {
                    final POI s = searchPanel.getStartPoi();
                    // A point whose location string does not parse is passed to the search page as
                    // null.
                    LatLng start = MapUtils.strToLatlng(s.getLocation());
                    if (start != null) {
                        searchStartParam = new SearchParamModel(start.latitude, start.longitude, s.getName(), s.getAddress(),
                                s.getMeituanId(), s.getPoiId(), s.getCityName(), "", s.getPoiType());
                        searchStartParam.poiFromType = s.getPoiFromType();
                    }
                }
                SearchParamModel searchEndParam = null;
                if (searchPanel.getEndPoi() != null) {
                    final POI e = searchPanel.getEndPoi();
                    LatLng end = MapUtils.strToLatlng(e.getLocation());
                    if (end != null) {
                        searchEndParam = new SearchParamModel(end.latitude, end.longitude, e.getName(), e.getAddress(),
                                e.getMeituanId(), e.getPoiId(), e.getCityName(), "", e.getPoiType());
                        searchEndParam.poiFromType = e.getPoiFromType();
                    }
                }

                SearchBusinessConfig.routeTab = mCurrentTab;

                // Request code 1006; the chosen points come back through onActivityResult.
                MapNavigator.openSearch(MainRouteActivity.this, null, 0, mMapSource, "select_travel", searchStartParam, searchEndParam, type, mode, 1006);
            }

            @Override
            public void onExchange(View SearchStartView, View SearchEndView) {
                // Runs after the panel has swapped its fields, so each view's tag already holds
                // the POI now shown in it; availability is fetched for the new start city, or
                // cities are looked up when it is unknown.
                isSwitch = !isSwitch;
                final POI startPoi = (POI) SearchStartView.getTag();
                final POI endPoi = (POI) SearchEndView.getTag();

                if (startPoi != null && startPoi.getCityID() > 0) {
                    recommendBicycleTaxiState(startPoi.getCityID());
                } else {
                    requestCityId(null);
                }
                startEndChange(startPoi, endPoi);
                requestFrontImage();

                mcReport("b_ditu_07tpufxr_mc", null);
            }

            @Override
            public void onInputReset() {
                // Resets the start label according to whether the taxi fragment is current.
                changeTagName(null);
            }

            @Override
            public void onBackClick() {
                onBackPressed();
            }
        });

        mFlowImageList.setOnItemCloseClick(new FlowImageView.OnItemCloseClickListener() {
            @Override
            public void onItemClose() {
                feedbackCloseClick();
            }
        });

        routeMaskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                routeMaskView.setVisibility(View.GONE);
            }
        });


        // A user toggle both persists the new traffic state and shows a toast.
        imgTrafficState.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                setTrafficEnable(!curTrafficState, true, true);
            }
        });

        // Runs after the views, observers and listeners above are ready.
        super.initView(savedInstanceState);
    }

    /**
     * Sizes the spacer view to the system status bar height so the content starts below it.
     */
    private void initStatusBar() {
        ViewGroup.LayoutParams layoutParams = statusBar.getLayoutParams();
        layoutParams.height = DensityUtils.getStatusBarHeight(mContext);
        statusBar.setLayoutParams(layoutParams);
        statusBar.setVisibility(View.VISIBLE);
    }

    /**
     * The reverse-geocode result arrives through the observer added by addReGeoObserver.
     */
    private void requestReGeo(LatLng selectLatLng) {
        mReGeoViewModel.fetchRegeo(selectLatLng, -1, "GENERAL", getLifecycle());
    }

    /**
     * Appends the formatted address to the mask tip, but only while the mask is visible; other
     * responses are ignored.
     */
    private void addReGeoObserver() {
        mReGeoViewModel.getRegeoResult().observe(this, new Observer<ReGeoCodeResult>() {
            @Override
            public void onChanged(@Nullable ReGeoCodeResult push) {
                handle(push);
            }

            public void handle(@Nullable ReGeoCodeResult response) {
                if (response != null && routeMaskView.getVisibility() == View.VISIBLE) {
                    routeMaskView.appendTip(response.getFormattedAddress());
                }
            }
        });
    }

    /**
     * Places the mask cutout over the address fields: left at the highlight view, right stopping
     * before the swap icon and its end margin, top at toolbar padding plus panel padding plus
     * status bar height, bottom half the highlight height lower. E.g. paddings 10 and 8, status
     * bar 24, height 100 give top 42 and bottom 92. Storing the user id as "mask shown" stops
     * later calls.
     */
    private void showMask(String cityName) {
        routeMaskView.setMaskMargins(
                highlightView.getLeft(),
                highlightView.getRight() - switchIV.getWidth() - ((ConstraintLayout.LayoutParams) switchIV.getLayoutParams()).getMarginEnd(),
                toolBar.getPaddingTop() + searchPanel.getPaddingTop() + DensityUtils.getStatusBarHeight(this),
                toolBar.getPaddingTop() + searchPanel.getPaddingTop() + DensityUtils.getStatusBarHeight(this) + highlightView.getHeight() / 2
        );

        routeMaskView.appendTip(cityName);

        if (routeMaskView.getVisibility() != View.VISIBLE) {
            routeMaskView.setVisibility(View.VISIBLE);
        }
        MapPreferences.getInstance(this).setMaskShown(UserCenter.getInstance(this).getUserId());
    }

    /**
     * Only users who have not seen the mask get the city comparison. With a usable position the
     * query starts; without one the status becomes FAILURE. If the mask was already shown the
     * status is left as is.
     */
    private void addMask() {
        boolean showMask = MapPreferences.getInstance(this).isMaskShown(UserCenter.getInstance(this).getUserId());

        // The cached fix is preferred over currentLocation, which may still be null this early.
        mCurrentLocationForMask = (LocationHelper.getCachedLocation() != null) ? LocationHelper.getCachedLocation() : (currentLocation != null ? currentLocation : null);
        if (!showMask && mCurrentLocationForMask != null && isMyLocationEnable()) {
            getLocateAndTargetCityId();
        } else if (!showMask && (mCurrentLocationForMask == null || !isMyLocationEnable())) {
            mStatusOfCityId = STATUS_OF_CITYID_FAILURE;
        }

    }

    /**
     * Builds one "lng,lat;lng,lat" query for the device and destination cities and sends it,
     * together with the reverse-geocode observer, only when the string is not empty.
     */
    private void getLocateAndTargetCityId() {
        StringBuilder locationBuilder = new StringBuilder();

        // When the fix already carries a positive "cityid_mt", that city and its name are used
        // directly and the device point is left out of the query below; its lat/lng key is stored
        // in "lat,lng" order here.
        if (mCurrentLocationForMask.getExtras() != null && mCurrentLocationForMask.getExtras().getLong("cityid_mt") > 0) {
            mLocateCityIdForMask = mCurrentLocationForMask.getExtras().getLong("cityid_mt");
            mCityName = mCurrentLocationForMask.getExtras().getString("city");
            myLocationCityIdModel.setLatLng(mCurrentLocationForMask.getLatitude() + FLAG_INSIDE_LATLNG_SPLIT + mCurrentLocationForMask.getLongitude());
        }


        // The device point is queried only when its city is still unknown and its coordinates are
        // valid.
        if (mLocateCityIdForMask <= 0 && CoordinateUtils.isValidCoordinate(mCurrentLocationForMask.getLatitude(), mCurrentLocationForMask.getLongitude())) {
            locationBuilder.append(mCurrentLocationForMask.getLongitude());
            locationBuilder.append(FLAG_INSIDE_LATLNG_SPLIT);
            locationBuilder.append(mCurrentLocationForMask.getLatitude());
            locationBuilder.append(FLAG_BETWEEN_LATLNG_SPLIT);
        }

        if (mPOIDetail != null && CoordinateUtils.isValidCoordinate(mPOIDetail.latitude, mPOIDetail.longitude)) {
            locationBuilder.append(mPOIDetail.longitude);
            locationBuilder.append(FLAG_INSIDE_LATLNG_SPLIT);
            locationBuilder.append(mPOIDetail.latitude);
            locationBuilder.append(FLAG_BETWEEN_LATLNG_SPLIT);
        }

        // Removes the trailing ";" left by the last appended point, e.g. "116.4,39.9;121.5,31.2;"
        // becomes "116.4,39.9;121.5,31.2".
        if (locationBuilder.length() > 0 && locationBuilder.lastIndexOf(FLAG_BETWEEN_LATLNG_SPLIT) == locationBuilder.length() - 1) {
            locationBuilder.deleteCharAt(locationBuilder.length() - 1);
        }
        if (!TextUtils.isEmpty(locationBuilder.toString())) {
            addReGeoObserver();
            routeViewModel.queryCityInfo(locationBuilder.toString(), getLifecycle());
        }

    }


    /**
     * Merged screenshot of the screen and the map; null until the map screenshot arrives, and
     * handed to the feedback dialog as it is at that moment.
     */
    Bitmap capturePic;

    public Bitmap getScreenCapture() {
        return capturePic;
    }

    View rootView;

    /**
     * Stores the route context for a later report, grabs the window drawing cache, resets the gate
     * and the picture, then races a 500 ms timeout against the map screenshot. The first to finish
     * shows the problem list; a screenshot arriving after the timeout still fills capturePic.
     * Without a map only the timeout path runs.
     */
    public void judgeScreenCapture(final int type, final int routeType, final int checkRouteIndex,
                                   final String searchRouteSource, final Object routeList) {
        mType = routeType;
        mCheckedRouteIndex = checkRouteIndex;
        this.searchRouteSource = searchRouteSource;
        this.routeList = routeList;

        rootView = getWindow().getDecorView();
        rootView.invalidate();
        rootView.setDrawingCacheEnabled(true);
        final Bitmap whole = getWindow().getDecorView().getDrawingCache();
        mScreenShotswitch.getAndSet(false);
        capturePic = null;
        //捕获截图超时时间为500ms
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                syncShowFeedBackList();
            }
        }, 500L);

        if (mapView != null && mapView.getMap() != null) {
            mapView.getMap().getMapScreenShot(new MTMap.OnMapScreenShotListener() {
                @Override
                public void onMapScreenShot(Bitmap bitmap, int i) {
                }

                @Override
                public void onMapScreenShot(Bitmap bitmap) {
                    syncShowFeedBackList();
                    if (bitmap != null) {
                        // The merge needs the window bitmap taken above, the map bitmap and the
                        // views that position them.
                        capturePic = BitmapUtils.mergeMapScreenShot(whole, rootView, bitmap, mapView, type);
                    }
                }
            });
        }

    }

    private void syncShowFeedBackList() {
        //保证全局变量screenShotswitch只被使用一次
        if (mScreenShotswitch.compareAndSet(false, true)) {
            // compareAndSet flips the gate from false to true once, so the second caller in the
            // race does nothing.
            showFeedBackList();
        }
    }

    /**
     * Route type 2 shows the driving variant of the list. A picked problem either opens the PDC
     * page, when it concerns the end POI and a URL can be built, or opens the feedback dialog;
     * either way the choice is reported.
     */
    public void showFeedBackList() {
        boolean isDriving = mType == 2;
        mFlowImageList.showBottomImageViewList(this, 4, isDriving, new FeedbackItemListener() {
            @Override
            public void onItemClick(Object data, int lastIndex) {
                if (data != null) {
                    errorType = data.toString();

                    POI mEndPOI = getEndPoi();
                    if (feedBackReportViewModel.isErrorForPoi(errorType, mEndPOI)) {
                        // 跳转PDC
                        String pdcUrl = feedBackReportViewModel.buildPdcUrl(mEndPOI);
                        if (!TextUtils.isEmpty(pdcUrl)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pdcUrl));
                            startActivity(intent);
                        }
                    } else {
                        showFeedbackDialog(errorType);
                    }

                    feedbackTypeClick(errorType);
                }
            }
        });
    }

    /**
     * The dialog and its listener are built on first use and reused afterwards; each call shows
     * the current screenshot and error type.
     */
    private void showFeedbackDialog(final String errorType) {
        if (problemFeedbackDialog == null) {
            problemFeedbackDialog = new ProblemFeedbackDialog(this, mFeedCallback);
            problemFeedbackDialog.setListener(new ProblemFeedbackDialog.ProblemFeedbackListener() {
                @Override
                public void onCloseClick() {
                    feedbackPageContentClick(errorType, "b_ditu_0r5os9zg_mc");
                }

                @Override
                public void onQuestionChanged() {
                    feedbackPageContentClick(errorType, "b_ditu_b0wm1r4s_mc");
                }

                @Override
                public void onPhotoPick() {
                    feedbackPageContentClick(errorType, "b_ditu_1dmadgea_mc");
                }

                @Override
                public void onPhotoPreview() {
                    feedbackPageContentClick(errorType, "b_ditu_rntyhwiv_mc");
                }

                @Override
                public void onContactChanged() {
                    feedbackPageContentClick(errorType, "b_ditu_v0qzxixt_mc");
                }
            });

        }

        problemFeedbackDialog.showWithFeedback(capturePic, errorType);
    }

    /**
     * The three feedback reporters send the same base fields; only the event id and whether
     * "feedback_type" is included differ.
     */
    void feedbackTypeClick(String feedbackType) {
        HashMap<String, Object> problemFeedbackParams = new HashMap<>();
        problemFeedbackParams.put("routetype", mType);
        problemFeedbackParams.put("tab_name", getTabName(mType));
        problemFeedbackParams.put("mapsource", mMapSource);
        problemFeedbackParams.put("feedback_type", feedbackType);
        problemFeedbackParams.put("map-render", getStatisticType());
        mRouteStatistics.reportClick("b_ditu_ve8lwfuf_mc", problemFeedbackParams);
    }

    private void feedbackCloseClick() {
        HashMap<String, Object> problemFeedbackParams = new HashMap<>();
        problemFeedbackParams.put("routetype", mType);
        problemFeedbackParams.put("tab_name", getTabName(mType));
        problemFeedbackParams.put("mapsource", mMapSource);
        problemFeedbackParams.put("map-render", getStatisticType());
        mRouteStatistics.reportClick("b_ditu_ti4d50k3_mc", problemFeedbackParams);
    }

    private void feedbackPageContentClick(String feedbackType, String cid) {
        HashMap<String, Object> problemFeedbackParams = new HashMap<>();
        problemFeedbackParams.put("routetype", mType);
        problemFeedbackParams.put("tab_name", getTabName(mType));
        problemFeedbackParams.put("mapsource", mMapSource);
        problemFeedbackParams.put("feedback_type", feedbackType);
        problemFeedbackParams.put("map-render", getStatisticType());
        mcReport(cid, problemFeedbackParams);
    }

    /**
     * Null-safe access to the panel's points; both return null before initView has found the
     * panel.
     */
    public POI getStartPoi() {
        POI startPoi = null;
        if (searchPanel != null) {
            startPoi = searchPanel.getStartPoi();
        }

        return startPoi;
    }

    public POI getEndPoi() {
        POI endPoi = null;
        if (searchPanel != null) {
            endPoi = searchPanel.getEndPoi();
        }

        return endPoi;
    }

    /**
     * The first tab-list result builds the fragments and selects the starting tab; the page
     * preload is started at most once, whatever the result.
     */
    private void initTabClickListener() {
        mMapChannelTabLayout.setOnGetResultListener(new MapTabView.OnGetResultListener() {
            @Override
            public void onResult(TabListModel result) {
                if (result != null) {
                    MainRouteActivity.this.initFragment(result);
                    MainRouteActivity.this.updateTab(result);
                    MapLogger.StatisticsLogger.log("MainRouteActivity: tabs is " + new Gson().toJson(result));
                }
                if (!isMrnPreload) {
                    MrnPreloader.preload(MainRouteActivity.this.mContext, "rn_map_shop-guide");
                }
                isMrnPreload = true;
            }
        });
        mMapChannelTabLayout.setTabSelectListener(new MapChannelTabSelectListener() {
            @Override
            public void onTabSelected(ChannelTab tab, int preTabIndex, boolean isScroll) {
                // Entering taxi tells the web page "comeInTaxiTab"; leaving taxi tells it
                // "goOutTaxiTab" and recentres the camera proportion on the map view, but only
                // once the view has a non-zero size.
                if (tab == null)
                    return;


                StartEndInfo startEndInfo = new StartEndInfo();
                if (tab.key.equals("taxi")) {
                    startEndInfo.type = "comeInTaxiTab";
                    startEndInfo.message = "come to taxi tab";
                    publishToWebView(startEndInfo.toString());

                } else if ("taxi".equals(mCurrentTab)) { //从打车页移动回来
                    startEndInfo.type = "goOutTaxiTab";
                    startEndInfo.message = "leave the taxi tab";
                    publishToWebView(startEndInfo.toString());

                    if (mapView != null) {
                        if (mapView.getWidth() > 0 && mapView.getHeight() > 0)
                            mtMap.setCameraCenterProportion(mapView.getWidth() / 2, mapView.getHeight() / 2);
                    }
                }


                // Clears the overlays of the previous tab before the new fragment draws its own.
                if (mapView != null && mapView.getMap() != null) {
                    mapView.getMap().clear();
                    removeLocationCompass();
                    removeMyLocationIcon();
                    mUiSettings.setScaleControlsEnabled(false);
                }

                mode = tab.key;
                mOtherMapListView.setVisibility(View.GONE);
                mFlowImageList.setVisibility(View.GONE);
                addTabClickStatistics(tab.key, tab.name);
                changeTab(tab.key);
                // Only takes effect when the new tab is taxi; setStartAndEndPoint returns at once
                // for any other tab.
                setStartAndEndPoint(
                        assemblePointInfo(searchPanel.getStartPoi()),
                        assemblePointInfo(searchPanel.getEndPoi())
                );

                requestFrontImage();

                // A transit tab with no fee yet and taxi available triggers a single cost request.
                if (mTaxiValid && TextUtils.equals(tab.key, "transit") && mTaxiCost == 0) {//cost为零时，请求一次
                    getTaxiCost();
                }

                MapLogger.StatisticsLogger.log("MainRouteActivity: current bizkey is " + tab.key);
            }
        });
    }

    /**
     * Only with no origin, no destination and no usable location does the camera jump to the home
     * city at the default zoom.
     */
    private void firstMoveTo() {
        if (mOrigin != null || mPOIDetail != null || isMyLocationEnable()) {
            return;
        }

        HomePageCity homeCity = HomeCityProvider.getHomeCity();

        if (mtMap != null) {
            mtMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(homeCity.getLat(), homeCity.getLng()), getDefaultZoomLevel(Constants.ZOOM_LEVEL_TENCENT)));
        }
    }

    /**
     * Forwards polyline, marker and camera events onto DataCenter channels for the tab fragments;
     * the marker listener returns true so the map does not handle the click itself. changeTab
     * calls this again when leaving the taxi tab.
     */
    private void initMapListener() {
        if (mtMap == null) {
            return;
        }
        mtMap.setOnPolylineClickListener(new MTMap.OnPolylineClickListener() {
            @Override
            public void onPolylineClick(Polyline polyline, LatLng latLng) {
                DataCenter.getInstance().with("poly_line_click").postValue(polyline);
            }
        });
        mtMap.setOnMarkerClickListener(new MTMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                DataCenter.getInstance().with("marker_click").postValue(marker);
                return true;
            }
        });
        mtMap.setOnCameraChangeListener(new MTMap.OnCameraChangeListener() {
            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Shows the zoom level on screen only when the showLevel switch is on.
                if (MockLocationConstants.showLevel) {
                    mZoomLevelTv.setText(String.valueOf(mtMap.getZoomLevel()));
                    mZoomLevelTv.setVisibility(View.VISIBLE);
                }
                DataCenter.getInstance().with("on_camera_change_finish").postValue(cameraPosition);
            }

            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }
        });
    }

    /**
     * Picks the starting tab: "driving" is forced when GPS is off and the origin is absent or "my
     * location", or when the mode is null or not in the tab list. Each case switches only if the
     * current tab differs. "mtebike" and "mtbike" select the riding tab while mode keeps its
     * value, e.g. mode "mtbike" calls changeTab("riding").
     */
    private void updateTab(TabListModel tabListModel) {
        if (!isGpsProviderEnabled() && (mOrigin == null || myLocationName.equals(mOrigin.name))) {
            mode = "driving";
        }

        if (mode == null || !checkMode(tabListModel)) {
            mode = "driving";
        }
        switch (mode) {
            case "driving":
                mMapChannelTabLayout.setChecked("driving");
                if (TextUtils.isEmpty(mCurrentTab) || !TextUtils.equals(mCurrentTab, mode)) {
                    changeTab("driving");
                    mcReport("b_ditu_a91tod8j_mc", null);
                }
                break;
            case "transit":
                mMapChannelTabLayout.setChecked("transit");
                if (TextUtils.isEmpty(mCurrentTab) || !TextUtils.equals(mCurrentTab, mode)) {
                    changeTab(mode);
                    mcReport("b_ditu_sioqwdpl_mc", null);
                }
                break;
            case "walking":
                mMapChannelTabLayout.setChecked("walking");
                if (TextUtils.isEmpty(mCurrentTab) || !TextUtils.equals(mCurrentTab, mode)) {
                    changeTab(mode);
                    mcReport("b_ditu_kryp6abn_mc", null);
                }
                break;
            case "riding":
            case "mtebike":
            case "mtbike":
                mMapChannelTabLayout.setChecked("riding");
                if (TextUtils.isEmpty(mCurrentTab) || !TextUtils.equals(mCurrentTab, mode)) {
                    changeTab("riding");
                    mcReport("b_ditu_eggtcxce_mc", null);
                }
                break;
            // The taxi case also sends a taxi view report when it switches.
            case "taxi":
                mMapChannelTabLayout.setChecked("taxi");
                if (!TextUtils.isEmpty(mCurrentTab) && TextUtils.equals(mCurrentTab, mode))
                    break;
                changeTab(mode);
                mcReport("b_ditu_tck1oj3j_mc", null);
                taxiViewReport();
                break;
            default:
                mode = "driving";
                mMapChannelTabLayout.setChecked("driving");
                if (TextUtils.isEmpty(mCurrentTab) || !TextUtils.equals(mCurrentTab, mode)) {
                    changeTab("driving");
                    mcReport("b_ditu_a91tod8j_mc", null);
                }
                break;
        }
    }

    /**
     * True when some tab key equals mode, or a riding tab exists and mode is a bike variant; e.g.
     * mode "mtebike" with keys [driving, riding] gives true. A null or empty list gives false, and
     * blank keys are skipped.
     */
    private boolean checkMode(TabListModel tabListModel) {
        if (tabListModel == null || tabListModel.list == null || tabListModel.list.size() == 0) {
            return false;
        }
        for (TabItem tabItem : tabListModel.list) {
            if (TextUtils.isEmpty(tabItem.tabKey)) {
                continue;
            }
            if (tabItem.tabKey.equals(mode)) {
                return true;
            }

            //骑行tab同时对应mtebike和mtbike
            if (tabItem.tabKey.equals("riding")) {
                if ("mtebike".equals(mode) || "mtbike".equals(mode))
                    return true;
            }
        }

        return false;
    }

    /**
     * Fixes without extras are ignored. The location icon is hidden when GPS is off or on the taxi
     * tab, and walking and riding also get a compass. The first fix builds the panel's "my
     * location" side; later fixes only move the coordinates of whichever side is "my location".
     */
    @Override
    public void onLoadComplete(Loader loader, Location location) {
        super.onLoadComplete(loader, location);
        if (location == null || location.getExtras() == null) {
            return;
        }

        if (!gpsProviderEnabled || "taxi".equals(mCurrentTab)) {
            removeMyLocationIcon();
            removeLocationCompass();
        } else {
            addMyLocationIcon(new LatLng(location.getLatitude(), location.getLongitude()), location.getBearing());
            if ("walking".equals(mCurrentTab)
                    || "riding".equals(mCurrentTab)) {
                addLocationCompass(new LatLng(location.getLatitude(), location.getLongitude()));
            }
        }


        // A non-empty "detail" extra becomes the address used for the "my location" POI.
        if (!TextUtils.isEmpty(location.getExtras().getString("detail"))) {
            currentLocationAddress = location.getExtras().getString("detail");
        }

        if (currentLocation == null) {
            currentLocation = location;
            // An explicit origin with no "my location" on either side needs nothing from the fix.
            if (mOrigin != null && !TextUtils.equals(searchPanel.getOriginName(), myLocationName) && !TextUtils.equals(searchPanel.getDestinationName(), myLocationName)) {
                return;
            }
            String name = currentLocationAddress;
            POI startPoi = null;
            POI endPoi = null;
            if (mPOIDetail != null) {
                // Sets the far/local flags that decide below whether the device may serve as an
                // end point.
                isFar = isFar(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), new LatLng(mPOIDetail.latitude, mPOIDetail.longitude));
                isLocalCity = isSameCity(currentLocation, mPOIDetail, isFar);
            }

            // The device becomes the start when the start is "my location", or when the start is
            // empty and the destination is not "my location"; the device point is added only in
            // the same city or when isCrossRoute allows it.
            if (TextUtils.equals(searchPanel.getOriginName(), myLocationName) || (TextUtils.isEmpty(searchPanel.getOriginName()) && !TextUtils.equals(searchPanel.getDestinationName(), myLocationName))) {
                if (mPOIDetail != null) {
                    endPoi = createPoi(
                            mPOIDetail.poiId + "", mPOIDetail.id + "", mPOIDetail.name, mPOIDetail.addr, mPOIDetail.longitude + FLAG_INSIDE_LATLNG_SPLIT + mPOIDetail.latitude, mPOIDetail.cityId, mPOIDetail.cityName, mPOIDetail.poiType, mPOIDetail.poiFromType);
                }
                if (isLocalCity || isCrossRoute()) {
                    startPoi = createPoi(
                            "", "", myLocationName, name, this.currentLocation.getLongitude() + FLAG_INSIDE_LATLNG_SPLIT + this.currentLocation.getLatitude(), (int) locateCityId, "", "", "");
                }
            } else if (TextUtils.equals(searchPanel.getDestinationName(), myLocationName)) {
                if (mOrigin != null) {
                    startPoi = createPoi(
                            mOrigin.poiId + "", mOrigin.id + "", mOrigin.name, mOrigin.addr, mOrigin.longitude + FLAG_INSIDE_LATLNG_SPLIT + mOrigin.latitude, mOrigin.cityId, mOrigin.cityName, mOrigin.poiType, mOrigin.poiFromType);
                }
                if (isLocalCity || isCrossRoute()) {
                    endPoi = createPoi(
                            "", "", myLocationName, name, this.currentLocation.getLongitude() + FLAG_INSIDE_LATLNG_SPLIT + this.currentLocation.getLatitude(), (int) locateCityId, "", "", "");
                }
            }

            // When the device point and the other point are the same place, the side that is not
            // "my location" is kept and the other is dropped.
            if (startPoi != null && endPoi != null && startPoi.isSamePoi(endPoi, null)) {
                if (TextUtils.equals(startPoi.getName(), myLocationName)) {
                    endPoi = null;
                } else if (TextUtils.equals(endPoi.getName(), myLocationName)) {
                    startPoi = null;
                }
                ToastUtils.show(MainRouteActivity.this, this.getResources().getString(R.string.orgin_and_dest_is_same), false);
            }
            searchPanel.initView(startPoi, endPoi);
            startEndChange(startPoi, endPoi);
            // The device key is stored as "lng,lat" and its city is requested together with any
            // panel points whose city is unknown.
            myLocationCityIdModel.setLatLng(location.getLongitude() + FLAG_INSIDE_LATLNG_SPLIT + location.getLatitude());
            requestCityId(myLocationCityIdModel.getLatLng());

            // The taxi tab may have been selected before any points existed, leaving its fragment
            // unadded; switching again now builds its URL and adds it.
            if (TextUtils.equals(mCurrentTab, "taxi") && currentFragment == taxiFragment && !currentFragment.isAdded()) {
                changeTab(mCurrentTab);
            }
        } else {
            currentLocation = location;
            if (!TextUtils.isEmpty(searchPanel.getOriginName()) && getResources().getString(R.string.my_location).equals(searchPanel.getOriginName()) && searchPanel.getStartPoi() != null) {
                searchPanel.getStartPoi().setLocation(currentLocation.getLongitude() + FLAG_INSIDE_LATLNG_SPLIT + currentLocation.getLatitude());
            } else if (!TextUtils.isEmpty(searchPanel.getDestinationName()) && getResources().getString(R.string.my_location).equals(searchPanel.getDestinationName()) && searchPanel.getEndPoi() != null) {
                searchPanel.getEndPoi().setLocation(currentLocation.getLongitude() + FLAG_INSIDE_LATLNG_SPLIT + currentLocation.getLatitude());
            }
        }
    }

    /**
     * Rebuilds the my-location style: a transparent circle on most tabs, a different icon with a
     * coloured accuracy circle on the taxi tab. changeTab calls this after updating mCurrentTab,
     * so the style matches the new tab.
     */
    @Override
    public void setLocationStyle() {
        locationStyle = new MyLocationStyle();
        locationStyle.myLocationType(5);

        int circleIcon = R.drawable.unity_icon_circle_location;
        locationStyle.radiusFillColor(getResources().getColor(R.color.transparent));
        locationStyle.strokeColor(getResources().getColor(R.color.transparent));
        locationStyle.strokeWidth(0);

        if (mCurrentTab.equals("taxi")) {
            circleIcon = R.drawable.ic_my_location;
            locationStyle.radiusFillColor(getResources().getColor(R.color.color_location_circle));
            locationStyle.strokeColor(getResources().getColor(R.color.color_location_circle));
        }

        BitmapDescriptor circleDescriptor = BitmapDescriptorFactory.fromView(BitmapUtils.createIconView(this, circleIcon));
        locationStyle.myLocationIcon(circleDescriptor);

        if (mtMap != null) {
            mtMap.setMyLocationStyle(locationStyle);
        }

        updateMyLocationIcon();
    }

    /**
     * Copies a city answer onto the device model and onto every panel POI whose point string
     * equals the answered lat/lng. When both the device city and the end city are known, equal ids
     * set LOCAL; different ids set DISTRICT and show the mask once per user if location is
     * enabled.
     */
    private void setCityIdModel(CityLocateModel informationCityIdModel) {
        if (informationCityIdModel == null) {
            return;
        }

        // A device-point answer replaces the whole model and updates the cached mask city id and
        // name.
        if (TextUtils.equals(informationCityIdModel.getLatLng(), myLocationCityIdModel.getLatLng())) {
            myLocationCityIdModel = informationCityIdModel;
            mLocateCityIdForMask = informationCityIdModel.getCityId();
            mCityName = informationCityIdModel.getCityName();

            if (TextUtils.equals(searchPanel.getOriginName(), getString(R.string.my_location)) && searchPanel.getStartPoi() != null) {
                searchPanel.getStartPoi().setCityID(myLocationCityIdModel.getCityId());
                searchPanel.getStartPoi().setCityName(myLocationCityIdModel.getCityName());
            }

            if (TextUtils.equals(searchPanel.getDestinationName(), getString(R.string.my_location)) && searchPanel.getEndPoi() != null) {
                searchPanel.getEndPoi().setCityID(myLocationCityIdModel.getCityId());
                searchPanel.getEndPoi().setCityName(myLocationCityIdModel.getCityName());
            }
        }

        if (searchPanel.getEndPoi() != null && TextUtils.equals(searchPanel.getEndPoint(), informationCityIdModel.getLatLng())) {
            searchPanel.getEndPoi().setCityID(informationCityIdModel.getCityId());
            searchPanel.getEndPoi().setCityName(informationCityIdModel.getCityName());
        }

        if (searchPanel.getStartPoi() != null && TextUtils.equals(searchPanel.getStartPoint(), informationCityIdModel.getLatLng())) {
            searchPanel.getStartPoi().setCityID(informationCityIdModel.getCityId());
            searchPanel.getStartPoi().setCityName(informationCityIdModel.getCityName());
        }

        if (searchPanel.getEndPoi() != null && searchPanel.getEndPoi().getCityID() > 0 && mLocateCityIdForMask > 0) {
            if (mLocateCityIdForMask == searchPanel.getEndPoi().getCityID()) {
                mStatusOfCityId = STATUS_OF_CITYID_LOCAL;
                return;
            }

            // 有缓存了，不会再出mask
            if (!MapPreferences.getInstance(mContext).isMaskShown(UserCenter.getInstance(mContext).getUserId())) {
                mStatusOfCityId = STATUS_OF_CITYID_DISTRICT;
                if (mCurrentLocationForMask != null && isMyLocationEnable()) {
                    showMask(mCityName);
                    requestReGeo(new LatLng(mCurrentLocationForMask.getLatitude(), mCurrentLocationForMask.getLongitude()));
                }
            }
        }
    }

    /**
     * Publishes the pair as a PointGatherModel on "start_end_changed" with setValue, then forwards
     * it to the taxi page. A start that equals the end only shows a toast and nothing is
     * published.
     */
    private void startEndChange(POI startPoi, POI endPoi) {
        //起点和终点相同，提示弹框
        if (startPoi != null && startPoi.isSamePoi(endPoi, null)) {
            ToastUtils.show(MainRouteActivity.this, this.getResources().getString(R.string.orgin_and_dest_is_same), false);
            return;
        }

        String startLatLngCompatibleStr = getLocation(startPoi);
        String endLatLngCompatibleStr = getLocation(endPoi);
        String startAlias = getPoiName(startPoi);
        String endAlias = getPoiName(endPoi);
        PointGatherModel pointGatherModel = new PointGatherModel(
                startLatLngCompatibleStr, endLatLngCompatibleStr, startAlias, endAlias);
        DataCenter.getInstance().with("start_end_changed").setValue(pointGatherModel);
        setStartAndEndPoint(
                assemblePointInfo(startPoi),
                assemblePointInfo(endPoi));
    }

    /**
     * A "my location" POI resolves to the latest fix as "lng,lat" when there is one, otherwise to
     * the POI's own stored location; null gives null.
     */
    private String getLocation(POI mPOI) {
        if (mPOI == null) {
            return null;
        }

        if (getString(R.string.my_location).equals(mPOI.getName()) && currentLocation != null) {
            return currentLocation.getLongitude() + FLAG_INSIDE_LATLNG_SPLIT + currentLocation.getLatitude();
        }

        return mPOI.getLocation();
    }

    private String getPoiName(POI poi) {
        if (poi == null) {
            return "";
        }
        return poi.getName();
    }

    /**
     * Queries the given lat/lng when present, then each panel point that has a location string but
     * no positive city id; each answer arrives separately in cityResult.
     */
    private void requestCityId(String latlng) {
        if (!TextUtils.isEmpty(latlng)) {
            routeViewModel.queryCityInfo(latlng, getLifecycle());
        }

        if (searchPanel.getStartPoi() != null && searchPanel.getStartPoi().getCityID() <= 0 && !TextUtils.isEmpty(searchPanel.getStartPoint())) {
            routeViewModel.queryCityInfo(searchPanel.getStartPoint(), getLifecycle());
        }

        if (searchPanel.getEndPoi() != null && searchPanel.getEndPoi().getCityID() <= 0 && !TextUtils.isEmpty(searchPanel.getEndPoint())) {
            routeViewModel.queryCityInfo(searchPanel.getEndPoint(), getLifecycle());
        }

    }

    /**
     * Resets the marker type, then either requests storefront data for an uncached end POI or
     * derives the type from the cache. The request uses the launch destination's id when it is
     * non-zero, else the end POI's id. From the cache: fronts and comments give 1, fronts only
     * give 2, otherwise 0.
     */
    public void requestFrontImage() {
        MapStatistics.markerType = 0;//initialize to no image
        if (searchPanel.getEndPoi() != null && !TextUtils.isEmpty(searchPanel.getEndPoi().getMeituanId()) && mFrontAndCommentsResultHashMap.get(searchPanel.getEndPoi().getMeituanId()) == null) {
            if (mPOIDetail != null && mPOIDetail.id != 0) {
                routeViewModel.queryPoiDetail(String.valueOf(mPOIDetail.id), getLifecycle());
            } else {
                routeViewModel.queryPoiDetail(searchPanel.getEndPoi().getMeituanId(), getLifecycle());
            }
        }

        if (searchPanel.getEndPoi() != null && !TextUtils.isEmpty(searchPanel.getEndPoi().getMeituanId()) && mFrontAndCommentsResultHashMap.get(searchPanel.getEndPoi().getMeituanId()) != null) {
            FrontDetail frontDetail = mFrontAndCommentsResultHashMap.get(searchPanel.getEndPoi().getMeituanId());
            if (frontDetail != null && frontDetail.getFronts() != null && frontDetail.getFronts().size() > 0 && frontDetail.getComments() != null && frontDetail.getComments().size() > 0) {
                MapStatistics.markerType = 1;
            } else if (frontDetail != null && frontDetail.getFronts() != null && frontDetail.getFronts().size() > 0) {
                MapStatistics.markerType = 2;
            } else {
                MapStatistics.markerType = 0;
            }
        }
    }

    /**
     * Starts the bicycle and taxi-validity queries for the city and clears the taxi flag and fee,
     * so nothing stale is posted before validResult answers.
     */
    private void recommendBicycleTaxiState(int cityId) {
        routeViewModel.fetchStringValue(cityId + "", getLifecycle());
        mTaxiValid = false;
        mTaxiCost = 0;
        routeViewModel.queryTaxiValidWithTag(DeviceInfoUtils.getDeviceId(getApplicationContext()), cityId + "", HomeCityProvider.getHomeCityId(MainRouteActivity.this), Constants.getAppVersionName(this), "", getLifecycle());
    }

    /**
     * City id 0 is sent when the start city is unknown.
     */
    public void getTaxiCost() {
        int cityId = (searchPanel.getStartPoi() != null && searchPanel.getStartPoi().getCityID() > 0) ? searchPanel.getStartPoi().getCityID() : 0;
        routeViewModel.queryTaxiCost(MapUtils.strToLatlng(searchPanel.getStartPoint()), MapUtils.strToLatlng(searchPanel.getEndPoint()),
                searchPanel.getOriginName(), searchPanel.getDestinationName(), cityId + "", HomeCityProvider.getHomeCityId(MainRouteActivity.this),
                Constants.getAppVersionName(MainRouteActivity.this), getLifecycle(), AppInfoProvider.getInstance().getAppInfo(mContext));
    }

    /**
     * Handles messages the taxi web page sends through the bridge, on the UI thread: a start-label
     * refresh, a one-time sync once the page is ready, and two taxi statistics events.
     */
    private void registerJsHandler() {
        DataCenter.getInstance().with("key_receive_start_end_info", StartEndInfo.class).observe(MainRouteActivity.this, new Observer<StartEndInfo>() {
            @Override
            public void onChanged(@Nullable StartEndInfo receivedStartEndInfo) {
                handle(receivedStartEndInfo);
            }

            public void handle(@Nullable final StartEndInfo receivedStartEndInfo) {

                if (receivedStartEndInfo == null) {
                    return;
                }

                MainRouteActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A repeated "myStartPosition" while the taxi fragment is showing only
                        // relabels the start with the page's name and stops here.
                        if (curTaxiStartEndInfo != null && TextUtils.equals(curTaxiStartEndInfo.type, receivedStartEndInfo.type)
                                && currentFragment == taxiFragment && TextUtils.equals(receivedStartEndInfo.type, "myStartPosition")) {
                            //当h5刷新位置信息时更新原始信息
                            changeTagName(receivedStartEndInfo.fName);
                            return;
                        }

                        //H5页面首次加载完成后同步起终点
                        if (TextUtils.equals(receivedStartEndInfo.type, "h5PageReady") && !isTaxiH5Loaded && currentFragment == taxiFragment) {
                            isTaxiH5Loaded = true;

                            // The page is sent the panel's points again only when both names are
                            // set and at least one differs from the panel.
                            if (!TextUtils.isEmpty(receivedStartEndInfo.fName) &&
                                    !TextUtils.isEmpty(receivedStartEndInfo.tName) &&
                                    !(TextUtils.equals(receivedStartEndInfo.fName, MainRouteActivity.this.searchPanel.getOriginName())
                                            && TextUtils.equals(receivedStartEndInfo.tName, MainRouteActivity.this.searchPanel.getDestinationName()))) {
                                setStartAndEndPoint(
                                        assemblePointInfo(searchPanel.getStartPoi()),
                                        assemblePointInfo(searchPanel.getEndPoi())
                                );
                            }
                        }

                        if ("mapRoutePageView".equals(receivedStartEndInfo.type)) {
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("tab_name", "打车");
                            mvReport("b_ditu_zc493ido_mv", params);
                        }

                        if ("submitOrder".equals(receivedStartEndInfo.type)) {
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("tab_name", "打车");
                            mcReport("b_ditu_zc493ido_mc", params);
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs only before any tab has been shown. It creates one fragment per known tab key; the taxi
     * fragment gets the tab item as "travel_item" in its arguments for initTaxiFragment. Unknown
     * keys get no fragment, and changeTab then stops for them.
     */
    private void initFragment(TabListModel tabListModel) {
        if (!TextUtils.isEmpty(mCurrentTab)) {
            return;
        }

        for (TabItem item : tabListModel.list) {
            if (item.tabKey.equals("taxi")) {
                businessModules = new BusinessModuleFactory().create("taxi");

                if (businessModules != null && businessModules.get("taxi") != null) {
                    taxiFragment = businessModules.get("taxi").getFragment();
                    Bundle taxiFragmentBundle = taxiFragment.getArguments();
                    if (taxiFragmentBundle == null) {
                        taxiFragmentBundle = new Bundle();
                    }
                    taxiFragmentBundle.putSerializable("travel_item", item);
                    taxiFragment.setArguments(taxiFragmentBundle);
                    mFragments.put(item.tabKey, taxiFragment);
                }
            } else if (item.tabKey.equals("driving")) {
                DrivingRouteFragment navigationFragment = DrivingRouteFragment.newInstance(isOverseasChannel, pageInfoKey, mMapSource);
                mFragments.put(item.tabKey, navigationFragment);
            } else if (item.tabKey.equals("transit")) {
                TransitRouteFragment transitFragment = TransitRouteFragment.newInstance(isOverseasChannel, pageInfoKey, mMapSource, routeSource);
                mFragments.put(item.tabKey, transitFragment);
            } else if (item.tabKey.equals("riding")) {
                RiddingRouteFragment riddingRouteFragment = RiddingRouteFragment.newInstance(isOverseasChannel, pageInfoKey, mMapSource, routeSource, mode);
                mFragments.put(item.tabKey, riddingRouteFragment);
            } else if (item.tabKey.equals("walking")) {
                WalkingRouteFragment walkingRouteFragment = WalkingRouteFragment.newInstance(isOverseasChannel, pageInfoKey, mMapSource, routeSource);
                mFragments.put(item.tabKey, walkingRouteFragment);
            }
        }
    }

    /**
     * The message must be JSON text; text that does not parse is logged and dropped. Nothing is
     * sent without the bridge and a taxi module that has a web fragment.
     */
    private void publishToWebView(String message) {
        if (jsHandler != null && businessModules != null) {
            IMapChannelModule taxiModule = businessModules.get("taxi");
            if (taxiModule != null && taxiModule.getTitansFragment() != null) {
                TitansFragment taxiTitansFragment = taxiModule.getTitansFragment();
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    jsHandler.publish(taxiTitansFragment, jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only OK results with data are handled. Code 1000 brings photos from the picker opened by
     * mFeedCallback, 1006 brings the points chosen on the search page, and 1002 brings a place
     * whose address goes into an open dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case 1000:
                ArrayList<String> selectPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                if (selectPhotos != null && selectPhotos.size() > 0 && problemFeedbackDialog != null && problemFeedbackDialog.isShowing()) {
                    problemFeedbackDialog.setPhotos(selectPhotos);
                }
                break;
            case 1006:
                // From now on the end point no longer comes from the launch intent.
                flag_source = 2;
                POI startPoi = (POI) data.getParcelableExtra("key_start_poi");
                POI endPoi = (POI) data.getParcelableExtra("key_end_poi");

                // Both points are required; a partial result leaves the panel unchanged.
                if (startPoi == null || endPoi == null) {
                    return;
                }
                searchPanel.updateView(startPoi, endPoi);

                startEndChange(searchPanel.getStartPoi(), searchPanel.getEndPoi());

                requestCityId(null);
                requestFrontImage();
                isFar = isFar(MapUtils.strToLatlng(searchPanel.getStartPoint()), MapUtils.strToLatlng(searchPanel.getEndPoint()));
                // The taxi tab is selected again so it reflects the new points.
                if (TextUtils.equals(mCurrentTab, "taxi")) {
                    changeTab(mCurrentTab);
                }
                break;
            case 1002:
                if (data != null) {
                    String mPoiName = data.getStringExtra("name");
                    String mPoiAddress = data.getStringExtra("address");
                    double mPoiLatitude = data.getDoubleExtra("latitude", 0);
                    double mPoiLongitude = data.getDoubleExtra("longitude", 0);
                    String mPoiCityName = data.getStringExtra("cityname");
                    String mPoiId = data.getStringExtra("poiId");
                    String mPoiType = data.getStringExtra("poiType");
                    mSelectPoint = new POI();
                    mSelectPoint.setName(mPoiName);
                    mSelectPoint.setPoiId(mPoiId);
                    mSelectPoint.setName(mPoiName);
                    mSelectPoint.setAddress(mPoiAddress);
                    // Missing coordinates fall back to 0 and are stored in "lng,lat" order.
                    mSelectPoint.setLocation(mPoiLongitude + FLAG_INSIDE_LATLNG_SPLIT + mPoiLatitude);
                    mSelectPoint.setCityName(mPoiCityName);
                    mSelectPoint.setPoiType(mPoiType);
                    if (problemFeedbackDialog != null && problemFeedbackDialog.isShowing()) {
                        problemFeedbackDialog.setAddress(mPoiAddress);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Switches the visible tab fragment; it does nothing while finishing. mCurrentTab is updated
     * even when no fragment exists for the key. An existing fragment found by its class name is
     * reused, as after recreation. The taxi fragment is added or shown only once its URL exists.
     * Pending transactions run at once so isAdded() is accurate right after.
     */
    public void changeTab(String tab) {
        if (isFinishing()) {
            return;
        }

        if (TextUtils.equals(mCurrentTab, "taxi") && !TextUtils.equals(tab, "taxi")) {
            initMapListener();
        }

        // The taxi URL must be in the fragment's arguments before canLoadFragment checks it below.
        if (TextUtils.equals(tab, "taxi")) {
            initTaxiFragment();
        }
        displayMapStype(mode);
        mCurrentTab = tab;
        if (mFragments == null || mFragments.size() == 0 || mFragments.get(mCurrentTab) == null) {
            return;
        }

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();

        if (currentFragment != null && currentFragment.isAdded()) {
            beginTransaction.hide(currentFragment);
        }
        Fragment fragment = currentFragment = supportFragmentManager.findFragmentByTag(mFragments.get(mCurrentTab).getClass().getSimpleName());
        if (fragment == null) {
            fragment = currentFragment = mFragments.get(mCurrentTab);
        }

        if (canLoadFragment(mCurrentTab)) {
            if (fragment != null && !fragment.isAdded()) {
                beginTransaction.add(R.id.frag_container, fragment, fragment.getClass().getSimpleName());
            } else {
                beginTransaction.show(fragment);
            }
        }
        // commitAllowingStateLoss lets a switch that arrives after state saving go through instead
        // of throwing.
        beginTransaction.commitAllowingStateLoss();
        supportFragmentManager.executePendingTransactions();
        changeTagName(null);
        setLocationStyle();
        if (mCurrentTab.equals("driving") || mCurrentTab.equals("transit") || mCurrentTab
                .equals("taxi")) {
            removeLocationCompass();
        }
    }

    /**
     * Every tab but taxi can load; taxi needs a "taxi_url" argument, which initTaxiFragment only
     * sets when both points are valid.
     */
    private boolean canLoadFragment(String mapMode) {
        return !TextUtils.equals(mapMode, "taxi") || ((taxiFragment != null && taxiFragment.getArguments() != null) && taxiFragment.getArguments()
                .get("taxi_url") != null);
    }

    /**
     * Builds the taxi page URL once, into the fragment's arguments. It needs the tab item and
     * valid start and end points, or it leaves the URL unset. The base is the launch URL, else the
     * tab's URL, else a fixed fallback; the four channel parameters are removed and set again with
     * fixed values, while other query parameters stay. E.g. "?a=1&channelId=9" keeps a=1 and gets
     * channelId=201.
     */
    private void initTaxiFragment() {
        if (taxiFragment == null) {
            return;
        }
        Bundle taxiFragmentBundle = taxiFragment.getArguments();
        if (taxiFragmentBundle == null) {
            taxiFragmentBundle = new Bundle();
        } else if (taxiFragmentBundle.get("taxi_url") != null) {
            return;
        }

        TabItem tabItem = (TabItem) taxiFragmentBundle.getSerializable("travel_item");
        if (tabItem == null) {
            return;
        }


        taxiFragmentBundle.putString("mapsource", mMapSource);

        curTaxiStartEndInfo = new StartEndInfo();
        if (!appendStartAndEndPoint(curTaxiStartEndInfo)) {
            return;
        }

        if (TextUtils.isEmpty(taxiUrl)) {
            taxiUrl = tabItem.url;
            if (TextUtils.isEmpty(taxiUrl)) {
                taxiUrl = "https://taxi.example/ent/dache/home";
            }
        }

        // 去掉原有的渠道参数后重新拼接
        Uri baseUrl = Uri.parse(taxiUrl);
        Uri.Builder builder = baseUrl.buildUpon();
        Set<String> keySet = baseUrl.getQueryParameterNames();
        builder.clearQuery();
        Uri.Builder finalBuilder = builder;
        for (String key : keySet) {
            if (!"channelId".equals(key) && !"mapEngineType".equals(key) && !"map_channel".equals(key) && !"qcs_channel".equals(key)) {
                finalBuilder.appendQueryParameter(key, baseUrl.getQueryParameter(key));
            }
        }

        finalBuilder.appendQueryParameter("channelId", "201");
        finalBuilder.appendQueryParameter("mapEngineType", "0");
        finalBuilder.appendQueryParameter("map_channel", "aggregation_route");
        if (TextUtils.equals(mMapSource, "mthome"))
            finalBuilder.appendQueryParameter("qcs_channel", Constants.QCSC_TRAVEL_HOME_MAP_CHANNEL_TAB);
        else
            finalBuilder.appendQueryParameter("qcs_channel", Constants.QCSC_MAIN_ROUTE_MAP_CHANNEL_TAB);


        // The start/end payload rides in the query, so the page starts with the current points.
        finalBuilder.appendQueryParameter("startEndInfo", curTaxiStartEndInfo.toString());
        if (!TextUtils.isEmpty(taxiExtra)) {
            finalBuilder.appendQueryParameter("taxiExtra", taxiExtra);
        }

        taxiFragmentBundle.putString("taxi_url", finalBuilder.build().toString());
        taxiFragmentBundle.putString("title", tabItem.title);
        taxiFragmentBundle.putString("tab_key", "taxi");
        taxiFragment.setArguments(taxiFragmentBundle);
    }

    /**
     * Fills the payload only when both POIs exist. A "my location" end overrides a "my location"
     * start type, and ids and sources are looked up by the point string. The result tells whether
     * the payload is complete.
     */
    private boolean appendStartAndEndPoint(StartEndInfo startEndInfo) {
        if (startEndInfo == null) {
            return false;
        }
        POI startPoiInfo = searchPanel.getStartPoi();
        POI endPoiInfo = searchPanel.getEndPoi();

        if (startPoiInfo != null && endPoiInfo != null) {
            if (TextUtils.equals(startPoiInfo.getName(), myLocationName)) {
                startEndInfo.type = "myStartPosition";
            }
            startEndInfo.fName = startPoiInfo.getName();

            LatLng startPoi = MapUtils.strToLatlng(startPoiInfo.getLocation());
            if (startPoi != null) {
                startEndInfo.fLat = startPoi.latitude;
                startEndInfo.fLng = startPoi.longitude;
                startEndInfo.stpoi_id = getPoiId(MapUtils.latlngToStr(startPoi));
                startEndInfo.stpoi_source = getStartPoiSource();
            }

            if (TextUtils.equals(endPoiInfo.getName(), myLocationName)) {
                startEndInfo.type = "myEndPosition";
            }
            startEndInfo.tName = endPoiInfo.getName();
            LatLng endPoi = MapUtils.strToLatlng(endPoiInfo.getLocation());
            if (endPoi != null) {
                startEndInfo.tLat = endPoi.latitude;
                startEndInfo.tLng = endPoi.longitude;
                startEndInfo.dtpoi_id = getPoiId(MapUtils.latlngToStr(endPoi));
                startEndInfo.dtpoi_source = getDestinationPoiSource();

            }
        }

        return isStartAndEndInfoValid(startEndInfo);
    }

    /**
     * Both names must be non-empty and all four coordinates strictly greater than zero; e.g. an
     * fLat of 0.0 left by an unparsable location fails.
     */
    boolean isStartAndEndInfoValid(StartEndInfo startEndInfo) {
        if (startEndInfo == null) {
            return false;
        }

        return !TextUtils.isEmpty(startEndInfo.fName) && !TextUtils.isEmpty(startEndInfo.tName) && startEndInfo.fLat > 0 && startEndInfo.fLng > 0
                && startEndInfo.tLat > 0 && startEndInfo.tLng > 0;
    }

    /**
     * The panel labels the start differently while the taxi fragment is showing; a null name
     * leaves the text to the panel.
     */
    private void changeTagName(String name) {
        if (isTaxiFragment()) {
            searchPanel.setOriginTextName(true, name);
        } else {
            searchPanel.setOriginTextName(false, name);
        }
    }

    private boolean isTaxiFragment() {
        return currentFragment != null && taxiFragment != null && currentFragment == taxiFragment;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * While transit is showing, that fragment decides through transitMapViewShow; every other tab
     * saves the map state.
     */
    @Override
    public boolean shouldSaveMapState() {
        if (currentFragment instanceof TransitRouteFragment) {
            return isTransitMapViewShow;
        }
        return true;
    }

    private POI createPoi(String poiId, String id, String poiName, String poiAddress, String poiLocation, int cityId, String cityName, String poiType, String poiFromType) {
        POI mPOI = new POI();
        mPOI.setPoiId(poiId);
        mPOI.setMeituanId(id);

        mPOI.setName(poiName);
        mPOI.setAddress(poiAddress);
        mPOI.setLocation(poiLocation);
        mPOI.setCityID(cityId);
        mPOI.setCityName(cityName);
        mPOI.setPoiType(poiType);
        mPOI.setPoiFromType(poiFromType);
        return mPOI;
    }

    /**
     * Returns the POI id of whichever panel point has exactly this location string, checking the
     * end first, then the start. An empty id or the text "null" counts as none, e.g. a point equal
     * to the end location with id "123" gives "123". Callers must build the string in the same
     * format as the stored location.
     */
    public String getPoiId(String point) {
        if (TextUtils.isEmpty(point))
            return "";
        String endPoiId = "";
        if (searchPanel.getEndPoi() != null && !TextUtils.isEmpty(searchPanel.getEndPoi().getPoiId()) && !searchPanel.getEndPoi().getPoiId().equals("null")
                && TextUtils.equals(point, searchPanel.getEndPoi().getLocation())) {
            endPoiId = searchPanel.getEndPoi().getPoiId();
        } else if (searchPanel.getStartPoi() != null && !TextUtils.isEmpty(searchPanel.getStartPoi().getPoiId()) && !searchPanel.getStartPoi().getPoiId().equals("null")
                && TextUtils.equals(point, searchPanel.getStartPoi().getLocation())) {
            endPoiId = searchPanel.getStartPoi().getPoiId();
        }
        return endPoiId;
    }

 
    /**
     * Same matching as getPoiId, but returns the POI's other id.
     */
    public String getPdcId(String point) {
        if (TextUtils.isEmpty(point))
            return "";
        String endPoiId = "";
        if (searchPanel.getEndPoi() != null && !TextUtils.isEmpty(searchPanel.getEndPoi().getMeituanId()) && !searchPanel.getEndPoi().getMeituanId().equals("null")
                && TextUtils.equals(point, searchPanel.getEndPoi().getLocation())) {
            endPoiId = searchPanel.getEndPoi().getMeituanId();
        } else if (searchPanel.getStartPoi() != null && !TextUtils.isEmpty(searchPanel.getStartPoi().getMeituanId()) && !searchPanel.getStartPoi().getMeituanId().equals("null")
                && TextUtils.equals(point, searchPanel.getStartPoi().getLocation())) {
            endPoiId = searchPanel.getStartPoi().getMeituanId();
        }
        return endPoiId;
    }


    /**
     * The POI type, with an empty value or the text "null" turned into "".
     */
    public String getStartPoiSource() {
        String startPoiSource = "";
        if (searchPanel.getStartPoi() != null && !TextUtils.isEmpty(searchPanel.getStartPoi().getPoiType()) && !"null".equals(searchPanel.getStartPoi().getPoiType())) {
            startPoiSource = searchPanel.getStartPoi().getPoiType();
        }
        return startPoiSource;
    }

    public String getDestinationPoiSource() {
        String destinationPoiSource = "";
        if (searchPanel.getEndPoi() != null && !TextUtils.isEmpty(searchPanel.getEndPoi().getPoiType()) && !"null".equals(searchPanel.getEndPoi().getPoiType())) {
            destinationPoiSource = searchPanel.getEndPoi().getPoiType();
        }
        return destinationPoiSource;
    }

    /**
     * Uses the launch destination only while flag_source is 1, that is, before a search result
     * replaced the points.
     */
    public String getEndPoiSource() {
        return flag_source == 1 ? mPOIDetail.poiType : "";
    }

    public String getEndPoiId() {
        return flag_source == 1 ? mPOIDetail.poiId : "";
    }

    /**
     * Cached storefront data for the current end POI, or null when it is unfetched or has no id.
     */
    public FrontDetail getFrontImage() {
        return (searchPanel.getEndPoi() != null && !TextUtils.isEmpty(searchPanel.getEndPoi().getMeituanId())) ? mFrontAndCommentsResultHashMap.get(searchPanel.getEndPoi().getMeituanId()) : null;
    }

    /**
     * When the given point equals the launch destination as "lng,lat" and that destination has an
     * entrance location, the entrance is returned; any other point comes back unchanged, and empty
     * input gives "".
     */
    public String getGuidancePoint(String latlng) {
        if (TextUtils.isEmpty(latlng)) {
            return "";
        }
        if (mPOIDetail != null && !TextUtils.isEmpty(mPOIDetail.entr_location) && TextUtils.equals(latlng, (mPOIDetail.longitude + FLAG_INSIDE_LATLNG_SPLIT + mPOIDetail.latitude))) {
            return mPOIDetail.entr_location;
        } else {
            return latlng;
        }
    }

    public boolean isBicycleValid() {
        return mBicycleValid;
    }

    public String getOriginLocation() {
        return searchPanel.getStartPoint();
    }

    public void transitMapViewShow(boolean shouldSaveMapState) {
        isTransitMapViewShow = shouldSaveMapState;
    }

    public long getCurrentLocationCityId() {
        return locateCityId;
    }

    public String getDestinationLocation() {
        return searchPanel.getEndPoint();
    }

    public String getOriginName() {
        return searchPanel.getOriginName();
    }

    public String getDestinationName() {
        return searchPanel.getDestinationName();
    }

    public Location getCurrentLocation() {
        return currentLocation;
    }

    public MapView getTextureMapView() {
        return mapView;
    }

    /**
     * Same-city only counts once a fix exists.
     */
    public boolean isLocalCityEnv() {
        return isLocalCity && this.getCurrentLocation() != null;
    }

    public boolean isSwitch() {
        return isSwitch;
    }

    /**
     * -1 means there is no start POI; 0 or less means its city is unknown.
     */
    public int getStartPointCityId() {
        return searchPanel.getStartPoi() != null ? searchPanel.getStartPoi().getCityID() : -1;
    }


    /**
     * Needs a parsable end location; overseas means the end lies outside China. The launch
     * destination's id and name are passed even if the end has since changed, and failures while
     * showing the list are only logged.
     */
    public void showOtherMapList(int transitType) {
        POI endPoi;
        if (searchPanel.getEndPoi() == null || TextUtils.isEmpty(searchPanel.getEndPoi().getLocation())) {
            return;
        }
        endPoi = searchPanel.getEndPoi();

        LatLng mLatLng = MapUtils.strToLatlng(endPoi.getLocation());
        if (mLatLng == null) {
            return;
        }
        boolean isOversea = !CoordinateUtils.isInChina(mLatLng.latitude, mLatLng.longitude);

        String poiId = "";
        String poiName = "";
        if (mPOIDetail != null) {
            poiId = mPOIDetail.id + "";
            poiName = mPOIDetail.name;
        }
        try {
            String mEndLatLng = mLatLng.longitude + FLAG_INSIDE_LATLNG_SPLIT + mLatLng.latitude;

            mOtherMapListView.showMapList(MainRouteActivity.this.mMapSource, mCid, MainRouteActivity.this, isOversea, searchPanel.getStartPoint(),
                    getAddName(searchPanel.getOriginName(), true), mEndLatLng,
                    getAddName(searchPanel.getDestinationName(), false), transitType, poiId, poiName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the address shown for a point name, in order: "my location" stays as is; the launch
     * destination uses its address, else the start or end label; a panel POI with that name uses
     * its address; anything else gets the start or end label. E.g. the destination name with an
     * empty address and isAddName1 false gives the end label.
     */
    private String getAddName(String name, boolean isAddName1) {
        String addressName1 = getString(R.string.unity_origin_point);
        String addressName2 = getString(R.string.unity_destination_point);

        if (TextUtils.equals(name, getString(R.string.my_location))) {
            return getString(R.string.my_location);
        } else if (mPOIDetail != null && TextUtils.equals(name, mPOIDetail.name)) {
            if (!TextUtils.isEmpty(mPOIDetail.addr)) {
                addressName1 = mPOIDetail.addr;
            } else if (!isAddName1) {
                addressName1 = addressName2;
            }
            return addressName1;

        } else if (searchPanel.getStartPoi() != null && TextUtils.equals(searchPanel.getStartPoi().getName(), name) && !TextUtils.isEmpty(searchPanel.getStartPoi().getAddress())) {
            return searchPanel.getStartPoi().getAddress();
        } else if (searchPanel.getEndPoi() != null && TextUtils.equals(searchPanel.getEndPoi().getName(), name) && !TextUtils.isEmpty(searchPanel.getEndPoi().getAddress())) {
            return searchPanel.getEndPoi().getAddress();
        } else {
            return !isAddName1 ? addressName2 : addressName1;
        }
    }

    /**
     * Selects the in-page taxi tab when there is one; otherwise it opens the separate taxi page,
     * passing the destination only when the start is "my location".
     */
    protected void gotoTaxi(String source) {
        if (mFragments.containsKey("taxi")) {
            mMapChannelTabLayout.setCheckedWithCallback("taxi");
        } else if (TextUtils.equals(searchPanel.getOriginName(), myLocationName)) {
            MapNavigator.openTaxi(MainRouteActivity.this, searchPanel.getDestinationName(),
                    searchPanel.getEndPoint(), false, source, mMapSource);
        } else {
            MapNavigator.openTaxi(MainRouteActivity.this,
                    null, null, true, source, mMapSource);
        }
    }

    /**
     * Returns result 1005 and announces the current tab on "main_route_select_tab" before
     * finishing.
     */
    @Override
    public void onBackPressed() {
        setResult(1005);
        DataCenter.getInstance().with("main_route_select_tab").postValue(mCurrentTab);
        addBackStatistics("b_ditu_m5xhwyxq_mc");
        super.onBackPressed();
    }

    /**
     * Page statistics and the shared marker type are set before super.onResume, so reports made
     * from then on carry this page's values.
     */
    @Override
    public void onResume() {
        MapStatistics.markerType = mMarkerType;
        mCid = "c_ditu_vjhh2opz";
        MapStatistics.setStatisticType(getStatisticType());
        Statistics.resetPageName(pageInfoKey, "c_ditu_vjhh2opz");
        HashMap<String, Object> mcMap = new HashMap<>();
        mcMap.put("mapsource", mMapSource);
        mcMap.put("routesource", "1");
        mcMap.put("locationtype", locationType + "");
        mcMap.put("carab", "");
        mcMap.put("sdk_version", "4.3.2.140");
        HashMap<String, Object> customMap = new HashMap<>();
        customMap.put("mapsource", mMapSource);
        customMap.put("sdk_version", "4.3.2.140");
        mcMap.put("custom", customMap);

        Statistics.setValLab(pageInfoKey, mcMap);
        super.onResume();
        addBackDisplayStatistics("b_ditu_m5xhwyxq_mv");

        if (problemFeedbackDialog != null && problemFeedbackDialog.isShowing()) {
            problemFeedbackDialog.hideSystemBars();
        }

        if (TextUtils.equals(mCurrentTab, "driving")) {
            setTrafficState();
        }

    }

    /**
     * Unknown tab keys fall back to the driving event id.
     */
    private void addTabClickStatistics(String mode, String tabName) {
        String itemIndex = "b_ditu_ibi42rv0_mc";
        if (mode.equals("driving")) {
            itemIndex = "b_ditu_ibi42rv0_mc";
        } else if (mode.equals("transit")) {
            itemIndex = "b_ditu_2nrnakrf_mc";
        } else if (mode.equals("walking")) {
            itemIndex = "b_ditu_hsmj8mbi_mc";
        } else if (mode.equals("riding")) {
            itemIndex = "b_ditu_8w4yyo74_mc";
        } else if (mode.equals("taxi")) {
            itemIndex = "b_ditu_28thsvht_mc";
        }

        HashMap<String, Object> nps = new HashMap<>();
        nps.put("tab_name", tabName);
        mcReport(itemIndex, nps);
    }

    /**
     * Releases the storefront cache, a visible dialog and any running image upload once the base
     * class has torn down.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFragments != null && mFragments.size() > 0) {
            for (String key : mFragments.keySet()) {
                if ("taxi".equals(key) && mFragments.get(key) != null) {
                    Fragment fragment = mFragments.get(key);
                    fragment = null;
                }
            }
        }

        mFrontAndCommentsResultHashMap.clear();
        mFrontAndCommentsResultHashMap = null;
        if (problemFeedbackDialog != null && problemFeedbackDialog.isShowing()) {
            problemFeedbackDialog.dismiss();
            problemFeedbackDialog = null;
        }



        if (mImgUploadTask != null && !mImgUploadTask.isCancelled()) {
            try {
                mImgUploadTask.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts as the same city when the located city id equals the destination's, or when the two
     * are within 20 km and both lie inside, or both outside, China. E.g. ids 1 and 2 that are 5 km
     * apart, both inside China, count as the same city.
     */
    protected boolean isSameCity(Location currentLocation, POIDetail mPOIDetail, boolean isFar) {
        boolean isChinaLocation = CoordinateUtils.isInChina(currentLocation.getLatitude(), currentLocation.getLongitude());
        return locateCityId == mPOIDetail.cityId || (!isFar && isChinaLocation == !mPOIDetail.isForeign);
    }

    /**
     * More than 20000 m in a straight line is far; a missing point gives false.
     */
    public boolean isFar(LatLng latLng, LatLng d) {
        if (latLng == null || d == null) return false;
        return MapUtils.calculateLineDistance(latLng, d) > 20000.0;
    }

    public boolean isFar() {
        return isFar;
    }

    /**
     * Compares the located city with the origin city, else the destination city, else 0, to get
     * the location type of the inline comment, e.g. an overseas channel at city 5 with origin city
     * 5 gives 3, and with origin city 6 gives 4. It then starts route statistics with the
     * origin's, destination's or empty fields.
     */
    private void initStatisticsParam() {
        int cityId = 0;
        if (mOrigin != null) {
            cityId = mOrigin.cityId;
        } else if (mPOIDetail != null) {
            cityId = mPOIDetail.cityId;
        }

        if (isOverseasChannel) {
            locationType = locateCityId == cityId ? 3 : 4;
        } else {
            locationType = locateCityId == cityId ? 1 : 2;
        }

        if (mOrigin != null) {
            mRouteStatistics.init(pageInfoKey, mMapSource, "" + locationType, "" + mOrigin.id, "" + mOrigin.name, "" + mOrigin.distance, "");
        } else if (mPOIDetail != null) {
            mRouteStatistics.init(pageInfoKey, mMapSource, "" + locationType, "" + mPOIDetail.id, "" + mPOIDetail.name, "" + mPOIDetail.distance, "");
        } else {
            mRouteStatistics.init(pageInfoKey, mMapSource, "" + locationType, "", "", "", "");
        }
    }

    /**
     * Both reporters add "map-render" into the caller's map, or into a new one when the caller
     * passed null.
     */
    public void mvReport(String cid, HashMap<String, Object> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("map-render", getStatisticType());
        mRouteStatistics.reportView(cid, params);
    }

    public void mcReport(String cid, HashMap<String, Object> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("map-render", getStatisticType());
        mRouteStatistics.reportClick(cid, params);
    }

    /**
     * Route type "5" with zero routes, the city status and the straight-line distance in metres.
     */
    private void taxiViewReport() {
        HashMap<String, Object> taxiParams = new HashMap<>();

        taxiParams.put("routetype", "5");
        taxiParams.put("routenumber", 0 + "");
        taxiParams.put("tab_name", "打车");
        taxiParams.put("region_state", mStatusOfCityId + "");
        taxiParams.put("route_distance", getDistanceBetweenStartAndEnd() + "");
        mvReport("b_ditu_z5g7fbut_mv", taxiParams);
    }

    public int getStatusOfCityId() {
        return mStatusOfCityId;
    }

    /**
     * Sends only the start and end fields that are present; the address comes from the origin,
     * else the destination.
     */
    public void riddingReport() {

        HashMap<String, Object> ridingParams = new HashMap<>();
        if (!TextUtils.isEmpty(searchPanel.getStartPoint())) {
            ridingParams.put("start_coor", searchPanel.getStartPoint());
        }

        if (!TextUtils.isEmpty(searchPanel.getEndPoint())) {
            ridingParams.put("end_coor", searchPanel.getEndPoint());
        }

        if (searchPanel.getStartPoi() != null && !TextUtils.isEmpty(searchPanel.getStartPoi().getPoiId())) {
            ridingParams.put("start_poiid", searchPanel.getStartPoi().getPoiId());
        }

        if (searchPanel.getEndPoi() != null && !TextUtils.isEmpty(searchPanel.getEndPoi().getPoiId())) {
            ridingParams.put("end_poiid", searchPanel.getEndPoi().getPoiId());
        }

        if (!TextUtils.isEmpty(searchPanel.getOriginName())) {
            ridingParams.put("start_poiname", searchPanel.getOriginName());
        }

        if (!TextUtils.isEmpty(searchPanel.getDestinationName())) {
            ridingParams.put("end_poiname", searchPanel.getDestinationName());
        }

        if (mOrigin != null) {
            ridingParams.put("poi_address", mOrigin.addr);
        } else if (mPOIDetail != null) {
            ridingParams.put("poi_address", mPOIDetail.addr);
        }

        RouteStatistics.instance.reportRidingInfo(ridingParams);
    }

    /**
     * 处理传入的intent参数
     */
    @Override
    public void parsingIntent() {
        super.parsingIntent();

        mMapSource = getIntent().getStringExtra("key_access_key");
        if (TextUtils.isEmpty(mMapSource) && NetworkStateUtils.isDebugMode(mContext)) {
            ToastUtils.show((Activity) mContext, "mapsource错误，请务必使用合法的mapsource，具体事宜请联系mapdev01解决", true);
        }

        mPOIDetail = getIntent().getParcelableExtra(POI_DETAILS);
        mOrigin = getIntent().getParcelableExtra(POI_DETAILS_ORIGIN);
        mode = getIntent().getStringExtra(TRIP_MODE);
        pointDistance = getIntent().getDoubleExtra(DISTANCE, 0);
        routeSource = getIntent().getStringExtra(KEY_SOURCE);
        taxiUrl = getIntent().getStringExtra(KEY_TAXI_URL);
        taxiExtra = getIntent().getStringExtra(KEY_TAXI_EXTRA);

        // 当tripMode有效时，保持tripMode不变
        if (null != mode) {
            return;
        }

        // 当tripMode无效时，parse终点poi的distance
        if (mPOIDetail == null) {
            return;
        }

        double distance = mPOIDetail.distance;
        if (distance <= 0) {
            if (pointDistance > 0) {
                distance = pointDistance;
            } else {
                Location location = LocationHelper.getCachedLocation();
                if (location != null) {
                    distance = MapUtils.calculateLineDistance(new LatLng(mPOIDetail.latitude, mPOIDetail.longitude), new LatLng(location.getLatitude(), location.getLongitude()));
                }

            }
        }

        if (distance > 0 && distance < 1000) {
            mode = "walking";
        } else {
            mode = "driving";
        }
    }

    /**
     * 恢复页面参数
     *
     * @param savedInstanceState
     */
    protected void restoreParam(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        mainRouteParam = savedInstanceState.getParcelable("main_route_param");
        if (mainRouteParam == null) {
            return;
        }

        isOverseasChannel = mainRouteParam.isOverseasChannel();
        mMapSource = mainRouteParam.getMapSource();
        mOrigin = mainRouteParam.getOrigin();
        mPOIDetail = mainRouteParam.getDestination();
        mode = mainRouteParam.getMode();
        pointDistance = mainRouteParam.getDistance();
        if (mode == null && mPOIDetail != null && mPOIDetail.distance > 0 && mPOIDetail.distance < 1000) {
            mode = "walking";
        } else if (mode == null && pointDistance > 0 && pointDistance < 1000) {
            mode = "walking";
        }
    }

    /**
     * 保存页面参数
     *
     * @param outState
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState == null) {
            return;
        }
        if (mainRouteParam == null) {
            mainRouteParam = new MainRouteParam();
        }

        mainRouteParam.setOverseasChannel(isOverseasChannel);
        mainRouteParam.setMapSource(mMapSource);
        mainRouteParam.setOrigin(mOrigin);
        mainRouteParam.setDestination(mPOIDetail);
        mainRouteParam.setMode(mode);
        mainRouteParam.setDistance(pointDistance);
        outState.putParcelable("main_route_param", mainRouteParam);
    }

    /**
     * Turns a POI into the map read by setStartAndEndPoint: latitude and longitude when the
     * location parses, and for the literal "my location" name type "1" with an empty name and the
     * label as alias, otherwise type "0" with the name. Null input gives null.
     */
    private HashMap<String, String> assemblePointInfo(POI poi) {
        if (poi == null) {
            return null;
        }

        HashMap<String, String> mPoiInfo = new HashMap<>();

        LatLng mPoiLatLng = MapUtils.strToLatlng(poi.getLocation());
        if (mPoiLatLng != null) {
            mPoiInfo.put("latitude", mPoiLatLng.latitude + "");
            mPoiInfo.put("longitude", mPoiLatLng.longitude + "");
        }

        if (!TextUtils.isEmpty(poi.getName()) && poi.getName().equals("我的位置")) {
            mPoiInfo.put("name", "");
            mPoiInfo.put("aliasname", "我的位置");
            mPoiInfo.put("type", "1");
        } else {
            mPoiInfo.put("type", "0");
            mPoiInfo.put("name", poi.getName());

        }
        return mPoiInfo;
    }

    /**
     * 为H5调打车页提供起始点信息
     */
    public void setStartAndEndPoint(HashMap<String, String> originMap, HashMap<String, String> endPointMap) {
        // Does nothing unless the taxi tab is current and its entry is the taxi fragment itself.
        // It builds a new payload from the two maps, each name from "name" or else "aliasname" and
        // coordinates parsed with default 0, then sends it to the page. E.g. {type "1", aliasname
        // "my location"} as origin sets type "myStartPosition" and fName from the alias.
        if (!"taxi".equals(mCurrentTab)) {
            return;
        }

        if (mFragments == null || mFragments.get("taxi") == null || mFragments.get("taxi") != taxiFragment) {
            return;
        }

        curTaxiStartEndInfo = new StartEndInfo();
        if (originMap != null) {
            if (originMap.containsKey("type") && "1".equals(originMap.get("type"))) {
                curTaxiStartEndInfo.type = "myStartPosition";
            }
            curTaxiStartEndInfo.fName = originMap.get(TextUtils.isEmpty(originMap.get("name")) ? "aliasname" : "name");
            if (!TextUtils.isEmpty(originMap.get("latitude"))) {
                curTaxiStartEndInfo.fLat = DistanceUtils.Parser.toDouble(originMap.get("latitude"), 0.0);
            }

            if (!TextUtils.isEmpty(originMap.get("longitude"))) {
                curTaxiStartEndInfo.fLng = DistanceUtils.Parser.toDouble(originMap.get("longitude"), 0.0);
            }

            // The id lookup rebuilds "lng,lat" from the parsed doubles, so it matches only when
            // that text equals the POI's stored location.
            curTaxiStartEndInfo.stpoi_id = getPoiId(curTaxiStartEndInfo.fLng + FLAG_INSIDE_LATLNG_SPLIT + curTaxiStartEndInfo.fLat);
            curTaxiStartEndInfo.stpoi_source = getStartPoiSource();
        }

        if (endPointMap != null) {
            if (endPointMap.containsKey("type") && "1".equals(endPointMap.get("type"))) {
                curTaxiStartEndInfo.type = "myEndPosition";
            }
            curTaxiStartEndInfo.tName = endPointMap.get(TextUtils.isEmpty(endPointMap.get("name")) ? "aliasname" : "name");
            if (!TextUtils.isEmpty(endPointMap.get("latitude"))) {
                curTaxiStartEndInfo.tLat = DistanceUtils.Parser.toDouble(endPointMap.get("latitude"), 0.0);
            }

            if (!TextUtils.isEmpty(endPointMap.get("longitude"))) {
                curTaxiStartEndInfo.tLng = DistanceUtils.Parser.toDouble(endPointMap.get("longitude"), 0.0);
            }

            curTaxiStartEndInfo.dtpoi_id = getPoiId(curTaxiStartEndInfo.tLng + FLAG_INSIDE_LATLNG_SPLIT + curTaxiStartEndInfo.tLat);
            curTaxiStartEndInfo.dtpoi_source = getDestinationPoiSource();

        }
        publishToWebView(curTaxiStartEndInfo.toString());
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Combines the route context stored by judgeScreenCapture with the dialog input; the issue
     * index comes from the last picked error type and the picked point is added when one was
     * chosen.
     */
    public void sendFeedbackReport(String feedback, String phone, String questionType, String openAddress, List<String> feedbackImgList) {

        FeedBackReportViewModel.ReportData reportData = new FeedBackReportViewModel.ReportData();
        reportData.travelType = mType;
        reportData.lineIndex = mCheckedRouteIndex;
        reportData.issueType = mFlowImageList.getIndex(errorType);
        reportData.startPoi = searchPanel.getStartPoi();
        reportData.endPoi = searchPanel.getEndPoi();
        reportData.lineSource = searchRouteSource;
        reportData.lineInfo = routeList;
        reportData.detail = feedback;
        reportData.tel = phone;
        reportData.mapType = getMapName();
        reportData.imgList = feedbackImgList;
        if (mSelectPoint != null) {
            reportData.selectLatlng = mSelectPoint.getLocation();
        }
        reportData.selectAddress = openAddress;
        reportData.category = questionType;
        feedBackReportViewModel.submitReport(reportData, getLifecycle());
    }

    /**
     * Connects the feedback dialog to the picker, the image upload and the point picker.
     */
    private final ProblemFeedbackCallback mFeedCallback = new ProblemFeedbackCallback() {
        @Override
        public void openPhotoPicker() {
            // With permission it opens a picker for one image of at most 52428800 bytes (50 × 1024
            // × 1024), answered by request 1000. Without it, the request time is stored and
            // permission is asked with code 30010, whose result comes back in
            // onRequestPermissionsResult.
            if (checkPermission(imgLoadPermission)) {
                PickerBuilder pickerBuilder = new PickerBuilder();
                pickerBuilder.mediaType("image").source("album", "camera").requestCode(1000).maxCount(1)
                        .maxFileSize(52428800L);
                MediaWidget.getInstance().openMediaPicker(MainRouteActivity.this, pickerBuilder);
            } else {
                requestPermissionTime = System.currentTimeMillis();
                requestPermission(imgLoadPermission, 30010);
            }
        }

        @Override
        public void onSubmit(final String feedback, final String phone, final String questionType, final String openAddress, final List<Object> feedbackImgList) {
            // Without images the report goes out at once with a null image list.
            if (feedbackImgList == null || feedbackImgList.size() == 0) {
                sendFeedbackReport(feedback, phone, questionType, openAddress, null);
                return;
            }
            // A newer submission cancels an upload still running for an earlier one.
            if (mImgUploadTask != null && !mImgUploadTask.isCancelled()) {
                mImgUploadTask.cancel(true);
            }

            mImgUploadTask = new ImageUploadTask(mContext, venusViewModel, feedbackImgList, new ImageUploadTask.UploadCallback() {
                @Override
                public void onUploaded(List<String> urls) {
                    // A null URL list means the upload failed: error type 4 on the dialog, or a
                    // toast when there is no dialog.
                    if (urls == null) {
                        if (problemFeedbackDialog != null) {
                            problemFeedbackDialog.showErrorType(4);
                        } else {
                            ToastUtils.show(MainRouteActivity.this, getResources().getString(R.string.img_upload_failed_retry), false);
                        }
                    } else {
                        sendFeedbackReport(feedback, phone, questionType, openAddress, urls);
                    }
                }
            });
            mImgUploadTask.execute();
        }

        @Override
        public void onSelectLocation() {
            LatLng mStartLatLng = null;
            LatLng mEndLatLng = null;
            POI mStartPOI = searchPanel.getStartPoi();
            POI mEndPOI = searchPanel.getEndPoi();
            String mDestination = null;
            float zoomLevel = 0;
            if (mStartPOI != null) {
                mStartLatLng = MapUtils.strToLatlng(mStartPOI.getLocation());
            }
            if (mEndPOI != null) {
                mEndLatLng = MapUtils.strToLatlng(mEndPOI.getLocation());
            }

            if (mSelectPoint != null) {
                mDestination = mSelectPoint.getLocation();
            }
            if (mtMap != null) {
                zoomLevel = mtMap.getZoomLevel();
            }

            if (mArrLinePoint == null) {
                mArrLinePoint = new ArrayList<>();
            }

            // The start is inserted at the head and the end appended to a copy of the route points
            // kept from updateLinePoint, before the list is handed over under "line_points".
            List<LatLng> linePoints = new ArrayList<>(mArrLinePoint);
            if (mStartLatLng != null) {
                linePoints.add(0, mStartLatLng);
            }

            if (mEndLatLng != null) {
                linePoints.add(linePoints.size(), mEndLatLng);
            }

            RouteDataStore.getInstance().put("line_points", linePoints);

            MapNavigator.openSelectPoint(MainRouteActivity.this, MainRouteActivity.this.mMapSource, mDestination, zoomLevel,
                    null, 0, (isOverseas() ? 1 : 0), true);
        }
    };

    /**
     * Stores the caller's list itself; onSelectLocation copies it before adding the ends.
     */
    public void updateLinePoint(List<LatLng> arrLinePoint) {
        mArrLinePoint = arrLinePoint;
    }

    /**
     * Straight-line distance between the panel points, truncated to whole metres; a missing or
     * invalid point gives 0.
     */
    public int getDistanceBetweenStartAndEnd() {
        if (getStartPoi() == null || getEndPoi() == null || !CoordinateUtils.isValidLatLng(CoordinateUtils.toLatLng(getStartPoi().getLocation())) || !CoordinateUtils.isValidLatLng(CoordinateUtils.toLatLng(getEndPoi().getLocation())))
            return 0;
        return (int) MapUtils.calculateLineDistance(CoordinateUtils.toLatLng(getStartPoi().getLocation()), CoordinateUtils.toLatLng(getEndPoi().getLocation()));
    }

    /**
     * Only a saving call persists the choice and updates curTrafficState, so later toggles flip
     * from it; the map layer and icon always follow open. E.g. a tap while on calls this with open
     * false and saves it.
     */
    public void setTrafficEnable(boolean open, boolean saveStatus, boolean shouldShowTrafficOpenToast) {
        if (saveStatus) {
            MapPreferences.getInstance(this).setTrafficOpen(open);
            curTrafficState = open;
        }
 
        if (mtMap != null) {
            mtMap.setTrafficEnabled(open);
        }
        imgTrafficState.setImageResource(open ? R.drawable.c_traffic_state_open : R.drawable.c_traffic_state_close);
        if (shouldShowTrafficOpenToast) {
            ToastUtils.show(this,
                    this.getString(open ? R.string.map_unity_map_traffic_state_open : R.string.map_unity_map_traffic_state_close),
                    false);
        }
    }

    private void hideTraffic() {
    }

    private void setTrafficState() {
    }

    /**
     * Code 30010 pairs with openPhotoPicker: granted reopens the picker. When denied, the album
     * dialog appears only if the answer came less than 200 ms after the request, flagged by
     * whether the album is denied and storage is still not granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 30010) {
            if (verifyPermissions(grantResults)) {
                mFeedCallback.openPhotoPicker();
            } else if (PermissionUtils.isAlbumPermissionDenied(MainRouteActivity.this)
                    || PermissionUtils.isCameraPermissionDenied(MainRouteActivity.this)) {
                try {
                    if (System.currentTimeMillis() - requestPermissionTime < 200L) {
                        showAlbumPermissionDialog(PermissionUtils.isAlbumPermissionDenied(MainRouteActivity.this) && !PermissionUtils.hasPermissions(MainRouteActivity.this, storagePermission));
                    }
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }

            }
        }
    }

    @NonNull
    @NotNull
    @Override
    public IContainerAdapter getIContainerAdapter() {
        return new IContainerAdapter() {
            @Override
            public boolean showTitleBar() {
                return false;
            }

            @Override
            public String scheme() {
                return "iapp://www.app.example/mapchannel/mainroute";
            }

            @Override
            public String h5UrlParameterName() {
                return "taxi_url";
            }

            @Override
            public int getWebViewBackgroundColor(Context context) {
                try {
                    return MainRouteActivity.this.getResources().getColor(R.color.transparent);
                } catch (NullPointerException | Resources.NotFoundException e) {
                    e.printStackTrace();
                }
                return 0;
            }
        };
    }

    @Override
    public MTMap getMTMap() {
        return mtMap;
    }

    @Override
    public MapView getMapView() {
        return mapView;
    }

    public String getPageInfoKey() {
        return pageInfoKey;
    }

}
