/*
 * A map screen for picking a location: the user pans the map under a fixed center marker, and each
 * gesture-driven stop of the camera reverse-geocodes the visible center through
 * PointSelectorModel. The results fill a list whose first entry is a synthetic POI for the exact
 * point, and confirming returns that entry or a tapped one as the activity result. initView parses
 * the deep link into initParams and wires the views, observer and marker, and onMapLoaded then
 * positions the camera. Camera callbacks lift and lower the marker and start requests, coordinated
 * by mIsGesture, mCurrentMapCenter and mCurrentSelectPoi. Route points come from RouteDataStore,
 * and that entry is removed in onDestroy.
 */
package com.meituan.sankuai.map.unity.lib.modules.selectpoint;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.base.BaseMapActivity;
import com.meituan.sankuai.map.unity.lib.common.Constants;
import com.meituan.sankuai.map.unity.lib.interfaces.OnItemClickListener;
import com.meituan.sankuai.map.unity.lib.models.base.Admin;
import com.meituan.sankuai.map.unity.lib.models.poi.POI;
import com.meituan.sankuai.map.unity.lib.models.poi.ReGeoCodeResult;
import com.meituan.sankuai.map.unity.lib.modules.route.viewmodel.RouteDataStore;
import com.meituan.sankuai.map.unity.lib.modules.selectpoint.adapter.PointSelectorAdapter;
import com.meituan.sankuai.map.unity.lib.modules.selectpoint.model.PointSelectorModel;
import com.meituan.sankuai.map.unity.lib.network.httpmanager.NetworkChecker;
import com.meituan.sankuai.map.unity.lib.preference.MapPreferences;
import com.meituan.sankuai.map.unity.lib.statistics.PointSelectStatistics;
import com.meituan.sankuai.map.unity.lib.theme.ThemeManager;
import com.meituan.sankuai.map.unity.lib.utils.CallbackHandler;
import com.meituan.sankuai.map.unity.lib.utils.BitmapUtils;
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils;
import com.meituan.sankuai.map.unity.lib.utils.CoordinateUtils;
import com.meituan.sankuai.map.unity.lib.utils.ClickListener;
import com.meituan.sankuai.map.unity.lib.views.ExceptionView;
import com.meituan.sankuai.map.unity.lib.views.recyclerview.ItemSpacingDecoration;
import com.sankuai.meituan.mapsdk.maps.CameraUpdate;
import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.MapUtils;
import com.sankuai.meituan.mapsdk.maps.MapView;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptorFactory;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;
import com.sankuai.meituan.mapsdk.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 地图点选页面
 */
public class MapPointSelectorActivity extends BaseMapActivity implements View.OnClickListener, MTMap.OnCameraChangeListener {
    /**
     * Sentinel for whetherOversea meaning no overseas flag was supplied, so initParams derives it
     * from the start coordinates; parsePointSelector starts isOverseas_int at this value.
     */
    private final static int OVERSEA_NOT_INITIAL = -1;

    private final static String KEY_METHOD_CALL = "methodcall";
    /**
     * Message codes handled by mCallback and sent through postMessage; only the detail request is
     * ever delayed (2000 ms in initMapCenter).
     */
    private static final int MESSAGE_POINTDETAL_REQUEST = 1;
    private static final int MESSAGE_SCALE_HEIGHT_REQUEST = 2;

    /**
     * Bottom panel heights in dp, converted to pixels by DensityUtils.dip2px; the single value
     * applies when mIsSingleAddress is true, both for the panel layout and for the camera offset
     * in getBottomHeight.
     */
    private final static int BOTTOM_HEIGHT_SINGLE = 130;
    private final static int BOTTOM_HEIGHT_MULT = 290;

    private View mBackIV;
    private View mLocationIV;
    private Button mConfirmBtn;
    private ImageView mMarkerView;

    private View mBottomContainer;
    private View mBottomDetailLayout;
    private ExceptionView mBottomFailedLayout;
    private View mBottomFishFrameLayout;
    private PointSelectorAdapter mPointSelectorAdapter;
    private RecyclerView mRecyclerView;

    /**
     * Latest device location delivered by onLoadComplete; locationClick uses it, and while it and
     * the center are null camera moves are ignored.
     */
    private Location curLocation;

    /**
     * Point currently treated as the selected map center. Requests, list taps, locationClick and
     * initMapCenter set it, and while it is null with no route drawn, onCameraChangeFinish does
     * not geocode.
     */
    private LatLng mCurrentMapCenter;
    /**
     * POI handed back on confirm; each geocode result resets it to the synthetic first entry, and
     * a list tap replaces it with the tapped item.
     */
    private POI mCurrentSelectPoi;
    /**
     * Zoom requested by the caller; every moveMapTo passes it or the current zoom through
     * getDefaultZoomLevel before applying it.
     */
    private float mZoomLevel;
    private float mCurMapZoomLevel;
    private PointSelectorModel mPointSelectorModel;

    /**
     * List index reported by the confirm statistics; only item taps change it, so it stays 0 when
     * the user confirms without tapping.
     */
    private int currentSelectPosition;
    private int mMethodCall;
    /**
     * Set once moveMapToShowRoute has framed a route, which lets camera changes lift the marker
     * and geocode even before any center or location exists.
     */
    private boolean mHasRoute = false;
    /**
     * Count of raise animations not yet lowered; onCameraChange raises only at 0 and
     * onCameraChangeFinish lowers only above 0, so the marker lifts once per camera movement
     * however many change callbacks arrive.
     */
    private int mTransitCount = 0;
    /**
     * Set by every requestPointDetail call and not cleared anywhere in this class, so the delayed
     * detail message is dropped once any request has been made.
     */
    private boolean mIsRequest = false;
    /**
     * Single-address mode draws the stored route, uses the smaller panel, accepts a result that
     * has only admin info, and lists no nearby POIs.
     */
    private boolean mIsSingleAddress = false;
    /**
     * Values 0 to 5 choose the marker image and confirm text in initMarker; 1 and 2 also show the
     * extra point with the opposite start or end marker.
     */
    private int mMode = 0;
    private double mExtraLatitude = 0;
    private double mExtraLongitude = 0;

    /**
     * Route points read from RouteDataStore; drawPolyline removes the first and last entries into
     * routeStart and routeEnd, so this list then holds only the inner points.
     */
    private List<LatLng> mArrLinePoint;
    private LatLng routeStart;
    private LatLng routeEnd;
    private double sourceLocLat;
    private double sourceLocLon;

    /**
     * False while the next camera stop comes from a list tap, so onCameraChangeFinish skips
     * geocoding once and keeps the tapped POI selected, then resets it; a touch on the map also
     * resets it.
     */
    private boolean mIsGesture = true;

    /**
     * The detail message requests the visible center only if no request has happened yet; the
     * scale message lifts the scale control above the bottom panel.
     */
    private Handler.Callback mCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_POINTDETAL_REQUEST:
                    if (!mIsRequest) {
                        requestPointDetail();
                    }
                    break;
                case MESSAGE_SCALE_HEIGHT_REQUEST:
                    // Run from a posted message rather than directly in initView, so the panel
                    // height is read on a later looper pass than initView, when the view may have
                    // been measured.
                    setScaleMargin(0, mBottomContainer.getHeight());
                    break;
            }
            return true;
        }
    };
    private Handler handler = new CallbackHandler(mCallback);

    /**
     * Stores the launch parameters and fixes the overseas flag: 1 means overseas, any other value
     * except -1 means domestic, and -1 falls back to the coordinates. With -1 and invalid
     * coordinates the flag is false and the start point is zeroed, so later validity checks skip
     * it.
     */
    public void initParams(@NonNull String mapSource, double initLat, double initLng, @Nullable float zoomLevel,
                           int methodCall, int mode, double extra_lat, double extra_lng, int whetherOversea, boolean isSingleAddress) {

        mMapSource = mapSource;
        sourceLocLat = initLat;
        sourceLocLon = initLng;
        mExtraLatitude = extra_lat;
        mExtraLongitude = extra_lng;
        mZoomLevel = zoomLevel;
        mMethodCall = methodCall;
        uploadParams.put("mapsource", mapSource);
        mMode = mode;
        mIsSingleAddress = isSingleAddress;

        if (whetherOversea != OVERSEA_NOT_INITIAL) {
            isOverseasChannel = whetherOversea == 1;
        } else if (!CoordinateUtils.isValidLatLng(sourceLocLat, sourceLocLon)) {
            isOverseasChannel = false;
            sourceLocLat = 0;
            sourceLocLon = 0;
        } else {
            isOverseasChannel = CoordinateUtils.isOverseas(sourceLocLat, sourceLocLon);
        }

        // The route list is shared through RouteDataStore under "line_points" and cast without a
        // check; onDestroy removes the same key.
        Object linePoint = RouteDataStore.getInstance().get("line_points");
        if (null != linePoint) {
            mArrLinePoint = (List<LatLng>) linePoint;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        mMapABKey = "ab_group_mmc_test_map_mapselection";
        setContentView(R.layout.activity_map_point_selector);
    }

    /**
     * Binds every view field used later, so it must run after setContentView and before any method
     * that touches them; the confirm button text takes the color of the theme saved in
     * MapPreferences.
     */
    private void findViewById() {
        mapView = (MapView) findViewById(R.id.mapView);

        mBackIV = findViewById(R.id.backIV);
        mLocationIV = findViewById(R.id.locationIV);

        mBottomContainer = findViewById(R.id.layout_bottom_container);
        mBottomDetailLayout = findViewById(R.id.layout_map_selector_bottom_detail);

        mConfirmBtn = (Button) mBottomDetailLayout.findViewById(R.id.point_selector_select_confirm);
        int color = MapPreferences.getInstance(mContext).getThemeType();
        mConfirmBtn.setBackgroundResource(R.drawable.common_btn_theme_blue_corner_45);
        mConfirmBtn.setTextColor(ThemeManager.getInstance().getThemeColor(color).resolve(mContext));

        mBottomFailedLayout = (ExceptionView) findViewById(R.id.layout_map_selector_bottom_failed);
        // Retrying geocodes the currently visible center, not the center of the failed request.
        mBottomFailedLayout.setOnRetryClickListener(new ExceptionView.OnRetryClickListener() {
            @Override
            public void onRetryClicked() {
                requestPointDetail();
            }
        });
        mBottomFishFrameLayout = findViewById(R.id.layout_map_selector_bottom_fishframe);

        mRecyclerView = (RecyclerView) findViewById(R.id.point_selector_recyclerview);
        mMarkerView = (ImageView) findViewById(R.id.point_selector_map_marker);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // parseScheme must come first, because it calls initParams, which fills the start point,
        // mode and single-address flag read below; with no map source it finishes the activity.
        parseScheme();
        findViewById();
        // Consuming every touch on the bottom panel keeps those touches from being passed on to
        // the views behind it.
        mBottomContainer.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionevent) {
                return true;
            }
        });
        mPointSelectorModel = ViewModelProviders.of(this).get(PointSelectorModel.class);
        initMapView(mapView);
        // An early move before the map has loaded; initMapCenter repeats it in onMapLoaded once
        // the camera center proportion is set.
        if (CoordinateUtils.isValidLatLng(sourceLocLat, sourceLocLon)) {
            moveMapTo(sourceLocLat, sourceLocLon);
        }
        mConfirmBtn.setOnClickListener(this);
        mBackIV.setOnClickListener(this);
        mLocationIV.setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View view) {
                locationClick();
            }
        });
        mUiSettings.setScaleControlsEnabled(true);
        // Posted rather than run now so the panel height can be measured before the scale margin
        // uses it.
        postMessage(MESSAGE_SCALE_HEIGHT_REQUEST, 0);
        addPointDetailObserver();
        initMarker(mMode);
        initRecyclerView();
        if (mIsSingleAddress) {
            drawPolyline();
            changeContainerStyle();
        }
    }

    /**
     * Edits the existing layout params objects in place; the 130 dp panel height matches
     * getBottomHeight, so the camera offset and the panel agree in single-address mode.
     */
    private void changeContainerStyle() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mBottomContainer.getLayoutParams();
        params.height = DensityUtils.dip2px(this, BOTTOM_HEIGHT_SINGLE);
        ViewGroup.MarginLayoutParams btnParams = (ViewGroup.MarginLayoutParams) mConfirmBtn.getLayoutParams();
        btnParams.bottomMargin = getResources().getDimensionPixelSize(com.meituan.sankuai.map.unity.lib.R.dimen.unity_margin);
        btnParams.topMargin = getResources().getDimensionPixelSize(com.meituan.sankuai.map.unity.lib.R.dimen.unity_margin);
        btnParams.height = getResources().getDimensionPixelSize(R.dimen.route_bottom_btn_height);
    }

    /**
     * Modes 1 and 2 add the opposite endpoint only when the extra coordinates are valid; a mode
     * outside 0 to 5 leaves the layout's default marker and button text.
     */
    private void initMarker(int mode) {
        switch (mode) {
            case 0:
                mMarkerView.setImageResource(R.drawable.poi_detail_poi_marker);
                mConfirmBtn.setText(R.string.point_select_select_confirm);
                break;

            case 1:
                mMarkerView.setImageResource(R.drawable.ic_start_marker);
                if (CoordinateUtils.isValidLatLng(mExtraLatitude, mExtraLongitude)) {
                    addMarker(new LatLng(mExtraLatitude, mExtraLongitude), R.drawable.ic_end_marker);
                }
                mConfirmBtn.setText(R.string.point_select_select_orgin);
                break;

            case 2:
                mMarkerView.setImageResource(R.drawable.ic_end_marker);
                if (CoordinateUtils.isValidLatLng(mExtraLatitude, mExtraLongitude)) {
                    addMarker(new LatLng(mExtraLatitude, mExtraLongitude), R.drawable.ic_start_marker);
                }
                mConfirmBtn.setText(R.string.point_select_select_dest);
                break;

            case 3:
                mMarkerView.setImageResource(R.drawable.poi_detail_poi_marker);
                mConfirmBtn.setText(R.string.point_select_select_home);
                break;

            case 4:
                mMarkerView.setImageResource(R.drawable.poi_detail_poi_marker);
                mConfirmBtn.setText(R.string.point_select_select_company);
                break;

            case 5:
                mMarkerView.setImageResource(R.drawable.poi_detail_poi_marker);
                mConfirmBtn.setText(R.string.point_select_select_usual_address);
                break;
        }
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mPointSelectorAdapter = new PointSelectorAdapter(mRecyclerView);
        mRecyclerView.setAdapter(mPointSelectorAdapter);

        // 21 dp spacing is applied on the first two sides passed to the decoration, with 0 on the
        // other two.
        int itemSpace = DensityUtils.dip2px(mContext, 21);
        ItemSpacingDecoration spaceItemDecoration = new ItemSpacingDecoration(mRecyclerView);
        spaceItemDecoration.setSpacing(itemSpace, itemSpace, 0, 0);
        mRecyclerView.addItemDecoration(spaceItemDecoration);

        mPointSelectorAdapter.setSingleAddress(mIsSingleAddress);
        mPointSelectorAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Ignores taps past the end of the data. A valid tap marks the next camera stop as
                // programmatic, selects and redraws the row, and recenters on the item at the
                // current zoom; if the item is null the gesture flag is restored so the next stop
                // still geocodes.
                if (null != mPointSelectorAdapter && mPointSelectorAdapter.getItemCount() > position) {
                    currentSelectPosition = position;
                    mIsGesture = false;
                    mPointSelectorAdapter.setSelectedPosition(position);
                    mPointSelectorAdapter.notifyDataSetChanged();
                    POI itemPoi = mPointSelectorAdapter.getItem(position);
                    if (null != itemPoi) {
                        mCurrentSelectPoi = itemPoi;
                        LatLng itemLoc = MapUtils.strToLatlng(itemPoi.getLocation());
                        if (null != itemLoc) {
                            mCurrentMapCenter = itemLoc;
                            // With isAnimate true, moveMapTo keeps the current zoom unless it is
                            // below the threshold, so browsing the list does not change zoom.
                            moveMapTo(itemLoc.latitude, itemLoc.longitude, mtMap.getZoomLevel(), true);
                        }
                    } else {
                        mIsGesture = true;
                    }
                }
            }
        });
    }

    /**
     * Picks the first view: a valid start point is centered and recorded; otherwise a stored route
     * is framed; otherwise after 2000 ms the visible center is geocoded, unless a request has been
     * made by then.
     */
    private void initMapCenter() {
        if (CoordinateUtils.isValidLatLng(sourceLocLat, sourceLocLon)) {
            if (null != mapView) {
                mCurrentMapCenter = new LatLng(sourceLocLat, sourceLocLon);
                moveMapTo(sourceLocLat, sourceLocLon);
            }
        } else if (mArrLinePoint != null) {
            moveMapToShowRoute();
        } else {
            postMessage(MESSAGE_POINTDETAL_REQUEST, 2000);
        }
    }

    /**
     * Returns the map point at the middle of the area above the bottom panel. For a 1080 x 1920
     * map with a 600 px panel the screen point is (540, 660); if the map view has no size yet, the
     * screen size is used instead.
     */
    private LatLng getVisibleMapCenter() {
        if (mtMap == null) {
            return null;
        } else {
            int bottomHeight = mBottomContainer.getHeight();
            int height;
            int width;
            if (mapView.getWidth() > 0 && mapView.getHeight() > 0) {
                height = mapView.getHeight();
                width = mapView.getWidth();
            } else {
                width = screenWidth;
                height = screenHeight;
            }

            Point screenPoint = new Point(width / 2, (height - bottomHeight) / 2);
            return mtMap.getProjection().fromScreenLocation(screenPoint);
        }
    }

    /**
     * The bottom-center anchor puts the pin tip on the coordinate; markers added here have no info
     * window and cannot be clicked.
     */
    private void addMarker(LatLng latLng, int resId) {
        MarkerOptions markerOption = new MarkerOptions().position(latLng);
        markerOption.icon(BitmapDescriptorFactory.fromView(BitmapUtils.createView(mContext, resId)))
                .anchor(0.5f, 1.0f);
        markerOption.infoWindowEnable(false);
        if (null != mtMap) {
            mtMap.addMarker(markerOption).setClickable(false);
        }
    }

    /**
     * Recenters on the device location only when it differs from the current center by more than
     * 0.000005 degrees in latitude or longitude. A center of 39.900000 and a location of 39.900003
     * differ by 0.000003, so nothing moves; a null center is compared as 0,0.
     */
    private void locationClick() {
        if (!checkLocationInfoEnable()) {
            return;
        }
        final double delta = 0.000005;
        double lat = 0;
        double lng = 0;
        if (null != mCurrentMapCenter) {
            lat = mCurrentMapCenter.latitude;
            lng = mCurrentMapCenter.longitude;
        }
        if (curLocation != null && (Math.abs(curLocation.getLatitude() - lat) > delta || Math.abs(curLocation.getLongitude() - lng) > delta)) {
            mCurrentMapCenter = new LatLng(curLocation.getLatitude(), curLocation.getLongitude());
            moveMapTo(curLocation.getLatitude(), curLocation.getLongitude(), mZoomLevel, true);
        }
    }

    private void moveMapTo(double lat, double lng) {
        moveMapTo(lat, lng, mZoomLevel, false);
    }

    /**
     * Both branches call moveCamera, so neither animates. mCurMapZoomLevel records the
     * default-adjusted zoom even when the current zoom is kept.
     */
    private void moveMapTo(double lat, double lng, float zoomLevel, boolean isAnimate) {
        if (mtMap == null) {
            return;
        }
        LatLng latLng = new LatLng(lat, lng);
        mCurMapZoomLevel = getDefaultZoomLevel(zoomLevel);
        if (isAnimate) {
            if (mtMap.getZoomLevel() < Constants.ZOOM_LEVEL_THRESHOLD) {
                mtMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, mCurMapZoomLevel));
            } else {
                mtMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            }
        } else {
            mtMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, mCurMapZoomLevel));
        }
    }

    @Override
    public void onResume() {
        // Page name and labels are set before super.onResume, so they are already in place when
        // the base class resumes.
        Statistics.resetPageName(pageInfoKey, "c_ditu_e9sytfs1");
        HashMap<String, Object> map = new HashMap<>();
        map.put("mapsource", mMapSource);
        map.put(KEY_METHOD_CALL, mMethodCall);
        map.put("sdk_version", "4.3.2.140");
        Statistics.setValLab(pageInfoKey, map);
        super.onResume();
    }


    /**
     * 确认选点时上报并返回结果，点击返回时关闭页面
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.point_selector_select_confirm) {
            // The reported position is the last tapped list index, not necessarily the entry being
            // returned.
            PointSelectStatistics.reportSelect(pageInfoKey, mMapSource, mMethodCall, currentSelectPosition);
            setResultForSelect();
        } else if (id == R.id.backIV) {
            onBackPressed();
        }
    }

    @Override
    public void onLoadComplete(Loader loader, Location location) {
        super.onLoadComplete(loader, location);
        if (!mIsLoadedSucess) {
            return;
        }

        if (!CoordinateUtils.isValidLatLng(sourceLocLat, sourceLocLon) && this.curLocation == null && location != null && !mHasRoute) {
            this.curLocation = location;
            moveMapTo(this.curLocation.getLatitude(), curLocation.getLongitude());
        } else {
            this.curLocation = location;
        }
    }

    /**
     * Raising shifts the marker up 30 px and holds it there through fillAfter; lowering animates
     * it back from -30 to 0, each over 100 ms.
     */
    private synchronized void translate(boolean up) {
        TranslateAnimation mTranslateAnimation = null;
        if (up) {
            mTransitCount++;
            mTranslateAnimation = new TranslateAnimation(0, 0, 0
                    , -30f);
            mTranslateAnimation.setFillAfter(true);
        } else {
            mTransitCount--;
            mTranslateAnimation = new TranslateAnimation(0, 0, -30f
                    , 0);
        }
        mTranslateAnimation.setDuration(100L);
        mMarkerView.startAnimation(mTranslateAnimation);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        if (mCurrentMapCenter == null && !mHasRoute && curLocation == null) {
            return;
        }

        if (mTransitCount == 0) {
            translate(true);
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if (mTransitCount > 0) {
            translate(false);
        }
        LatLng visibleLatlng = getVisibleMapCenter();
        if (!mIsGesture) {
            mIsGesture = true;
            return;
        }
        if (null == visibleLatlng || (null == mCurrentMapCenter && !mHasRoute)) {
            return;
        }
        mCurrentMapCenter = visibleLatlng;
        requestPointDetail(visibleLatlng);
    }

    @Override
    public void onTouch(MotionEvent event) {
        super.onTouch(event);
        mIsGesture = true;
    }

    private void addPointDetailObserver() {
        // A null result shows the failure state. A result without a formatted address shows the
        // no-result state; in single-address mode, non-empty admin info is enough to continue.
        mPointSelectorModel.getRegeoResult().observe(this, new Observer<ReGeoCodeResult>() {
            @Override
            public void onChanged(@Nullable ReGeoCodeResult obj) {
                showResult(obj);
            }

            public void showResult(@Nullable ReGeoCodeResult result) {
                if (null == result) {
                    updateState(2);
                    return;
                }
                // In single-address mode the nearby POIs are skipped, so the list holds only the
                // synthetic entry.
                List<POI> pois = new ArrayList<>();
                POI fisheyePoi = new POI();
                if (mIsSingleAddress) {
                    if (TextUtils.isEmpty(CoordinateUtils.formatAddrInfo(result.getAddrInfo()))
                            && (null == result.getFormattedAddress() || "".equals(result.getFormattedAddress().trim()))) {
                        updateState(5);
                        return;
                    }
                } else {
                    if (null == result.getFormattedAddress() || "".equals(result.getFormattedAddress().trim())) {
                        updateState(5);
                        return;
                    }
                    if (result.getPois() != null && result.getPois().size() > 0) {
                        for (POI poi : result.getPois()) {
                            // Each nearby POI is tagged with the result's source before it is
                            // listed.
                            poi.setPoiType(result.getSource());
                            pois.add(poi);
                        }
                    }
                }
                updateState(3);
                if (result.getAddrInfo() != null) {
                    // Admin info is copied into a new list owned by the synthetic entry; getCity
                    // and setResultForSelect read it later.
                    fisheyePoi.setAddrInfo(new ArrayList<Admin>());
                    fisheyePoi.getAddrInfo().addAll(result.getAddrInfo());
                }
                fisheyePoi.setName(getString(R.string.point_select_point_name));
                fisheyePoi.setAddress(result.getFormattedAddress());
                // mCurrentMapCenter holds the point the latest request was made for, since
                // requestPointDetail sets it before fetching.
                if (null != mCurrentMapCenter) {
                    fisheyePoi.setLocation(MapUtils.latlngToStr(mCurrentMapCenter));
                }
                fisheyePoi.setPoiType(result.getSource());
                // The synthetic entry is always at index 0; setResultForSelect recognises it by
                // its placeholder name.
                pois.add(0, fisheyePoi);

                setDataToAdapter(pois);
                mCurrentSelectPoi = fisheyePoi;
            }
        });
    }

    private void requestPointDetail() {
        if (mtMap != null) {
            LatLng visibleLatlng = getVisibleMapCenter();
            if (visibleLatlng != null) {
                requestPointDetail(visibleLatlng);
            }
        }
    }

    /**
     * Records the point, marks a request as made and shows the loading frame; with no network it
     * shows the offline state and skips the fetch. The result arrives through the observer set in
     * addPointDetailObserver.
     */
    private void requestPointDetail(LatLng latLng) {
        mCurrentMapCenter = latLng;
        mIsRequest = true;
        updateState(1);

        // 0 表示无网络连接
        if (NetworkChecker.getNetworkStatus(this) == 0) {
            updateState(4);
            return;
        }

        mPointSelectorModel.fetchRegeo(latLng, -1, "GENERAL", getLifecycle());
    }

    private void setDataToAdapter(List<POI> pois) {
        if (null != mPointSelectorAdapter) {
            // Scrolling to the top keeps the synthetic entry at index 0 in view after each
            // refresh.
            mPointSelectorAdapter.setData(pois);
        }
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    private void setFishFrameVisible(boolean visible) {
        if (visible) {
            mBottomFishFrameLayout.setVisibility(View.VISIBLE);
        } else {
            mBottomFishFrameLayout.setVisibility(View.GONE);
        }
    }

    private void setDetailVisible(boolean visible) {
        if (visible) {
            mBottomDetailLayout.setVisibility(View.VISIBLE);
        } else {
            mBottomDetailLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The failure view is shown and its look is chosen by errorType alone.
     */
    private void setFailedVisible(int errorType, int resId, boolean needRetry) {
        mBottomFailedLayout.setVisibility(View.VISIBLE);
        mBottomFailedLayout.initView(errorType);
    }

    private void setFailedGone() {
        mBottomFailedLayout.setVisibility(View.GONE);
    }

    /**
     * Returns RESULT_OK with the selection only when a POI is selected and its location parses;
     * otherwise RESULT_CANCELED, and the screen finishes either way. The synthetic entry reports
     * its formatted address as the name, and in single-address mode a non-empty formatted admin
     * info replaces the address.
     */
    private void setResultForSelect() {
        Intent result = new Intent();
        if (null != mCurrentSelectPoi && null != MapUtils.strToLatlng(mCurrentSelectPoi.getLocation())) {
            LatLng locationPoint = MapUtils.strToLatlng(mCurrentSelectPoi.getLocation());
            String name = mCurrentSelectPoi.getName().equals(getString(R.string.point_select_point_name))
                    ? mCurrentSelectPoi.getAddress() : mCurrentSelectPoi.getName();
            String addrInfo = CoordinateUtils.formatAddrInfo(mCurrentSelectPoi.getAddrInfo());
            String address = mIsSingleAddress && !TextUtils.isEmpty(addrInfo) ? addrInfo : mCurrentSelectPoi.getAddress();
            result.putExtra("name", name);
            result.putExtra("address", address);
            result.putExtra("latitude", locationPoint.latitude);
            result.putExtra("longitude", locationPoint.longitude);
            result.putExtra("cityname", getCity());
            result.putExtra("meituanId", mCurrentSelectPoi.getMeituanId());
            result.putExtra("poiId", mCurrentSelectPoi.getPoiId());
            result.putExtra("poiType", mCurrentSelectPoi.getPoiType());
            setResult(RESULT_OK, result);
            finish();
        } else {
            setResult(RESULT_CANCELED, result);
            finish();
        }
    }

    /**
     * Returns the name of the first admin entry at level "5", or an empty string when there is no
     * selection or no such entry.
     */
    private String getCity() {
        if (null == mCurrentSelectPoi || null == mCurrentSelectPoi.getAddrInfo() || mCurrentSelectPoi.getAddrInfo().size() == 0) {
            return "";
        }
        for (int i = 0; i < mCurrentSelectPoi.getAddrInfo().size(); i++) {
            Admin adm = mCurrentSelectPoi.getAddrInfo().get(i);
            // 行政级别 "5" 为城市
            if ("5".equals(adm.getAdminLevel())) {
                return adm.getName();
            }
        }
        return "";
    }

    /**
     * 1: 加载中, 2: 加载失败, 3: 成功, 4: 无网络, 5: 无结果
     */
    private void updateState(int firstType) {
        // States 1 to 5 each leave exactly one of the loading frame, the detail list and the
        // failure view visible; any other value changes nothing.
        switch (firstType) {
            case 1:
                setDetailVisible(false);
                setFailedGone();
                setFishFrameVisible(true);
                break;
            case 5:
                setFishFrameVisible(false);
                setDetailVisible(false);
                setFailedVisible(8, R.string.get_result_failed, false);
                break;
            case 2:
                setFishFrameVisible(false);
                setDetailVisible(false);
                setFailedVisible(7, R.string.loading_location_error, true);
                break;
            case 3:
                setFishFrameVisible(false);
                setFailedGone();
                setDetailVisible(true);
                break;
            case 4:
                setFishFrameVisible(false);
                setDetailVisible(false);
                setFailedVisible(2, R.string.network_error, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        int bottomHeight = getBottomHeight();
        mtMap.setCameraCenterProportion(mapView.getWidth() / 2, (mapView.getHeight() - bottomHeight) / 2);
        initMapCenter();
    }

    /**
     * Only VIEW intents whose host and path match the configured strings reach parsePointSelector;
     * for any other intent initParams is not called and the fields keep their defaults, such as
     * mode 0 and zoom 0.
     */
    private void parseScheme() {
        Intent intent = getIntent();
        String action = intent.getAction();
        String scheme = intent.getScheme();
        Uri data = intent.getData();
        if (Intent.ACTION_VIEW.equals(action) && null != data) {
            String dataString = intent.getDataString();
            String host = data.getHost();
            String busiId = data.getQueryParameter("id");
            String path = data.getPath();
            String pathSegments = data.getEncodedPath();
            String query = data.getQuery();
            if (!TextUtils.isEmpty(host) && host.equals(getString(R.string.meituan_host))) {
                if (!TextUtils.isEmpty(path) && path.equals(getString(R.string.map_unity_mappoint_selector_path))) {
                    parsePointSelector(data);
                }
            }
        }
    }

    /**
     * Reads each query parameter by a resource-defined key. A missing map source cancels and
     * finishes; an empty or unparsable number falls back to 0, or to -1 for the overseas flag.
     */
    private void parsePointSelector(Uri data) {
        String map_source = data.getQueryParameter(getString(R.string.raise_up_deliver_map_source));
        String zoom_level_str = data.getQueryParameter(getString(R.string.scheme_zoomlevel));
        String latitude_str = data.getQueryParameter(getString(R.string.raise_up_deliver_latitude));
        String longitude_str = data.getQueryParameter(getString(R.string.raise_up_deliver_longitude));
        String mode_str = data.getQueryParameter(getString(R.string.scheme_mode));
        String extra_latitude = data.getQueryParameter(getString(R.string.scheme_extra_latitude));
        String extra_longitude = data.getQueryParameter(getString(R.string.scheme_extra_longitude));
        String isOverseas = data.getQueryParameter(getString(R.string.raise_up_deliver_overseas));
        String isSingleAddress = data.getQueryParameter(getString(R.string.raise_up_deliver_is_single_address));
        if (null == map_source) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int isOverseas_int = -1;
        if (!TextUtils.isEmpty(isOverseas)) {
            try {
                isOverseas_int = Integer.parseInt(isOverseas);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }

        double latitude = 0;
        if (!TextUtils.isEmpty(latitude_str)) {
            try {
                latitude = Double.parseDouble(latitude_str);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }
        double longitude = 0;
        if (!TextUtils.isEmpty(longitude_str)) {
            try {
                longitude = Double.parseDouble(longitude_str);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        float zoom_level_float = 0;
        if (null != zoom_level_str && !"".equals(zoom_level_str.trim())) {
            try {
                zoom_level_float = Float.parseFloat(zoom_level_str);
            } catch (NumberFormatException e) {

            }
        }
        int mode = 0;
        if (!TextUtils.isEmpty(mode_str)) {
            try {
                mode = Integer.parseInt(mode_str);
            } catch (NumberFormatException e) {
            }
        }
        double ext_lat = 0;
        if (!TextUtils.isEmpty(extra_latitude)) {
            try {
                ext_lat = Double.parseDouble(extra_latitude);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        double ext_lng = 0;
        if (!TextUtils.isEmpty(extra_longitude)) {
            try {
                ext_lng = Double.parseDouble(extra_longitude);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        boolean isSingleAddress_bool = false;
        if (!TextUtils.isEmpty(isSingleAddress)) {
            // Boolean.parseBoolean is true only for "true" in any letter case, so any other value
            // means multi-address mode.
            isSingleAddress_bool = Boolean.parseBoolean(isSingleAddress);
        }
        // The method-call value is always 0 on this path.
        initParams(map_source, latitude, longitude, zoom_level_float, 0,
                mode, ext_lat, ext_lng, isOverseas_int, isSingleAddress_bool);
    }

    /**
     * Messages carry only their code and are dispatched by mCallback after the delay.
     */
    private void postMessage(int messageId, long delayMillis) {
        Message message = Message.obtain();
        message.what = messageId;
        handler.sendMessageDelayed(message, delayMillis);
    }

    /**
     * Needs at least two points. With five points p0..p4, p0 and p4 become the start and end
     * markers, and p1..p3 form the polyline with small markers at p1 and p3; with exactly two
     * points only the endpoint markers are drawn. Any exception is printed and drawing stops.
     */
    private void drawPolyline() {
        try {
            if (null == mArrLinePoint || mArrLinePoint.size() < 2) {
                return;
            }
            routeStart = mArrLinePoint.remove(0);
            routeEnd = mArrLinePoint.remove(mArrLinePoint.size() - 1);

            if (null != routeStart) {
                addMarker(routeStart, R.drawable.ic_start_marker);
            }
            if (null != routeEnd) {
                addMarker(routeEnd, R.drawable.ic_end_marker);
            }

            if (!mArrLinePoint.isEmpty()) {
                // 绘制Polyline
                drawTexturePolyLine(mArrLinePoint);
                LatLng start = mArrLinePoint.get(0);
                LatLng end = mArrLinePoint.get(mArrLinePoint.size() - 1);
                updateStartEndMarker(new LatLng[]{start, end});
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Markers are centered on their points at z-index 198, above the polyline drawn at 100.
     */
    protected void updateStartEndMarker(LatLng[] markers) {
        if (mtMap != null) {
            for (LatLng latLng : markers) {
                if (latLng != null) {
                    mtMap.addMarker(new MarkerOptions().position(latLng)
                            .anchor(0.5f, 0.5f)
                            .zIndex(198)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_startpoint)));
                }
            }
        }
    }

    /**
     * Draws one solid-colored line with an arrow texture and a border; width and border width come
     * from dimension resources.
     */
    protected void drawTexturePolyLine(List<LatLng> points) {
        if (null == points) {
            return;
        }
        PolylineOptions polylineOptions = new PolylineOptions();
        int polylineJamWidth = mContext.getResources().getDimensionPixelSize(R.dimen.route_selected_width);
        PolylineOptions.SingleColorPattern singleColorPattern = new PolylineOptions.SingleColorPattern();
        singleColorPattern.arrowTexture(BitmapDescriptorFactory.fromResource(R.drawable.polyline_arrow_large))
                .color(0xff4797ff)
                .borderColor(0xff1464cc)
                .borderWidth(mContext.getResources().getDimensionPixelSize(R.dimen.border_line_width));
        polylineOptions.pattern(singleColorPattern);
        polylineOptions.addAll(points).width(polylineJamWidth).zIndex(100).clickable(true);
        mtMap.addPolyline(polylineOptions);
    }

    /**
     * Pixel height of the bottom panel for the current mode, used for the camera offset and the
     * route padding rather than the measured panel height.
     */
    private int getBottomHeight() {
        if (mIsSingleAddress) {
            return DensityUtils.dip2px(this, BOTTOM_HEIGHT_SINGLE);
        }
        return DensityUtils.dip2px(this, BOTTOM_HEIGHT_MULT);
    }

    /**
     * Frames the start, end and inner route points. Left and right padding is padding_hor, top is
     * padding_ver, and bottom is padding_ver plus the panel height, so the route fits above the
     * panel. mHasRoute is set only when at least one point was included.
     */
    private void moveMapToShowRoute() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean hasRoute = false;
        if (routeStart != null) {
            builder.include(routeStart);
            hasRoute = true;
        }
        if (routeEnd != null) {
            builder.include(routeEnd);
            hasRoute = true;
        }
        for (LatLng latlng : mArrLinePoint) {
            if (null != latlng) {
                builder.include(latlng);
                hasRoute = true;
            }
        }
        if (hasRoute) {
            LatLngBounds newbounds = builder.build();
            int padding_left = this.getResources().getDimensionPixelOffset(R.dimen.padding_hor);
            int paddingTop = this.getResources().getDimensionPixelOffset(R.dimen.padding_ver);
            int paddingBottom = getBottomHeight();
            CameraUpdate action = CameraUpdateFactory.newLatLngBoundsRect(newbounds, padding_left,
                    padding_left, paddingTop, paddingTop + paddingBottom);
            mHasRoute = true;
            mtMap.moveCamera(action);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the visible center and zoom through the base class; nothing is saved before the
        // map exists.
        LatLng mapCenter = getVisibleMapCenter();
        if (null != mtMap && shouldSaveMapState() && null != mapCenter) {
            setMapCenter(MapUtils.latlngToStr(mapCenter));
            setZoomLevel(mtMap.getZoomLevel());
        }
    }

    @Override
    public void onDestroy() {
        // Removes pending messages so no callback touches the views after destroy.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Clearing the stored route keeps a later screen from reading these points.
        RouteDataStore.getInstance().remove("line_points");
        super.onDestroy();
    }

    @Override
    public boolean shouldSaveMapState() {
        return true;
    }
}
