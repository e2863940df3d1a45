/*
 * Shows one public-transit plan from a list of plans on a map, with a sliding bottom panel that
 * holds the plan's step-by-step details. `launch` puts the route and the destination's storefront
 * detail into `RouteDataStore` and the other arguments into the Intent; `parsingIntent` reads both
 * back, and `initView` wires up views, view models and observers. Drawing starts once subway line
 * colours are known, either already on the route or fetched, and it runs again whenever the title
 * pager changes page. `updatePolyLine` draws lines, markers and station clusters, then moves the
 * camera; the camera's bottom padding follows the panel state through `paddingVerticalBottom`.
 * Separate flows refresh bus ETAs, show a bus-card entry, load a banner, and run an error-feedback
 * path: screenshot, type list, dialog, optional image upload, then the report.
 */
package com.meituan.sankuai.map.unity.lib.modules.transit;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.asynctask.ImageUploadTask;
import com.meituan.sankuai.map.unity.lib.base.BaseMapActivity;
import com.meituan.sankuai.map.unity.lib.base.ConfigManager;
import com.meituan.sankuai.map.unity.lib.cluster.ClusterManager;
import com.meituan.sankuai.map.unity.lib.cluster.core.ClusterItem;
import com.meituan.sankuai.map.unity.lib.cluster.core.GridAlgorithm;
import com.meituan.sankuai.map.unity.lib.cluster.core.WrappedClusterItem;
import com.meituan.sankuai.map.unity.lib.cluster.render.ClusterRenderer;
import com.meituan.sankuai.map.unity.lib.collision.CollisionItem;
import com.meituan.sankuai.map.unity.lib.collision.CollisionManager;
import com.meituan.sankuai.map.unity.lib.collision.MarkerCollisionItem;
import com.meituan.sankuai.map.unity.lib.common.Constants;
import com.meituan.sankuai.map.unity.lib.common.DataCenter;
import com.meituan.sankuai.map.unity.lib.dialog.ProblemFeedbackDialog;
import com.meituan.sankuai.map.unity.lib.dialog.calback.ProblemFeedbackCallback;
import com.meituan.sankuai.map.unity.lib.models.poi.POI;
import com.meituan.sankuai.map.unity.lib.models.route.RidingRoute;
import com.meituan.sankuai.map.unity.lib.models.route.Station;
import com.meituan.sankuai.map.unity.lib.models.route.Transit;
import com.meituan.sankuai.map.unity.lib.models.route.TransitLine;
import com.meituan.sankuai.map.unity.lib.models.route.TransitRoute;
import com.meituan.sankuai.map.unity.lib.models.route.TransitSegment;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.MapSearchBounds;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.FrontDetail;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.FrontItem;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.OnOffConfig;
import com.meituan.sankuai.map.unity.lib.modules.route.adapter.TransitDetailAdapter;
import com.meituan.sankuai.map.unity.lib.modules.route.adapter.TransitLineAdapter;
import com.meituan.sankuai.map.unity.lib.modules.route.model.BusCardLink;
import com.meituan.sankuai.map.unity.lib.modules.route.model.BusCardsModel;
import com.meituan.sankuai.map.unity.lib.modules.route.model.BusEtaDetail;
import com.meituan.sankuai.map.unity.lib.modules.route.viewmodel.FeedBackReportViewModel;
import com.meituan.sankuai.map.unity.lib.modules.route.viewmodel.RouteDataStore;
import com.meituan.sankuai.map.unity.lib.modules.route.viewmodel.TransitViewModel;
import com.meituan.sankuai.map.unity.lib.modules.route.viewmodel.VenusViewModel;
import com.meituan.sankuai.map.unity.lib.modules.transit.model.BannerItem;
import com.meituan.sankuai.map.unity.lib.modules.transit.model.StationClusterItem;
import com.meituan.sankuai.map.unity.lib.modules.transit.model.SubwayColorModel;
import com.meituan.sankuai.map.unity.lib.network.httpmanager.NetworkChecker;
import com.meituan.sankuai.map.unity.lib.network.response.FeedbackResponse;
import com.meituan.sankuai.map.unity.lib.overlay.OverlayMarker;
import com.meituan.sankuai.map.unity.lib.presenter.BannerCallback;
import com.meituan.sankuai.map.unity.lib.presenter.BannerPresenter;
import com.meituan.sankuai.map.unity.lib.statistics.EventTracker;
import com.meituan.sankuai.map.unity.lib.statistics.MapStatistics;
import com.meituan.sankuai.map.unity.lib.statistics.RouteStatistics;
import com.meituan.sankuai.map.unity.lib.utils.BitmapUtils;
import com.meituan.sankuai.map.unity.lib.utils.ClickListener;
import com.meituan.sankuai.map.unity.lib.utils.ColorUtils;
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils;
import com.meituan.sankuai.map.unity.lib.utils.FloatUtils;
import com.meituan.sankuai.map.unity.lib.utils.LineColorUtils;
import com.meituan.sankuai.map.unity.lib.utils.LogUtils;
import com.meituan.sankuai.map.unity.lib.utils.MapNavigator;
import com.meituan.sankuai.map.unity.lib.utils.MapViewUtils;
import com.meituan.sankuai.map.unity.lib.utils.NetworkStateUtils;
import com.meituan.sankuai.map.unity.lib.utils.PermissionUtils;
import com.meituan.sankuai.map.unity.lib.utils.StatusBarUtils;
import com.meituan.sankuai.map.unity.lib.utils.ToastUtils;
import com.meituan.sankuai.map.unity.lib.utils.TransitUtils;
import com.meituan.sankuai.map.unity.lib.views.FlowImageView;
import com.meituan.sankuai.map.unity.lib.views.TransitLineTitleView;
import com.meituan.sankuai.map.unity.lib.views.TransitViewPager;
import com.meituan.sankuai.map.unity.lib.views.ZoomIndicator;
import com.meituan.sankuai.map.unity.lib.views.feedbackadapter.listener.FeedbackItemListener;
import com.meituan.sankuai.map.unity.lib.views.slide.PanelSlideListener;
import com.meituan.sankuai.map.unity.lib.views.slide.PanelState;
import com.meituan.sankuai.map.unity.lib.views.slide.SlidingUpPanelLayout;
import com.sankuai.meituan.mapsdk.maps.CameraUpdate;
import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.MapUtils;
import com.sankuai.meituan.mapsdk.maps.MapView;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptorFactory;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;
import com.sankuai.meituan.mapsdk.maps.model.Marker;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;
import com.sankuai.meituan.mapsdk.maps.model.MyLocationStyle;
import com.sankuai.meituan.mapsdk.maps.model.Polyline;
import com.sankuai.meituan.mapsdk.maps.model.PolylineOptions;
import com.sankuai.titans.widget.MediaWidget;
import com.sankuai.titans.widget.PickerBuilder;
import com.squareup.picasso.BaseTarget;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.SizeReadyCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements `View.OnClickListener` for the back and locate buttons, and `BannerCallback` so that
 * `BannerPresenter` can hand loaded banners back to this activity for the detail list.
 */
public class TransitRouteActivity extends BaseMapActivity implements View.OnClickListener, BannerCallback {

    /**
     * Intent extra keys, written by `launch` and read in `parsingIntent`; the route object and the
     * storefront detail travel through `RouteDataStore` instead of the Intent.
     */
    public static final String ROUTE_LIST = "route_list";
    public static final String START_POI = "start_poi";
    public static final String END_POI = "end_poi";
    public static final String TRANSIT_LINE_INDEX = "transit_line_index";
    public static final String TRANSIT_CITY_ID = "transit_city_id";
    public static final String START_NAME = "start_name";
    public static final String END_NAME = "end_name";
    public static final String BUS_CARD_URL = "buscardlink";
    public static final String SOURCE = "source";
    /**
     * `TOP` is used directly as the pixel top padding in `updateMapBounds`; `BOTTOM` is a dp value
     * that is converted to pixels there and added on top of `paddingVerticalBottom`.
     */
    private final static int TOP = 280;
    private final static int BOTTOM = 50;
    /**
     * Tags stored as marker objects: the marker click listener opens the storefront only for
     * `STORE_FRONT_IMAGE`, and `clearEndMarker` removes markers carrying either tag.
     */
    public static final String STORE_FRONT_IMAGE = "store_front_image";
    public static final String NORMAL_MARKER_TAG = "normal_marker_tag";
    /**
     * Everything drawn for the current plan goes into these two lists, so that
     * `clearLineAndMarker` can remove it before the next plan is drawn; `startDetect` also passes
     * them to the collision manager as shapes to avoid.
     */
    protected List<Polyline> mPolylineList = new ArrayList<Polyline>();
    protected List<OverlayMarker> mMarkerList = new ArrayList<OverlayMarker>();
    /**
     * One `ClusterManager` per group of station items built in `updatePolyLine`. A
     * `CopyOnWriteArrayList` loop walks a snapshot, so it does not throw if the list changes
     * during the loop.
     */
    CopyOnWriteArrayList<ClusterManager> clusterManagers = new CopyOnWriteArrayList<>();
    /**
     * Counts cluster managers that have reported finishing; `initClusterManager` resets it to 0,
     * and the finish listener resets it again once the count reaches the number of groups.
     */
    volatile int index = 0;
    private SlidingUpPanelLayout slidingLayout;
    private RecyclerView mContentRecyclerView;
    private LinearLayout slidingHeaderView;
    private ConstraintLayout dragView;
    private FrameLayout contentView;
    private ImageView myLocate;
    private TransitViewPager viewPage;
    // 返回的线路数据
    private TransitRoute mTransitRoute;
    /**
     * Index of the plan to show first, taken from the Intent (default 0); it is used for the first
     * drawing and as the pager's starting page.
     */
    private int initIndex;
    /**
     * Replaced in `initView` by the `padding_hor` dimension and then used as the left and right
     * camera padding.
     */
    private int paddingHorizontal = 50;
    /**
     * Bottom camera padding in pixels, kept equal to the space the panel covers: half of the
     * content height when anchored, and the header height when collapsed.
     */
    private int paddingVerticalBottom = 50;
    /**
     * When true, boarding and alighting stations become `StationClusterItem`s handled by cluster
     * managers; when false, `drawMarker` draws them directly as plain markers.
     */
    private boolean mIsCluster = true;
    /**
     * The panel state this activity last acted on; the slide listener compares a new state with
     * it, so repeated notifications for the same state are ignored.
     */
    private PanelState mCurrentPanelState = PanelState.ANCHORED;
    /**
     * URL for the bus-card entry, taken from the Intent or from the first link of the bus card
     * response; while it is empty, `showBusCard` does nothing and `updateLineDetails` hides the
     * card.
     */
    private String mBusCardUrl = "";
    private Location currentLocation;
    private TextView transitCardTV;
    private TextView reportErrorTv;
    /**
     * Tallest sliding header height seen so far; `requestViewPagerHeight` adds any growth beyond
     * it to `paddingVerticalBottom`.
     */
    private int slidingHeaderViewHeight;
    /**
     * Bounds of a walking leg the user picked from the detail list. While this is set, collapsing
     * the panel frames it instead of the whole route; a page change or an unconfirmed anchor
     * resets it to null.
     */
    private LatLngBounds mWalkBounds;
    private LatLngBounds mLatLngBounds;
    /**
     * Zoom and centre from the last finished camera change, compared in `onCameraChangeFinish` to
     * spot a pan that kept the same zoom.
     */
    private float mLastZoomLevel = 0f;
    /**
     * Y position of the locate button when the panel is anchored; layout height changes shift it
     * by the same amount.
     */
    private float originalLocationIVY;
    private int contentViewHeight;
    /**
     * Height of the panel when anchored. It starts at half the screen height and is reset to half
     * the content height on the first global layout.
     */
    private float mSlidingLayoutPartlyHeight;
    /**
     * Gap kept between the locate button and the top of the panel, set to 50dp in `initView`.
     */
    private int mLocationMarginBottom = 0;
    private LatLng mLastCenterLatlng;
    /**
     * Placeholder view, hidden as soon as a plan is drawn.
     */
    private View fishFrame;
    private View place_title;
    private TransitDetailAdapter mTransitDetailAdapter;
    /**
     * Set when a walking leg is picked while the panel is expanded. `changePanelStateToAnchored`
     * then frames the walking bounds instead of the route and clears the flag.
     */
    private boolean mIsWalkConfirm = false;
    TransitEtaManager mTransitEtaManager;
    // 地点和点评信息
    private FrontDetail mFrontAndCommentsResult;
    /**
     * Lets `syncShowFeedBackList` show the feedback list once per capture, even though both the
     * 500 ms timer and the map screenshot callback call it.
     */
    private AtomicBoolean mScreenShotswitch = new AtomicBoolean(false);
    private String startName;
    private String endName;
    private int btnPaddingBottom;
    private BannerPresenter mBannerPresenter;
    private TransitViewModel mTransitViewModel;
    private VenusViewModel venusViewModel;
    private FeedBackReportViewModel feedBackReportViewModel;
    private CollisionManager mCollisionManger;
    private FlowImageView mFlowImageList;
    private ProblemFeedbackDialog problemFeedbackDialog;
    private ImageUploadTask mImgUploadTask;
    /**
     * Index of the plan now shown; `updateLineDetails` sets it, and the bus card check and the
     * feedback report read it.
     */
    private int mSelecteIndex;
    /**
     * Last feedback type picked in the list; `sendFeedbackReport` turns it back into an index
     * through `mFlowImageList.getIndex`.
     */
    private String errorType;
    /**
     * Time of the last storage permission request; a denial that arrives within 200 ms of it is
     * treated as one the system gave without prompting.
     */
    private long requestPermissionTime;
    /**
     * Screenshot of the screen with the map composed in, or null until the map screenshot callback
     * delivers one; the feedback dialog receives whatever it holds when opened.
     */
    Bitmap capturePic;
    View rootView;
    private ArrayList routeList;
    private String searchRouteSource;
    private POI startPoi;
    private POI endPoi;
    /**
     * `clusterMarkers` is a scratch buffer filled when all cluster managers finish;
     * `mLastClusterMarkers` keeps that complete set so collision detection can run again after a
     * pan.
     */
    private List<ClusterItem> clusterMarkers = new ArrayList<>();
    private List<ClusterItem> mLastClusterMarkers = new ArrayList<>();

    /**
     * Puts the route and storefront detail into the process-wide `RouteDataStore` under "transit"
     * and "front_image", where `parsingIntent` reads them and `onDestroy` clears them. `routeList`
     * must really be an `ArrayList`, because it is cast and read back with
     * `getParcelableArrayListExtra`. `setPackage` limits the Intent to this app's own package.
     */
    public static void launch(@NonNull Context context, @NonNull TransitRoute transitRoute, int lineIndex, int cityId, String startName,
                              String endName, boolean isOverseasChannel, String mapSource, FrontDetail endFrontAndCommentsResult, String busCardUrl, String source
            , Object routeList, POI start_poi, POI end_poi) {
        RouteDataStore.getInstance().put("transit", transitRoute);
        RouteDataStore.getInstance().put("front_image", endFrontAndCommentsResult);
        Intent intent = new Intent(context, TransitRouteActivity.class);
        intent.putExtra(TRANSIT_LINE_INDEX, lineIndex);
        intent.putExtra(TRANSIT_CITY_ID, cityId);
        intent.putExtra(START_NAME, startName);
        intent.putExtra(END_NAME, endName);
        // These two keys use literal names: "key_access_key" is read back in `parsingIntent`, and
        // "key_overseas" is read from the saved bundle in `onCreate`.
        intent.putExtra("key_overseas", isOverseasChannel);
        intent.putExtra("key_access_key", mapSource);
        intent.putExtra(BUS_CARD_URL, busCardUrl);
        intent.putExtra(SOURCE, source);
        intent.putExtra(ROUTE_LIST, (ArrayList) routeList);
        intent.putExtra(START_POI, start_poi);
        intent.putExtra(END_POI, end_poi);
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle != null) {
            this.isOverseasChannel = bundle.getBoolean("key_overseas");
        }
        // The AB key and the overseas flag are set before the layout is inflated, since the base
        // class reads these fields.
        this.mMapABKey = "ab_group_mmc_test_map_transitdetail";
        setContentViewWithDataBinding(this, R.layout.activity_transit_route);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        finish();

    }

    @Override
    public void parsingIntent() {
        super.parsingIntent();
        this.mMapSource = this.getIntent().getStringExtra("key_access_key");
        // Shows a warning toast when no access key was passed, but only while the network is
        // available.
        if (TextUtils.isEmpty(this.mMapSource) && NetworkStateUtils.isNetworkAvailable(this.mContext)) {
            ToastUtils.show((Activity) this.mContext, "mapsource错误，请务必使用合法的mapsource，具体事宜请联系mapdev01解决", true);
        }
        this.searchRouteSource = this.getIntent().getStringExtra(SOURCE);
        this.routeList = this.getIntent().getParcelableArrayListExtra(ROUTE_LIST);
        this.startPoi = this.getIntent().getParcelableExtra(START_POI);
        this.endPoi = this.getIntent().getParcelableExtra(END_POI);
        this.mTransitRoute = (TransitRoute) RouteDataStore.getInstance().get("transit");
        // The storefront detail is taken only if the stored value really is a `FrontDetail`;
        // otherwise `mFrontAndCommentsResult` stays null, and `drawFlagMarker` falls back to the
        // plain end flag.
        if (RouteDataStore.getInstance().get("front_image") == null ||
                !(RouteDataStore.getInstance().get("front_image") instanceof FrontDetail)) {
        } else {
            this.mFrontAndCommentsResult = (FrontDetail) RouteDataStore.getInstance().get("front_image");
        }
        this.initIndex = this.getIntent().getIntExtra(TRANSIT_LINE_INDEX, 0);
        this.startName = this.getIntent().getStringExtra(START_NAME);
        this.endName = this.getIntent().getStringExtra(END_NAME);
        this.mBusCardUrl = this.getIntent().getStringExtra(BUS_CARD_URL);
    }

    @Override
    public void initView(@Nullable Bundle bundle) {
        super.initView(bundle);
        ImageView backIV = (ImageView) this.findViewById(R.id.backIV);
        this.contentView = (FrameLayout) this.findViewById(android.R.id.content);
        this.slidingLayout = (SlidingUpPanelLayout) this.findViewById(R.id.sliding_layout);
        this.slidingHeaderView = (LinearLayout) this.findViewById(R.id.slidingHeaderView);
        ZoomIndicator zoomIndicator = (ZoomIndicator) this.findViewById(R.id.indicator);
        this.fishFrame = this.findViewById(R.id.transit_detail_fish_frame);
        this.dragView = this.findViewById(R.id.dragView);
        this.myLocate = this.findViewById(R.id.my_location);
        this.viewPage = this.findViewById(R.id.view_page);
        this.place_title = this.findViewById(R.id.place_title);
        this.transitCardTV = this.findViewById(R.id.transit_detail_transit_card);
        this.reportErrorTv = this.findViewById(R.id.tv_route_feedback);
        reportErrorTv.setVisibility(View.VISIBLE);
        this.mContentRecyclerView = this.findViewById(R.id.transit_detail_recyclerview);
        this.mFlowImageList = (FlowImageView)this.findViewById(R.id.iv_bottom_flow_list);
        paddingHorizontal = this.getResources().getDimensionPixelOffset(R.dimen.padding_hor);
        btnPaddingBottom = (int)this.getResources().getDimension(R.dimen.map_bottom_button_margin_bottom);
        initRecyclerView();
        mTransitViewModel = ViewModelProviders.of(this).get(TransitViewModel.class);
        venusViewModel = ViewModelProviders.of(this).get(VenusViewModel.class);
        feedBackReportViewModel = ViewModelProviders.of(this).get(FeedBackReportViewModel.class);
        this.mapView = (MapView) this.findViewById(R.id.mapView);
        initMapView(this.mapView);
        displayMapStype("transit");
        backIV.setOnClickListener(this);
        //设置初始滑出高度
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // First guess at the anchored height (half the screen height); `addGlobalListener`
        // replaces it with half the content height once the layout is measured.
        mSlidingLayoutPartlyHeight = screenHeight / 2;
        slidingLayout.setPanelState(PanelState.ANCHORED);
        // Posted so that anchoring, with its padding update, camera move and header height check,
        // runs after the current layout pass instead of before the views are measured.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                changePanelStateToAnchored();
            }
        });
        this.paddingVerticalBottom = (int) mSlidingLayoutPartlyHeight;
        mLocationMarginBottom = DensityUtils.dpToPx(this, 50f);
        addGlobalListener();
        addPanelLister();
        addFeedbackObserver();
        this.myLocate.setOnClickListener(this);
        this.mUiSettings.setScaleControlsEnabled(true);
        // With no route data there is nothing to show, so the activity finishes; this also happens
        // after process recreation, because `RouteDataStore` is empty then.
        if (mTransitRoute == null) {
            finish();
            return;
        }
        // A bus card is requested only when none was passed in and at least one plan contains a
        // bus route; the observer is registered before the request, so the response is not missed.
        if (TextUtils.isEmpty(mBusCardUrl)) {
            if (TransitUtils.INSTANCE.hasBusRoute(mTransitRoute.getTransits())) {
                addBusCardObserver();
                requestBusCard(mTransitRoute.getStartPoint(), mTransitRoute.getEndPoint());
            }
        }
        TransitLineAdapter transitLineAdapter = new TransitLineAdapter(initViewPage());
        viewPage.setAdapter(transitLineAdapter);
        // The offscreen limit equals the page count, so every plan's title view stays alive while
        // the user swipes.
        viewPage.setOffscreenPageLimit(transitLineAdapter.getCount());
        viewPage.setCurrentItem(initIndex);
        zoomIndicator.addPagerData(viewPage, transitLineAdapter.getCount(), initIndex);
        requestViewPagerHeight();
        addSubwayColorObserver(mTransitViewModel);
        // Returning true consumes every marker click, so the map's default click handling never
        // runs. Only a marker tagged `STORE_FRONT_IMAGE` opens the storefront page and sends a
        // click event.
        mtMap.setOnMarkerClickListener(new MTMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (marker == null || marker.getObject() == null || !(marker.getObject() instanceof String)) {
                } else {
                    if (TextUtils.equals(STORE_FRONT_IMAGE, (String) marker.getObject())) {
                        MapNavigator.openStoreFront(mContext, mFrontAndCommentsResult, "", "", mMapSource, "", "");
                        RouteStatistics.instance.click(mMapSource, "b_ditu_xd5gafeq_mc", null, null);
                    }
                }
                return true;
            }
        });

        this.transitCardTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.click("b_ditu_pgvr6a6p_mc");
                MapNavigator.openBusCard(mContext, mBusCardUrl);
            }
        });
        this.reportErrorTv.setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View v) {
                feedbackViewTypeClick("b_ditu_dsvo76ll_mc");
                judgeScreenCapture();
            }
        });
        mFlowImageList.setOnItemCloseClick(new FlowImageView.OnItemCloseClickListener() {
            @Override
            public void onItemClose() {
                feedbackViewTypeClick("b_ditu_ti4d50k3_mc");
            }
        });
        requestBusEta();
        mCollisionManger = new CollisionManager(mContext, mtMap);
        // Reacts to a walking leg being picked in the detail list. Its coordinates become
        // `mWalkBounds`. If the panel is expanded, the camera move waits: the flag is set and the
        // panel is anchored, so `changePanelStateToAnchored` frames the walk. Otherwise the map
        // frames it at once.
        DataCenter.getInstance().with("view_walk", RidingRoute.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object object) {
                RidingRoute walkLine = (RidingRoute) object;
                // Ignores a missing walking route or one without coordinates.
                if (walkLine == null || walkLine.getLatlngs() == null)
                    return;
                EventTracker.click("b_ditu_89d53e3k_mc");
                LatLngBounds.Builder builder = LatLngBounds.builder();
                buildLatLogBounds(walkLine.getLatlngs(), builder);
                mWalkBounds = builder.build();
                if (mCurrentPanelState == PanelState.EXPANDED) {
                    mIsWalkConfirm = true;
                    slidingLayout.setPanelState(PanelState.ANCHORED);
                } else {
                    updateMapBounds(mWalkBounds);
                }

            }
        });
        // The banner presenter is created with type 1. Banners load only when the on/off config
        // has a banners block whose `transitdetail` value equals 1; `onLoadSuccess` later checks
        // the same flag again.
        mBannerPresenter = new BannerPresenter(this, mTransitViewModel, this);
        mBannerPresenter.setBannerType(1);
        OnOffConfig onOffData = ConfigManager.INSTANCE.getOnOffData(mContext);

        if (onOffData.getBanners() != null
                && onOffData.getBanners().getTransitdetail() == 1) {
            mBannerPresenter.loadBanners(mTransitRoute.getStartPoint(), mTransitRoute.getEndPoint());
        }

    }


    private void addFeedbackObserver() {
        // Status 200 counts as success: the dialog is dismissed and a success toast shown, but
        // only if the dialog is still showing. Any other result or a null result shows error 3
        // inside the dialog, or a toast if no dialog was ever created.
        feedBackReportViewModel.getResult().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object feedbackReportResult) {
                FeedbackResponse response = (FeedbackResponse) feedbackReportResult;
                if (response != null && response.status == 200) {
                    if (problemFeedbackDialog != null && problemFeedbackDialog.isShowing()) {
                        problemFeedbackDialog.dismiss();
                        ToastUtils.show(TransitRouteActivity.this, TransitRouteActivity.this.getResources()
                                .getString(R.string.mapchannel_feed_back_success), false);
                    }
                } else {
                    if (problemFeedbackDialog != null) {
                        problemFeedbackDialog.showError(3);
                    } else {
                        ToastUtils.show(TransitRouteActivity.this, TransitRouteActivity.this.getResources()
                                .getString(R.string.route_feedback_report_error), false);
                    }
                }
            }
        });
    }

    /**
     * Captures the decor view through its drawing cache, then resets the once-only switch and the
     * old screenshot. Two paths race: a 500 ms timer and the map screenshot callback both call
     * `syncShowFeedBackList`, so the list appears even if the map never answers. The composed
     * screenshot is stored only when the map delivers a bitmap.
     */
    public void judgeScreenCapture() {
        rootView = getWindow().getDecorView();
        rootView.invalidate();
        rootView.setDrawingCacheEnabled(true);
        final Bitmap decorBitmap = getWindow().getDecorView()
                .getDrawingCache();
        mScreenShotswitch.getAndSet(false);
        capturePic = null;
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                syncShowFeedBackList();
            }
        }, 500);
        if (mapView != null && mapView.getMap() != null) {
            mapView.getMap().getMapScreenShot(new MTMap.OnMapScreenShotListener() {
                @Override
                public void onMapScreenShot(Bitmap bitmap) {
                    syncShowFeedBackList();
                    if (bitmap != null && dragView != null) {
                        dragView.invalidate();
                        capturePic = (BitmapUtils.composeScreenshot(
                                decorBitmap, rootView,
                                bitmap, mapView, mapView.getBottom() - dragView.getTop()));
                    }
                }

                @Override
                public void onMapScreenShot(Bitmap bitmap, int i) {
                }
            });
        }
    }

    private void syncShowFeedBackList() {
        // `compareAndSet(false, true)` lets exactly one of the two racing callers show the list
        // for this capture; `judgeScreenCapture` re-arms it.
        if (mScreenShotswitch.compareAndSet(false, true))
            showFeedBackList(true, searchRouteSource, routeList);
    }

    /**
     * Stores the source and route list for the later report, then shows the type list (4 is passed
     * to the view). A type that `isErrorForPoi` links to the end POI opens the URL from
     * `buildPdcUrl` instead of the dialog, and only if that URL is non-empty. Every pick sends a
     * click event.
     */
    public void showFeedBackList(boolean supportScreenShot, final String searchRouteSource, final ArrayList routeList) {
        this.searchRouteSource = searchRouteSource;
        this.routeList = routeList;
        mFlowImageList.showBottomImageViewList(TransitRouteActivity.this, 4, supportScreenShot, new FeedbackItemListener() {
            @Override
            public void onItemSelected(Object content, int position) {
                if (content != null) {
                    errorType = content.toString();
                    if (feedBackReportViewModel.isErrorForPoi(errorType, endPoi)) {
                        String url = feedBackReportViewModel.buildPdcUrl(endPoi);
                        if (!TextUtils.isEmpty(url)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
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

    private void showFeedbackDialog(final String feedbackType) {
        // The dialog is built once, on the first pick, and reused. Each call passes the current
        // screenshot and feedback type to `showWithFeedback`.
        if (problemFeedbackDialog == null) {
            problemFeedbackDialog = new ProblemFeedbackDialog(this, mFeedCallback);
            problemFeedbackDialog.setListener(new ProblemFeedbackDialog.ProblemFeedbackListener() {
                @Override
                public void onCloseClick() {
                    feedbackPageContentClick(feedbackType, "b_ditu_0r5os9zg_mc");
                }

                @Override
                public void onQuestionChanged() {
                    feedbackPageContentClick(feedbackType, "b_ditu_b0wm1r4s_mc");
                }

                @Override
                public void onPhotoPick() {
                    feedbackPageContentClick(feedbackType, "b_ditu_1dmadgea_mc");
                }

                @Override
                public void onPhotoPreview() {
                    feedbackPageContentClick(feedbackType, "b_ditu_rntyhwiv_mc");
                }

                @Override
                public void onContactChanged() {
                    feedbackPageContentClick(feedbackType, "b_ditu_v0qzxixt_mc");
                }
            });
        }
        problemFeedbackDialog.showWithFeedback(capturePic, feedbackType);
    }

    //拍照上传,图片上传成功回调
    private final ProblemFeedbackCallback mFeedCallback = new ProblemFeedbackCallback() {

        // With permission, opens the media picker for one image of at most 52428800 bytes (50 MiB)
        // from the album or camera. Request code 1000 is matched in `onActivityResult`. Without
        // permission it records the time and asks with code 30010, which
        // `onRequestPermissionsResult` handles.
        @Override
        public void onPickPhoto() {
            if (checkPermission(imgLoadPermission)) {
                PickerBuilder pickerBuilder = new PickerBuilder();
                pickerBuilder.mediaType("image")
                        .source("album", "camera")
                        .requestCode(1000)
                        .maxCount(1)
                        .maxFileSize(52428800L);
                MediaWidget.getInstance().openMediaPicker(TransitRouteActivity.this, pickerBuilder);
            } else {
                requestPermissionTime = System.currentTimeMillis();
                requestPermission(imgLoadPermission, 30010);
            }

        }

        @Override
        public void onCancel() {
        }

        // With no attached images, the report goes out at once with null image URLs. Otherwise any
        // running upload is cancelled first, so only the latest submission reports. The images are
        // uploaded, and the report is sent with the returned URLs; a null list means the upload
        // failed and shows error 4 plus a toast.
        @Override
        public void onSubmit(String message, String phone, String category, String errortype, List<Object> dataList) {
            if (dataList == null || dataList.size() == 0) {
                sendFeedbackReport(message, phone, category, null);
            } else {
                if (mImgUploadTask != null && !mImgUploadTask.isCancelled()) {
                    mImgUploadTask.cancel(true);
                }
                mImgUploadTask = new ImageUploadTask(mContext, venusViewModel, dataList, new ImageUploadTask.UploadCallback() {
                    @Override
                    public void onUploadComplete(List<String> list) {
                        if (list == null) {
                            if (problemFeedbackDialog != null)
                                problemFeedbackDialog.showError(4);
                            ToastUtils.show(TransitRouteActivity.this, TransitRouteActivity.this.getResources().getString(R.string.img_upload_failed_retry), false);
                            return;
                        }
                        //图片上传成功后发送请求
                        sendFeedbackReport(message, phone, category, list);
                    }
                });
                mImgUploadTask.execute(new String[0]);
            }
        }
    };

    /**
     * Builds the report from activity state: route type 2, the plan shown now, the index of the
     * picked error type, both POIs, the source and route list from the Intent or
     * `showFeedBackList`, and the text fields. The view model is given the lifecycle.
     */
    public void sendFeedbackReport(String message, String phone, String category, List<String> imageUrls) {
        FeedBackReportViewModel.ReportParam param = new FeedBackReportViewModel.ReportParam();
        param.routeType = 2;
        param.routeIndex = mSelecteIndex;
        param.feedbackTypeIndex = mFlowImageList.getIndex(errorType);
        param.startPoi = startPoi;
        param.endPoi = endPoi;
        param.source = searchRouteSource;
        param.routeList = routeList;
        param.message = message;
        param.phone = phone;
        param.mapName = getMapName();
        param.imageUrls = imageUrls;
        param.category = category;
        feedBackReportViewModel.report(param, getLifecycle());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 30010) {
            if (verifyPermissions(grantResults)) {
                mFeedCallback.onPickPhoto();
            } else {
                if (PermissionUtils.isFirstDenied(this) || PermissionUtils.isAlwaysDenied(this)) {
                    try {
                        if (System.currentTimeMillis() - requestPermissionTime < 200L) {//用户拒绝
                            boolean isAlwayDenied = false;
                            if (PermissionUtils.isFirstDenied(this) && !PermissionUtils.isPermissionDenied(this, storagePermission)) {
                                isAlwayDenied = true;
                            }
                            showAlbumPermissionDialog(isAlwayDenied);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 1000) {
                ArrayList<String> photoList = data.getStringArrayListExtra("SELECTED_PHOTOS");
                if (photoList != null && photoList.size() > 0 && problemFeedbackDialog != null && problemFeedbackDialog.isShowing()) {
                    problemFeedbackDialog.setPhotos(photoList);
                }
            }
        }
    }

    @Override
    public void setLocationStyle() {
        locationStyle = new MyLocationStyle();
        locationStyle.myLocationType(1);
        locationStyle.radiusFillColor(getResources().getColor(R.color.transparent));
        locationStyle.strokeColor(getResources().getColor(R.color.transparent));
        locationStyle.strokeWidth(0);
        BitmapDescriptor locationIcon = BitmapDescriptorFactory.fromView(BitmapUtils.createMarkerView(this,
                R.drawable.unity_icon_circle_location));
        locationStyle.myLocationIcon(locationIcon);
    }

    /**
     * Keeps panel geometry in step with the content height. On the first layout it reads the
     * height and sets the anchor as a fraction of the draggable range: with content 2000 and
     * header 300, anchored height 1000 gives (1000-300)/(2000-300) ≈ 0.41. Later changes move the
     * locate button by the full difference and the anchored height by half of it, then reapply the
     * margins and padding.
     */
    private void addGlobalListener() {
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (contentViewHeight == 0) {
                    contentViewHeight = contentView.getHeight();
                    slidingLayout.setPanelHeight(slidingHeaderView.getHeight());
                    mSlidingLayoutPartlyHeight = contentViewHeight / 2.0f;
                    //设置滑出高度为屏幕高度的50%
                    slidingLayout.setAnchorPoint((mSlidingLayoutPartlyHeight - slidingLayout.getPanelHeight())
                            / (contentViewHeight - slidingLayout.getPanelHeight()));
                    paddingVerticalBottom = (int) mSlidingLayoutPartlyHeight;
                    originalLocationIVY = mSlidingLayoutPartlyHeight - mLocationMarginBottom;
                    myLocate.setY(originalLocationIVY);

                    setScaleMargin(0, mSlidingLayoutPartlyHeight);
                }
                // After the first-layout block, `contentViewHeight` equals the current height, so
                // the first call stops here; only later height changes go further.
                if (contentViewHeight == contentView.getHeight()) {
                    return;
                } else if (contentViewHeight < contentView.getHeight()) {// 虚拟按键的出现或隐藏会改变内容高度
                    // Example: growing from 1900 to 2000 adds 100 to the button Y and 50 to the
                    // anchored height, keeping that height at half of the content height.
                    float delHeight = contentView.getHeight() - contentViewHeight;
                    contentViewHeight = contentView.getHeight();
                    originalLocationIVY += delHeight;
                    mSlidingLayoutPartlyHeight += delHeight / 2;
                    myLocate.setY(myLocate.getY() + delHeight);
                } else {
                    float delHeight = contentViewHeight - contentView.getHeight();
                    contentViewHeight = contentView.getHeight();
                    mSlidingLayoutPartlyHeight -= (delHeight / 2);
                    originalLocationIVY = originalLocationIVY - delHeight;
                    myLocate.setY(myLocate.getY() - delHeight);
                }
                setScaleMargin(0, mSlidingLayoutPartlyHeight);
                updateLocationY();
                updateTopViewHeight(place_title);
                // The bottom padding again follows the panel: header height when collapsed,
                // anchored height in every other state.
                if (slidingLayout.getPanelState() == PanelState.COLLAPSED) {
                    paddingVerticalBottom = slidingHeaderView.getHeight();
                } else {
                    paddingVerticalBottom = (int) mSlidingLayoutPartlyHeight;
                }
            }
        });
        // Removes itself on its first callback, so it runs at most once.
        dragView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                dragView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private void initRecyclerView() {
        mContentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mTransitDetailAdapter = new TransitDetailAdapter(this);
        mContentRecyclerView.setAdapter(mTransitDetailAdapter);
    }

    /**
     * If the route has a colour key but no subway colours yet, drawing waits until the colours
     * arrive, and the colours are stored on the route before the first plan is drawn. Otherwise it
     * draws at once. In both branches the page listener is attached when drawing starts, so page
     * changes draw with the same colours. Drawing errors are printed rather than thrown.
     */
    private void addSubwayColorObserver(TransitViewModel mTransitViewModel) {
        // 拉取地铁线路颜色
        String colorKey = LineColorUtils.buildColorKey(mTransitRoute);
        if (!TextUtils.isEmpty(colorKey) && (mTransitRoute.getSubwayColors() == null || mTransitRoute.getSubwayColors().size() <= 0)) {
            mTransitViewModel.getSubwayColors().observe(this, new Observer() {
                @Override
                public void onChanged(@Nullable Object subwayColors) {
                    List<SubwayColorModel> subwayColorList = (List<SubwayColorModel>) subwayColors;
                    setFishFrameVisible(false);
                    addOnPageChangeListener();
                    mTransitRoute.setSubwayColors(LineColorUtils.toSubwayColors(subwayColorList));
                    try {
                        updatePolyLine(initIndex);
                        updateLineDetails(initIndex, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            mTransitViewModel.requestSubwayColors(colorKey, getLifecycle());
        } else {
            try {
                addOnPageChangeListener();
                setFishFrameVisible(false);
                updatePolyLine(initIndex);
                updateLineDetails(initIndex, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing when `getNetworkType` reports 0; the response reaches the observer from
     * `addBusCardObserver`.
     */
    private void requestBusCard(String start, String end) {
        if (NetworkChecker.getNetworkType(mContext) == 0)
            return;
        mTransitViewModel.requestCad(start, end, "mtcross_map", getLifecycle());
    }

    private void addBusCardObserver() {
        // Uses only the first link of the response. The card's visibility is updated right away
        // only when the panel is anchored and the shown plan contains a bus; in other states the
        // stored URL waits for the next `updateLineDetails` or `showBusCard`.
        mTransitViewModel.getCad().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object object) {
                BusCardsModel cards = (BusCardsModel) object;
                if (cards != null && cards.getLinks() != null && cards.getLinks().length > 0) {
                    BusCardLink[] links = cards.getLinks();
                    BusCardLink link = links[0];
                    if (link != null) {
                        mBusCardUrl = link.getLink();
                        if (slidingLayout.getPanelState() == PanelState.ANCHORED) {
                            Transit transit = mTransitRoute.getTransits().get(mSelecteIndex);
                            if (transit == null)
                                return;
                            boolean transistIsBus = TransitUtils.INSTANCE.isBusTransit(transit);
                            //根据公交还是地铁再设置
                            setBusCardVisible(!TextUtils.isEmpty(mBusCardUrl) && transistIsBus);
                        }
                    }
                }
            }
        });
    }

    /**
     * ETA results are also kept in `RouteDataStore` and bound into every plan's segments, then the
     * shown plan's details are rebuilt with `isFromEta` true, so expanded segments and report
     * flags survive. The manager is resumed in `onResume` and stopped in `onPause` and
     * `onDestroy`.
     */
    private void requestBusEta() {
        if (mTransitRoute == null || mTransitRoute.getTransits() == null) return;
        mTransitEtaManager = new TransitEtaManager(mTransitViewModel, getLifecycle());
        mTransitEtaManager.register(this, new EtaListener() {
            @Override
            public void onEtaUpdate(BusEtaDetail result) {
                if (result != null) {
                    RouteDataStore.getInstance().put("bus_eta_detail", result);
                    Transit.bindETAInfo(mTransitRoute.getTransits(), result.getLineList());
                    updateLineDetails(mSelecteIndex, true);
                }
            }
        });
        mTransitEtaManager.requestEta(mTransitRoute.getStartPoint(), mTransitRoute.getEndPoint(),
                TransitUtils.INSTANCE.hasBusTransit(mTransitRoute.getTransits()));
    }

    /**
     * 显示或隐藏占位视图
     */
    private void setFishFrameVisible(boolean isVisible) {
        if (isVisible) {
            fishFrame.setVisibility(View.VISIBLE);
        } else {
            fishFrame.setVisibility(View.GONE);
        }
    }

    /**
     * 数据初始化获取到所有的用途线路之后，设置滑出区域可用高度
     */

    private void requestViewPagerHeight() {
        // Tracks the tallest header height seen and adds any growth to the bottom padding. For
        // example, a header going from 200 to 260 adds 60. A header that shrinks lowers only the
        // panel height, not the padding.
        viewPage.requestLayout();
        int headViewHeight = slidingHeaderView.getHeight();
        if (slidingHeaderViewHeight == 0) {
            slidingHeaderViewHeight = headViewHeight;
        } else if (headViewHeight > slidingHeaderViewHeight) {
            int deltHei = headViewHeight - slidingHeaderViewHeight;
            slidingHeaderViewHeight = headViewHeight;
            paddingVerticalBottom += deltHei;
        }
        slidingLayout.setPanelHeight(headViewHeight);
    }


    /**
     * Copies the view's layout params and sets the height to the full screen height.
     */
    private void updateTopViewHeight(View view) {
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                view.getLayoutParams());
        layoutParams.height = DensityUtils.getScreenHeight(this);
        view.setLayoutParams(layoutParams);
    }

    private void setViewVisible(boolean visible) {
        if (visible) {
            place_title.setVisibility(View.VISIBLE);
        } else {
            place_title.setVisibility(View.GONE);
        }
    }


    /**
     * Stores every non-null fix for the locate button and collision detection; the custom location
     * icon is drawn only while the GPS provider is enabled.
     */
    @Override
    public void onLoadComplete(Loader loader, Location location) {
        super.onLoadComplete(loader, location);
        if (location == null)
            return;
        currentLocation = location;
        if (gpsProviderEnabled) {
            addMyLocationIcon(new LatLng(location.getLatitude(), location.getLongitude()), location.getBearing());
        } else {
            removeMyLocationIcon();
        }
    }

    /**
     * 初始化viewPager中各方案的标题视图
     */
    private List<View> initViewPage() {
        if (mTransitRoute == null || mTransitRoute.getTransits() == null || mTransitRoute.getTransits().size() == 0) {
            return null;
        }

        List<Transit> transitList = mTransitRoute.getTransits();
        List<View> views = new ArrayList<>();
        for (Transit transit : transitList) {
            TransitLineTitleView lineTitleView = new TransitLineTitleView(this, null);
            try {
                lineTitleView.initView(transit, mTransitRoute.getSubwayColors());
            } catch (Exception e) {
                e.printStackTrace();
            }
            views.add(lineTitleView);
        }
        return views;
    }

    // 是否是从eta回调中进来的
    private void updateLineDetails(int lineIndex, boolean isFromEta) {
        mSelecteIndex = lineIndex;
        Transit transit = mTransitRoute.getTransits().get(lineIndex);
        if (!isFromEta) {
            resetExpandAndReport();
            boolean transitIsBus = TransitUtils.INSTANCE.isBusTransit(transit);
            setBusCardVisible(!TextUtils.isEmpty(mBusCardUrl)
                    && transitIsBus);
        }
        if (mTransitDetailAdapter != null) {
            mTransitDetailAdapter.setStartEndName(startName, endName);
            mTransitDetailAdapter.setFrontDetail(mFrontAndCommentsResult, pageInfoKey, mMapSource);
            mTransitDetailAdapter.setTransit(transit, transit.getTransitSegments(), mTransitRoute.getSubwayColors());
        }
    }

    /**
     * Clears the report flag on every plan and collapses every segment; null plans, null segments
     * and empty segment lists are skipped.
     */
    private void resetExpandAndReport() {
        if (mTransitRoute == null || mTransitRoute.getTransits() == null || mTransitRoute.getTransits().size() == 0) {
            return;
        }
        for (int i = 0; i < mTransitRoute.getTransits().size(); i++) {
            Transit transit = mTransitRoute.getTransits().get(i);
            if (transit == null) {
                continue;
            }
            transit.isReport = false;
            List<TransitSegment> segments = transit.getTransitSegments();
            if (segments == null || segments.size() == 0) {
                continue;
            }
            for (int j = 0; j < segments.size(); j++) {
                TransitSegment segment = segments.get(j);
                if (segment == null) {
                    continue;
                }
                segment.expand = false;
            }
        }
    }

    /**
     * Clears the previous plan, then walks its segments: mode 0 draws a walking line, mode 1 draws
     * a transit line plus station items. The first and last segment also add line start and end
     * markers. Every drawn coordinate goes into one bounds builder for the camera. An out-of-range
     * index returns before drawing anything, after the old plan is cleared.
     */
    private void updatePolyLine(int index) {
        clearLineAndMarker();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if (mTransitRoute == null || mTransitRoute.getTransits() == null) {
            return;
        }
        int transitSize = mTransitRoute.getTransits().size();
        if (transitSize == 0 || index >= transitSize) {
            return;
        }
        Transit transit = mTransitRoute.getTransits().get(index);
        int subSegSize = transit.getTransitSegments().size();
        List<List<StationClusterItem>> clusterList = new ArrayList<>();
        // Station items get increasing z-indexes from 101, staying under the line start and end
        // markers (198/199) and the flags (200/201).
        int markerZIndex = 101;
        for (int j = 0; j < subSegSize; j++) {
            List<StationClusterItem> list = new ArrayList<>();
            TransitSegment segment = transit.getTransitSegments().get(j);

            if (segment != null && segment.getMode() == 0) {
                List<LatLng> walkingCoords = drawWalkingLine(segment);
                buildLatLogBounds(walkingCoords, builder);
                if (j == 0) {
                    updateStartEndMarker(MapUtils.strToLatlng(segment.getWalkingRoute().getStartPoint()), null);
                }
                if (j == subSegSize - 1) {
                    updateStartEndMarker(null, MapUtils.strToLatlng(segment.getWalkingRoute().getEndPoint()));
                }
            } else if (segment != null && segment.getMode() == 1) {
                //获取方案中 polyLine 信息
                if (segment.getTransitRoute() != null && segment.getTransitRoute().getTransitLines() != null && segment.getTransitRoute().getTransitLines().size() > 0
                        && segment.getTransitRoute().getTransitLines().get(0) != null) {
                    TransitLine transitLine = segment.getTransitRoute().getTransitLines().get(0);
                    if (j == 0) {
                        // The line start is the part of the ';'-separated polyline string before
                        // the first ';'; the line end below is the part after the last ';'.
                        updateStartEndMarker(MapUtils.strToLatlng(transitLine.getPolyline().substring(0, transitLine.getPolyline().indexOf(";"))), null);
                    }
                    if (j == subSegSize - 1) {
                        String endLoc = transitLine.getPolyline().substring(transitLine.getPolyline().lastIndexOf(";") + 1);
                        updateStartEndMarker(null, MapUtils.strToLatlng(endLoc));
                    }
                    Station startStation = transitLine.getStationStart();
                    if (startStation != null && startStation.getLocation() != null) {
                        // Start stations are put at the front of the last group, or of a new group
                        // if none exists; end stations open a new group of their own. For walk,
                        // bus A, walk, bus B this yields [[startA], [startB, endA], [endB]], so
                        // each transfer's alighting and boarding stations cluster together.
                        if (mIsCluster == false) {
                            drawMarker(startStation.getLocation(), true, markerZIndex++);
                        } else {
                            startStation.setUp(true);
                            StationClusterItem item = new StationClusterItem(MapUtils.strToLatlng(startStation.getLocation())
                                    , startStation.getName() + startStation.getEntranceName(), startStation.isUp(), mContext);
                            item.setLineTitle(transitLine.getTitle());
                            item.setLocation(startStation.getLocation());
                            item.setZIndex(markerZIndex++);
                            item.setAnchorX(0.5f);
                            item.setAnchorY(0.5f);
                            item.setColor(LineColorUtils.getLineTitleColor(transitLine.getTitle(), startStation.getLocation(), mTransitRoute.getSubwayColors()));
                            List<StationClusterItem> clsList = null;
                            if (clusterList.size() == 0) {
                                clsList = new ArrayList<>();
                                clusterList.add(clsList);
                            } else {
                                clsList = clusterList.get(clusterList.size() - 1);
                            }
                            clsList.add(0, item);

                        }
                    }
                    Station endStation = transitLine.getStationEnd();
                    // An end station item is built only when the start station exists, since its
                    // label colour is worked out from the start station's location.
                    if (endStation != null && endStation.getLocation() != null && startStation != null) {
                        if (mIsCluster == false) {
                            drawMarker(endStation.getLocation(), false, markerZIndex++);
                        } else {
                            endStation.setUp(false);
                            StationClusterItem item = new StationClusterItem(MapUtils.strToLatlng(endStation.getLocation())
                                    , endStation.getName() + endStation.getEntranceName(), endStation.isUp(), mContext);
                            item.setLineTitle(transitLine.getTitle());
                            item.setLocation(startStation.getLocation());
                            item.setZIndex(markerZIndex++);
                            item.setAnchorX(0.5f);
                            item.setAnchorY(0.5f);
                            item.setColor(LineColorUtils.getLineTitleColor(transitLine.getTitle(), startStation.getLocation(), mTransitRoute.getSubwayColors()));
                            list.add(item);
                            clusterList.add(list);

                        }
                    }
                }
                List<LatLng> transitCoords = drawTransitLine(segment);
                buildLatLogBounds(transitCoords, builder);
            }
        }

        // Groups go to the cluster managers only when clustering is on; an empty group list is
        // ignored in `initClusterManager`.
        if (mIsCluster) {
            initClusterManager(clusterList);
        }
        // 画两端的起点和终点
        drawFlagMarker(mTransitRoute.getStartPoint(), mTransitRoute.getEndPoint());
        mLatLngBounds = builder.build();
        moveCamera();
    }

    /**
     * Returns the drawn coordinates, or null when there is no first line, no polyline string, or
     * fewer than 2 points; `buildLatLogBounds` ignores null. Vehicle type 1 takes its colour from
     * the subway colours for the line title and start station; every other vehicle uses
     * 0xff3399ff.
     */
    private List<LatLng> drawTransitLine(TransitSegment segment) {
        if (segment.getTransitRoute().getTransitLines().size() < 1 || segment.getTransitRoute().getTransitLines().get(0) == null
                || TextUtils.isEmpty(segment.getTransitRoute().getTransitLines().get(0).getPolyline())) {
            return null;
        }
        TransitLine line = segment.getTransitRoute().getTransitLines().get(0);
        // 画公交线路
        List<LatLng> traffic = line.getLatlngs();
        if (traffic == null || traffic.size() < 2) return null;
        int color;
        if (line.getVehicle() == 1) {
            color = LineColorUtils.getLineTitleColor(line.getTitle(), line.getStationStart().getLocation(), mTransitRoute.getSubwayColors());
        } else {
            color = 0xff3399ff;
        }
        PolylineOptions.SingleColorPattern colorPattern = new PolylineOptions.SingleColorPattern()
                .borderWidth(getResources().getDimensionPixelSize(R.dimen.transit_border_line_width))
                .borderColor(getBorderColor(line, color))
                .color(color)
                .arrowTexture(BitmapDescriptorFactory.fromResource(R.drawable.polyline_arrow_large));
        PolylineOptions polylineOptions = new PolylineOptions().pattern(colorPattern);
        polylineOptions.setDottedLine(false);
        polylineOptions.width(getResources().getDimensionPixelSize(R.dimen.route_un_selected_width));
        polylineOptions.avoidable(true);
        polylineOptions.zIndex(100.0f);
        polylineOptions.addAll(traffic);// 地铁公交的虚线需要这样设置
        polylineOptions.setDottedLine(true);
        polylineOptions.setUseTexture(true);
        polylineOptions.setLevel(2);
        mPolylineList.add(mtMap.addPolyline(polylineOptions));
        return traffic;
    }

    /**
     * Vehicle type 1 gets a border made by blending 0xb2000000 over the line colour; all others
     * use a fixed 0xff0077cc.
     */
    private int getBorderColor(TransitLine line, int color) {
        return (line.getVehicle() == 1) ? ColorUtils.INSTANCE.blend(0xb2000000, color)
                : 0xff0077cc;
    }

    /**
     * Draws the walk as a colour-0 line textured with the walk dot, repeated every 11dp. Width is
     * half the texture width passed through `dpToPx`, or 13.5dp if the texture reports no width.
     * Returns null for a missing polyline or fewer than 2 points.
     */
    private List<LatLng> drawWalkingLine(TransitSegment segment) {
        if (segment.getWalkingRoute() == null || TextUtils.isEmpty(segment.getWalkingRoute().getPolyline())) {
            return null;
        }
        List<LatLng> walking = segment.getWalkingRoute().getLatlngs();
        // 画步行线路
        if (walking == null || walking.size() < 2) return null;
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.drawable.walk_dot);
        PolylineOptions.SingleColorPattern colorPattern = new PolylineOptions.SingleColorPattern()
                .arrowTexture(descriptor).color(0)
                .arrowSpacing(DensityUtils.dpToPx(this, 11));
        PolylineOptions polylineOptions = new PolylineOptions().pattern(colorPattern);
        polylineOptions.setDottedLine(true);
        polylineOptions.setDottedLine(true);
        if (descriptor != null && descriptor.getWidth() > 0) {
            polylineOptions.width(DensityUtils.dpToPx(mContext, descriptor.getWidth() / 2));
        } else {
            polylineOptions.width(DensityUtils.dpToPx(mContext, 13.5f));
        }
        polylineOptions.zIndex(100.0f);
        polylineOptions.addAll(walking);
        polylineOptions.setLevel(2);
        mPolylineList.add(mtMap.addPolyline(polylineOptions));
        return walking;
    }


    /**
     * Ignores null lists and lists with fewer than 2 points, so a missing leg does not narrow the
     * bounds.
     */
    private void buildLatLogBounds(List<LatLng> coords, LatLngBounds.Builder builder) {
        if (coords == null || coords.size() < 2) return;
        for (LatLng latLng : coords) {
            builder.include(latLng);
        }
    }

    protected void moveCamera() {
        updateMapBounds(mLatLngBounds);
    }

    /**
     * Invalid or null bounds leave the camera where it is. Bottom padding is the panel space plus
     * 50dp: with the panel anchored at 1000 px on a density-3 screen, the bottom inset is 1000 +
     * 150 = 1150 px.
     */
    protected void updateMapBounds(LatLngBounds bounds) {
        if (bounds != null && bounds.isValid()) {
            CameraUpdate update = CameraUpdateFactory.newLatLngBoundsRect(bounds,
                    paddingHorizontal, paddingHorizontal, TOP, paddingVerticalBottom + DensityUtils.dpToPx(mContext, BOTTOM));
            mtMap.animateCamera(update);
        }
    }

    /*画公交和地铁的上下车点*/
    private void drawMarker(String location, boolean isUp, int zindex) {
        if (mtMap == null) return;
        LatLng latLng = MapUtils.strToLatlng(location);
        if (latLng == null) return;
        View customView = BitmapUtils.createMarkerView(mContext, isUp ? R.drawable.ic_take_on : R.drawable.ic_take_off);
        Marker marker = mtMap.addMarker(new MarkerOptions()
                .position(MapUtils.strToLatlng(location))
                .anchor(0.5f, 0.5f)
                .zIndex(zindex)
                .icon(BitmapDescriptorFactory.fromView(customView)));
        OverlayMarker overlayMarker = new OverlayMarker(marker);
        overlayMarker.setWidth(customView.getWidth());
        overlayMarker.setHeight(customView.getHeight());
        mMarkerList.add(overlayMarker);
    }

    /**
     * 绘制起终点的Marker，起点和终点分开添加
     */
    private void drawFlagMarker(String start, String end) {
        if (mtMap == null) return;
        // start
        View startView = BitmapUtils.createMarkerView(mContext, R.drawable.ic_start_marker);
        Marker startMarker = mtMap.addMarker(new MarkerOptions()
                .position(MapUtils.strToLatlng(start))
                .anchor(0.5f, 1.0f)
                .zIndex(200.0f)
                .icon(BitmapDescriptorFactory.fromView(startView)));
        OverlayMarker overlayMarker = new OverlayMarker(startMarker);
        overlayMarker.setWidth(startView.getWidth());
        overlayMarker.setHeight(startView.getHeight());
        overlayMarker.setScale(1.0f);
        overlayMarker.setTitle("起点");
        mMarkerList.add(overlayMarker);
        //end
        final MarkerOptions markerFrontOptions = new MarkerOptions()
                .position(MapUtils.strToLatlng(end))
                .anchor(0.5f, 1.0f)
                .zIndex(201.0f).infoWindowEnable(false);
        if (mFrontAndCommentsResult != null && mFrontAndCommentsResult.getFronts() != null
                && mFrontAndCommentsResult.getFronts().size() > 1 && mFrontAndCommentsResult.getFronts().get(0) != null && !TextUtils.isEmpty(((FrontItem) mFrontAndCommentsResult.getFronts().get(0)).getSmallPicUrl())) {
            BaseTarget baseTarget = new BaseTarget() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // The image may arrive after the activity began finishing; nothing is drawn
                    // then.
                    if (isFinishing()) {
                        return;
                    }
                    try {
                        // `onPrepareLoad` has already drawn a picture-less storefront marker, so
                        // tagged end markers are removed before the version with the picture is
                        // drawn.
                        clearEndMarker();
                        drawTipMark(mFrontAndCommentsResult, markerFrontOptions, bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void getSize(SizeReadyCallback cb) {
                    super.getSize(cb);
                    if (isFinishing()) {
                        return;
                    }
                    // Computes 50dp in pixels and hands that square size to the size callback.
                    int dimensionPixelSize = DensityUtils.dpToPx(TransitRouteActivity.this, 50f);
                    cb.a(dimensionPixelSize, dimensionPixelSize);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    drawTipMark(mFrontAndCommentsResult, markerFrontOptions, null);
                }
            };
            Picasso.k(mContext).d(((FrontItem) mFrontAndCommentsResult.getFronts().get(0)).getSmallPicUrl()).a(baseTarget);
        } else {
            View endView = BitmapUtils.createMarkerView(mContext, R.drawable.ic_end_marker);
            Marker endMarker = mtMap.addMarker(markerFrontOptions.icon(BitmapDescriptorFactory.fromView(endView)));
            endMarker.setObject(NORMAL_MARKER_TAG);
            OverlayMarker endOverlayMarker = new OverlayMarker(endMarker);
            endOverlayMarker.setWidth(endView.getWidth());
            endOverlayMarker.setHeight(endView.getHeight());
            endOverlayMarker.setScale(1.0f);
            endOverlayMarker.setTitle("终点");
            mMarkerList.add(endOverlayMarker);
        }
    }

    /**
     * Builds the storefront marker from the picture (or none), using a different frame when
     * comments exist, and tags it so clicks open the storefront. The view event fires only for the
     * version with a real picture, with markertype "1" when there are comments and "2" when there
     * are none.
     */
    private void drawTipMark(FrontDetail frontDetail, MarkerOptions markerFrontOptions, Bitmap frontBitmap) {
        boolean hasComments = frontDetail.getComments() != null && frontDetail.getComments().size() > 0;
        View endView = BitmapUtils.createFrontMarkerView(mContext, frontBitmap, R.drawable.unity_front_frame_red, R.drawable.unity_front_frame_tip, hasComments);
        BitmapDescriptor icon = BitmapDescriptorFactory.fromView(endView);
        Marker endMarker = mtMap.addMarker(markerFrontOptions.icon(icon));
        if (endMarker != null) {
            endMarker.setObject(STORE_FRONT_IMAGE);
            OverlayMarker endOverlayMarker = new OverlayMarker(endMarker);
            endOverlayMarker.setWidth(endView.getWidth());
            endOverlayMarker.setHeight(endView.getHeight());
            endOverlayMarker.setScale(1.0f);
            mMarkerList.add(endOverlayMarker);
            if (frontBitmap != null) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("markertype", hasComments ? "1" : "2");
                RouteStatistics.instance.view(mMapSource, "b_ditu_xd5gafeq_mv", null, params);
            }
        }
    }

    /**
     * Removes from the map every marker tagged as an end marker; their `OverlayMarker` entries
     * stay in `mMarkerList` until `clearLineAndMarker` empties it.
     */
    private void clearEndMarker() {
        if (mMarkerList != null && mMarkerList.size() > 0) {
            for (OverlayMarker marker : mMarkerList) {
                if (marker == null || marker.getMarker() == null) {
                    continue;
                }
                Marker mark = marker.getMarker();
                if (mark.getObject() == null || !(mark.getObject() instanceof String))
                    continue;
                if (TextUtils.equals(NORMAL_MARKER_TAG, (String) mark.getObject()) || TextUtils.equals(STORE_FRONT_IMAGE, (String) mark.getObject())) {
                    mark.remove();
                }
            }
        }
    }

    /**
     * 绘制线路的起点和终点
     */
    protected void updateStartEndMarker(LatLng startLatlng, LatLng endLatlng) {
        if (mtMap == null) return;
        if (startLatlng != null) {
            View startView = BitmapUtils.createMarkerView(mContext, R.drawable.icon_map_startpoint);
            Marker startMarker = mtMap.addMarker(new MarkerOptions().position(startLatlng).anchor(0.5F, 0.5F).zIndex(198.0F)
                    .icon(BitmapDescriptorFactory.fromView(startView)));
            OverlayMarker startOverlayMarker = new OverlayMarker(startMarker);
            startOverlayMarker.setWidth(startView.getWidth());
            startOverlayMarker.setHeight(startView.getHeight());
            startOverlayMarker.setTitle("线路起点");
            mMarkerList.add(startOverlayMarker);
        }

        if (endLatlng != null) {
            View endView = BitmapUtils.createMarkerView(mContext, R.drawable.icon_map_endpoint);
            Marker endMarker = mtMap.addMarker(new MarkerOptions().position(endLatlng).anchor(0.5F, 0.5F).zIndex(199.0F)
                    .icon(BitmapDescriptorFactory.fromView(endView)));
            OverlayMarker endOverlayMarker = new OverlayMarker(endMarker);
            endOverlayMarker.setWidth(endView.getWidth());
            endOverlayMarker.setHeight(endView.getHeight());
            endOverlayMarker.setTitle("线路终点");
            mMarkerList.add(endOverlayMarker);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        Statistics.disableAutoPV(this.pageInfoKey);
        this.mCid = "c_ditu_ut45ucao";
        HashMap valLab = new HashMap();
        valLab.put("mapsource", mMapSource);
        valLab.put("carab", "" + MapStatistics.carab);
        valLab.put("sdk_version", "4.3.2.140");
        Statistics.getChannel("ditu").writePageView(this.pageInfoKey, mCid, valLab);
        EventTracker.pageView(pageInfoKey);
        if (mCurrentPanelState != PanelState.EXPANDED)
            feedbackEntryDisplay();
        super.onResume();
        if (mTransitEtaManager != null)
            mTransitEtaManager.resume();
        if (problemFeedbackDialog != null && problemFeedbackDialog.isShowing()) {
            problemFeedbackDialog.hideSystemBars();
        }
    }

    /**
     * Reports the feedback entry as shown, with route type 2 and the bus tab name; `mvReport` sets
     * "map-render" again.
     */
    void feedbackEntryDisplay() {
        HashMap<String,Object> params = new HashMap<>();
        params.put("routetype","2");
        params.put("tab_name","公交");
        params.put("mapsource", mMapSource);
        params.put("map-render", getStatisticType());
        mvReport("b_ditu_dsvo76ll_mv", params);
    }

    void feedbackTypeClick(String feedbackType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("routetype", "2");
        params.put("tab_name", "公交");
        params.put("mapsource", mMapSource);
        params.put("feedback_type", feedbackType);
        params.put("map-render", getStatisticType());
        mcReport("b_ditu_ve8lwfuf_mc", params);
    }


    private void feedbackViewTypeClick(String feedbackViewTyp) {
        HashMap<String,Object> params = new HashMap<>();
        params.put("routetype","2");
        params.put("tab_name","公交");
        params.put("mapsource", mMapSource);
        params.put("map-render", getStatisticType());
        mcReport(feedbackViewTyp, params);
    }

    private void feedbackPageContentClick(String feedbackType, String cid) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("routetype", "2");
        params.put("tab_name", "公交");
        params.put("mapsource", mMapSource);
        params.put("feedback_type", feedbackType);
        params.put("map-render", getStatisticType());
        mcReport(cid, params);
    }

    /**
     * A null map is replaced with a new one, so callers may pass null; "map-render" is always set
     * before reporting. `mcReport` below does the same for clicks.
     */
    public void mvReport(String cid, HashMap<String, Object> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("map-render", getStatisticType());
        EventTracker.reportView(cid, params);
    }

    public void mcReport(String cid, HashMap<String, Object> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("map-render", getStatisticType());
        EventTracker.reportClick(cid, params);
    }

    @Override
    public void onDestroy() {
        clearCluster();
        super.onDestroy();
        RouteDataStore.getInstance().clear();
        if (mTransitEtaManager != null)
            mTransitEtaManager.stop();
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

    @Override
    public void onPause() {
        super.onPause();
        if (mTransitEtaManager != null)
            mTransitEtaManager.stop();
    }

    /**
     * Clusters go first, then every polyline and marker is removed from the map before both lists
     * are emptied, so nothing from the previous plan stays on screen.
     */
    protected void clearLineAndMarker() {
        clearCluster();
        if (mPolylineList != null && mPolylineList.size() > 0) {
            for (Polyline polyline : mPolylineList) {
                if (polyline != null) {
                    polyline.remove();
                }

            }
        }
        if (mMarkerList != null && mMarkerList.size() > 0) {
            for (OverlayMarker marker : mMarkerList) {
                if (marker != null) {
                    marker.getMarker().remove();
                }

            }
        }
        if (mPolylineList != null) {
            mPolylineList.clear();
        }
        if (mMarkerList != null) {
            mMarkerList.clear();
        }
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.backIV) {//返回
            finish();
        } else if (viewId == R.id.my_location) {
            // The locate button moves the camera only if location checks pass and a fix exists.
            // The target is offset by half the visible panel height, so the position lands in the
            // middle of the open map; with content 2000 and panel top 1000, the offset is 500 px.
            if (!checkLocationInfoEnable()) return;
            if (currentLocation != null) {
                LatLng location = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                mtMap.animateCamera(CameraUpdateFactory.newLatLng(MapViewUtils.offsetLatLng(mtMap, location, (contentViewHeight - (int) dragView.getY()) / 2)), Constants.MAP_ANIM_TIME, null);
            }
        }
    }

    /**
     * Coming from collapsed fades the bus card back in. Anchored padding is restored, and the
     * camera frames the walking leg only if one was just confirmed; otherwise it frames the route
     * and forgets the walking bounds. The flag is cleared either way, and the header height is
     * checked again.
     */
    private void changePanelStateToAnchored() {
        if (mCurrentPanelState == PanelState.COLLAPSED) {
            showBusCard(true);
        }
        mCurrentPanelState = PanelState.ANCHORED;
        paddingVerticalBottom = (int) mSlidingLayoutPartlyHeight;
        if (mIsWalkConfirm && mWalkBounds != null) {
            // 如果步行起终点确认，则停靠
            updateMapBounds(mWalkBounds);
        } else {
            updateMapBounds(mLatLngBounds);
            mWalkBounds = null;
        }
        mIsWalkConfirm = false;
        dragView.setBackgroundResource(R.drawable.top_corner_white_bg);
        setViewVisible(false);
        requestViewPagerHeight();
    }

    private void addPanelLister() {
        // Sliding only moves the locate button. A state change that differs from the last handled
        // one first reports the feedback entry when leaving expanded, then applies that state's
        // padding, camera, background and title visibility.
        slidingLayout.addPanelSlideListener(new PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset, int maxSlideOffset) {
                updateLocationY();
            }

            @Override
            public void onPanelStateChanged(View panel, PanelState previousState, PanelState newState) {
                if (mCurrentPanelState == newState) {
                    return;
                }
                if (mCurrentPanelState == PanelState.EXPANDED) {
                    feedbackEntryDisplay();
                }
                if (newState == PanelState.ANCHORED) {
                    changePanelStateToAnchored();
                    return;
                } else if (newState == PanelState.COLLAPSED) {
                    // Collapsing hides the bus card and makes the camera fit the walking leg or
                    // the route above just the header.
                    showBusCard(false);
                    mCurrentPanelState = PanelState.COLLAPSED;
                    paddingVerticalBottom = slidingHeaderView.getHeight();
                    updateMapBounds(mWalkBounds == null ? mLatLngBounds : mWalkBounds);
                    StatusBarUtils.setStatusBarColor(TransitRouteActivity.this,
                            ContextCompat.getColor(mContext, R.color.transparent));
                    dragView.setBackgroundResource(R.drawable.top_corner_white_bg);
                    setViewVisible(false);
                } else if (newState == PanelState.EXPANDED) {
                    LogUtils.log("expand showbuscard:true," + transitCardTV.getAlpha());
                    // Expanding keeps the current camera; the card fades in only when coming
                    // straight from collapsed, and `place_title` is shown over the map.
                    if (mCurrentPanelState == PanelState.COLLAPSED) {
                        showBusCard(true);
                    }
                    mCurrentPanelState = PanelState.EXPANDED;
                    dragView.setBackgroundResource(R.drawable.white_bg);
                    setViewVisible(true);
                } else {
                    dragView.setBackgroundResource(R.drawable.top_corner_white_bg);
                    setViewVisible(false);
                }
                requestViewPagerHeight();
            }
        });
        // Tapping the panel cycles anchored → expanded → collapsed → anchored.
        dragView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (slidingLayout.getPanelState() == PanelState.ANCHORED) {
                    slidingLayout.setPanelState(PanelState.EXPANDED);
                } else if (slidingLayout.getPanelState() == PanelState.EXPANDED) {
                    slidingLayout.setPanelState(PanelState.COLLAPSED);
                } else if (slidingLayout.getPanelState() == PanelState.COLLAPSED) {
                    slidingLayout.setPanelState(PanelState.ANCHORED);
                }
            }
        });
    }

    private void addOnPageChangeListener() {
        // Each page change redraws that plan, drops any walking-leg framing, rebuilds its details
        // and scrolls the list to the top; errors are printed so the header height check still
        // runs.
        viewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                try {
                    setFishFrameVisible(false);
                    updatePolyLine(position);
                    mWalkBounds = null;
                    updateLineDetails(position, false);
                    mContentRecyclerView.scrollToPosition(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                requestViewPagerHeight();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Builds one grid-clustering manager per non-empty group: items closer than the
     * `transit_cluster_distance` dimension merge, with a minimum cluster size of 2. Each manager's
     * finish callback raises `index`. When it equals the number of groups, the markers of all
     * managers are gathered in reverse manager order and handed to collision detection, and
     * `mLastClusterMarkers` keeps a copy for later pans.
     */
    private void initClusterManager(final List<List<StationClusterItem>> clusterList) {
        if (clusterList == null || clusterList.size() == 0) return;
        clusterManagers.clear();
        clusterMarkers.clear();
        index = 0;
        try {
            for (int i = 0; i < clusterList.size(); i++) {
                List<StationClusterItem> list = clusterList.get(i);
                if (list == null || list.size() == 0)
                    continue;
                GridAlgorithm<StationClusterItem> gridAlgorithm = new GridAlgorithm<StationClusterItem>(true);
                gridAlgorithm.setDistance((int) getResources().getDimension(R.dimen.transit_cluster_distance));
                ClusterManager manager = new ClusterManager.Builder<StationClusterItem>(this, mapView)
                        .setAlgorithm(gridAlgorithm).setMinSize(2).build();
                clusterManagers.add(manager);
                manager.setEnabled(true);

                if (manager.getRenderer() != null && manager.getRenderer() instanceof ClusterRenderer) {
                    ((ClusterRenderer) manager.getRenderer()).setAnchor(0.5f, 0.5f);
                }
                manager.setIconProvider(new ClusterManager.ClusterIconProvider<StationClusterItem>() {
                    @Override
                    public BitmapDescriptor getIcon(ClusterItem<StationClusterItem> cluster) {
                        return BitmapDescriptorFactory.fromView(BitmapUtils.createMarkerView(mContext,
                                R.drawable.unity_icon_station_cluster));
                    }
                });
                manager.setFinishListener(new ClusterManager.ClusterFinishListener() {
                    @Override
                    public void onClusterFinish() {
                        index++;
                        LogUtils.log("devuser onclusterfinish:" + index + "," + clusterList.size());
                        if (index == clusterList.size()) {
                            index = 0;
                            LogUtils.log("devuser start add item and detect");
                            for (int j = clusterManagers.size() - 1; j >= 0; j--) {
                                ClusterManager manager = clusterManagers.get(j);
                                if (manager.getClusterMarkers() == null)
                                    continue;
                                Iterator iterator = manager.getClusterMarkers().iterator();
                                while (iterator.hasNext()) {
                                    clusterMarkers.add((ClusterItem) iterator.next());
                                }
                            }
                            mLastClusterMarkers.clear();
                            mLastClusterMarkers.addAll(clusterMarkers);
                            LogUtils.log("devuser" + "temp" + clusterMarkers.size());
                            startDetect(mLastClusterMarkers);
                            clusterMarkers.clear();
                        }
                    }
                });
                // Each manager is refreshed before its items are added; any exception here is
                // swallowed, leaving that plan without station labels.
                manager.refresh();
                manager.addItems(list);
            }

        } catch (Exception e) {

        }

    }

    /**
     * Runs collision detection for station labels inside the map area above the panel, from
     * (screenWidth, 0) to (0, contentViewHeight - paddingVerticalBottom). A box the size of the
     * location icon around the user's fix, plus every drawn marker and polyline, is avoided, and
     * each label gets the `transit_marker_name_padding` padding on all four sides.
     */
    private void startDetect(List<ClusterItem> markers) {
        if (markers == null || markers.size() == 0) return;
        if (mCollisionManger != null) {
            mCollisionManger.setDetectArea(new Point(screenWidth, 0), new Point(0, contentViewHeight - paddingVerticalBottom));
            List<MapSearchBounds> userBounds = new ArrayList<>();
            if (mtMap.getProjection() != null && currentLocation != null) {
                // Icon pixel sizes are turned into map units so that the avoid box matches the
                // icon at the current zoom.
                double locationWidth = MapViewUtils.widthToMapUnit(mtMap, locationStyle.getMyLocationIcon().getWidth());
                double locationHeight = MapViewUtils.heightToMapUnit(mtMap, locationStyle.getMyLocationIcon().getHeight());
                double latBottom = currentLocation.getLatitude() - locationHeight / 2;
                double latTop = currentLocation.getLatitude() + locationHeight / 2;
                double lonLeft = currentLocation.getLongitude() - locationWidth / 2;
                double lonRight = currentLocation.getLongitude() + locationWidth / 2;
                userBounds.add(new MapSearchBounds(lonLeft, lonRight, latBottom, latTop));
            }
            mCollisionManger.setAvoidBounds(userBounds);
            mCollisionManger.setAvoidMarkers(mMarkerList);
            mCollisionManger.setAvoidPolylines(mPolylineList);

            int offset = mContext.getResources().getDimensionPixelSize(R.dimen.transit_marker_name_padding);
            mCollisionManger.setItemPadding(new int[]{offset, offset, offset, offset});
            mCollisionManger.detect(generateItems(markers));
        }

    }

    /**
     * Turns cluster results into collision items: a wrapped item is unwrapped to its station item,
     * and anything that is neither is skipped. Position, name, boarding flag, z-index, colour and
     * line title carry over, with a centre anchor.
     */
    private List<CollisionItem> generateItems(List<ClusterItem> markers) {
        List<CollisionItem> items = new ArrayList<>();
        for (int i = 0; i < markers.size(); i++) {
            ClusterItem clusterItem = markers.get(i);
            StationClusterItem item = null;
            if (clusterItem == null) {
                continue;
            }
            if (clusterItem instanceof WrappedClusterItem) {
                item = (StationClusterItem) clusterItem.getItem();
            } else if (clusterItem instanceof StationClusterItem) {
                item = (StationClusterItem) clusterItem;
            }
            if (item == null) {
                continue;
            }
            MarkerCollisionItem collisionItem = new MarkerCollisionItem(item.getPosition(), item.getName(), item.isUp());
            collisionItem.setZIndex(item.getZIndex());
            collisionItem.setColor(item.getColor());
            collisionItem.setLineTitle(item.getLineTitle());
            collisionItem.setAnchorX(0.5F);
            collisionItem.setAnchorY(0.5F);
            items.add(collisionItem);
        }
        return items;
    }

    /**
     * Clears collision labels, then empties each manager's caches and markers, refreshes it and
     * detaches its finish listener so a late callback cannot start detection for a removed plan,
     * before hiding it and emptying the list.
     */
    private void clearCluster() {
        if (mCollisionManger != null) {
            mCollisionManger.clear();
        }
        if (clusterManagers != null) {
            for (ClusterManager manager : clusterManagers) {
                if (manager == null) continue;
                if (manager.getMarkerCache() != null)
                    manager.getMarkerCache().clear();
                if (manager.getClusterCache() != null)
                    manager.getClusterCache().clear();
                manager.getClusterMarkers().clear();
                manager.refresh();
                manager.setFinishListener(null);
                manager.setVisible(false);
            }
            clusterManagers.clear();
        }
    }

    /**
     * Fades the card's alpha over 350 ms. Nothing happens without a card URL, or when the alpha is
     * already close to the target, so repeated calls do not restart the fade.
     */
    public void showBusCard(boolean isShow) {
        if (TextUtils.isEmpty(mBusCardUrl)) {
            return;
        }
        ObjectAnimator animator = null;
        if (isShow) {
            if (FloatUtils.approxEquals(transitCardTV.getAlpha(), 1)) {
                return;
            }
            animator = ObjectAnimator.ofFloat(transitCardTV, "alpha", 0f, 1f);

        } else {
            if (FloatUtils.approxEquals(transitCardTV.getAlpha(), 0)) {
                return;
            }
            animator = ObjectAnimator.ofFloat(transitCardTV, "alpha", 1f, 0f);
        }
        animator.setDuration(350);
        animator.start();
    }

    /**
     * Sets the card's layout visibility, unlike `showBusCard`, which only fades alpha; a view
     * event is sent each time it is made visible.
     */
    public void setBusCardVisible(boolean isVisible) {
        if (isVisible) {
            EventTracker.view("b_ditu_pgvr6a6p_mv");
        }
        transitCardTV.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if (cameraPosition != null) {
            if (FloatUtils.approxEquals(cameraPosition.zoom, mLastZoomLevel) && (Math.abs(cameraPosition.target.latitude - mLastCenterLatlng.latitude) > 0.000005 || Math.abs(cameraPosition.target.longitude - mLastCenterLatlng.longitude) > 0.000005)) {
                startDetect(mLastClusterMarkers);
            }
            mLastCenterLatlng = cameraPosition.target;
            mLastZoomLevel = cameraPosition.zoom;
        }
        if (clusterManagers != null) {
            for (ClusterManager manager : clusterManagers) {
                if (manager != null)
                    manager.onCameraChangeFinish(cameraPosition);
            }
        }
    }

    /**
     * A stored button Y of 0 is replaced by the current Y. While the panel top is at or above the
     * anchored height, the button stays put. Otherwise it follows the panel: with content 2000,
     * panel top 1500 and a 150 px margin, the button moves to 1350 and the scale margin becomes
     * 500.
     */
    private void updateLocationY() {
        if (FloatUtils.approxEquals(originalLocationIVY, 0)) {
            originalLocationIVY = myLocate.getY();
        }
        if (dragView.getY() <= mSlidingLayoutPartlyHeight)
            return;
        float lastT = dragView.getY() - mLocationMarginBottom;
        myLocate.setY(lastT);
        setScaleMargin(0, contentViewHeight - (int) dragView.getY());

    }

    @Override
    public void onLoadSuccess(List<BannerItem> list) {
        OnOffConfig onOffData = ConfigManager.INSTANCE.getOnOffData(mContext);
        boolean showTransitDetailBanner = onOffData.getBanners() != null
                && onOffData.getBanners().getTransitdetail() == 1;

        List<BannerItem> viewBanners = new ArrayList<>();
        //只展示第一条广告
        viewBanners.add(list.get(0));
        if (mTransitDetailAdapter != null) {
            mTransitDetailAdapter.setBanners(showTransitDetailBanner, viewBanners);
            mTransitDetailAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadFailed() {
        if (mTransitDetailAdapter != null) {
            mTransitDetailAdapter.setBanners(false, null);
            mTransitDetailAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean shouldSaveMapState() {
        return true;
    }
}
