/*
 * Runs the riding tab of the route page. It asks a view model for the bike types on offer and for
 * riding routes, draws the result on the map, and keeps the bottom cards, tips and analytics
 * reports in step. A search normally goes from searchRoute to the bike-type query. That query's
 * observer picks ridingType and calls requestRoute. The route observer then stores routes and
 * calls updateRoute, which clears overlays and rebuilds them through getRouteBounds. ridingType
 * ("RIDING", "MTBIKE" or "MTMOTORBIKE") drives drawing, bounds, zoom visibility, collision items
 * and arrival-time detection, so it must be set before routes are redrawn.
 */
package com.meituan.sankuai.map.unity.lib.modules.route;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.base.BaseRouteMapViewFragment;
import com.meituan.sankuai.map.unity.lib.base.ConfigManager;
import com.meituan.sankuai.map.unity.lib.collision.CollisionDetector;
import com.meituan.sankuai.map.unity.lib.collision.DialogShowCondition;
import com.meituan.sankuai.map.unity.lib.collision.OutsideTouchListener;
import com.meituan.sankuai.map.unity.lib.collision.PriorityManager;
import com.meituan.sankuai.map.unity.lib.common.Constants;
import com.meituan.sankuai.map.unity.lib.models.base.EBikeModelConfig;
import com.meituan.sankuai.map.unity.lib.models.route.EBikeModel;
import com.meituan.sankuai.map.unity.lib.models.route.Enclosure;
import com.meituan.sankuai.map.unity.lib.models.route.MTRidingRoute;
import com.meituan.sankuai.map.unity.lib.models.route.MtBikeRidingRoute;
import com.meituan.sankuai.map.unity.lib.models.route.RidingRoute;
import com.meituan.sankuai.map.unity.lib.models.route.TrafficInfo;
import com.meituan.sankuai.map.unity.lib.modules.route.model.TaxiState;
import com.meituan.sankuai.map.unity.lib.modules.route.viewmodel.RiddingViewModel;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.view.ExceptionTipView;
import com.meituan.sankuai.map.unity.lib.network.response.APIResponse;
import com.meituan.sankuai.map.unity.lib.overlay.MarkerItem;
import com.meituan.sankuai.map.unity.lib.preference.MapPreferences;
import com.meituan.sankuai.map.unity.lib.utils.BitmapUtils;
import com.meituan.sankuai.map.unity.lib.utils.CallbackHandler;
import com.meituan.sankuai.map.unity.lib.utils.CameraOffsetUtils;
import com.meituan.sankuai.map.unity.lib.utils.ClickListener;
import com.meituan.sankuai.map.unity.lib.utils.CoordinateUtils;
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils;
import com.meituan.sankuai.map.unity.lib.utils.LogUtils;
import com.meituan.sankuai.map.unity.lib.utils.MapNavigator;
import com.meituan.sankuai.map.unity.lib.utils.MapShowTypeUtils;
import com.meituan.sankuai.map.unity.lib.utils.TimeFormatUtils;
import com.meituan.sankuai.map.unity.lib.utils.ToastUtils;
import com.meituan.sankuai.map.unity.lib.views.EBikeView;
import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory;
import com.sankuai.meituan.mapsdk.maps.MapUtils;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptorFactory;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;
import com.sankuai.meituan.mapsdk.maps.model.Marker;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;
import com.sankuai.meituan.mapsdk.maps.model.Polygon;
import com.sankuai.meituan.mapsdk.maps.model.PolygonOptions;
import com.sankuai.meituan.mapsdk.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Many of the fields used here are inherited from the base route fragment: mType, mSelected,
 * mMTMap, mMarkerList, mPolylineList, startPoint and endPoint. startPoint and endPoint are
 * strings, turned into coordinates with MapUtils.strToLatlng wherever a LatLng is needed.
 */
public class RiddingRouteFragment extends BaseRouteMapViewFragment {
    private static final String TAG = "RiddingRouteFragment";

    /**
     * Park markers at the selected motor route's start and end phantom points. onMarkerClick
     * recenters the map on them, and processOtherItem anchors distance tips to them. Both are
     * reset to null whenever routes are redrawn or cleared.
     */
    private Marker firstPhantomMarker;
    private Marker lastPhantomMarker;
    /**
     * Start and end parking-region polygons of the selected motor route. They are created hidden,
     * and updateMtMotorZoomVisibility shows them only at zoom 17 or more.
     */
    private Polygon firstRegionPolygon;
    private Polygon lastRegionPolygon;
    /**
     * Pending delayed display task. cancelPendingTask cancels it and sets it to null, so a
     * repeated cancel does nothing.
     */
    DialogShowCondition dialogCondition = null;

    /**
     * Routes of the current result, indexed by mSelected. The route observer only assigns a list
     * whose first element has the class that matches ridingType, and the casts in
     * fitMtRouteBounds, drawMtRoutes and fitMtBikeRouteBounds depend on that.
     */
    private List<? extends RidingRoute> routes = new ArrayList<>();
    /**
     * Every polygon added through addOptAreaPolygon, addForbidStopPolygon or createRegionPolygon
     * is recorded here. That includes those also kept in the typed polygon lists below and the two
     * region polygon fields.
     */
    private List<Polygon> polygons = new ArrayList<>();// 所有添加到地图上的区域多边形，刷新时统一清除
    private String mode;
    /**
     * Riding type whose routes are drawn. It is sent as the route type in queryRoute and read by
     * every dispatch method. The bike-type listener and the bike-type observer overwrite it.
     */
    private String ridingType = "RIDING";

    private Marker firstPointMarker;
    private Marker lastPointMarker;
    /**
     * Whole-number distances cut from getOridistance and getDesdistance (fraction dropped).
     * processOtherItem adds a tip only when the value is above 0.
     */
    private int firstDistance;
    private int lastDistance;
    /**
     * Tip texts from the route-page config, read in onCreateView and shown next to the phantom
     * park markers with their distances.
     */
    private String parkStartTip;
    private String parkEndTip;

    private List<Marker> parkMarkers = new ArrayList<>();          // 停车区域中心点Marker
    private List<Marker> forbidStopMarkers = new ArrayList<>();   // 禁停区域中心点Marker
    private List<Polygon> optEnclosurePolygons = new ArrayList<>(); // 运营区Polygon
    private List<Polygon> stopPolygons = new ArrayList<>();         // 停车区Polygon
    private List<Polygon> forbidStopPolygons = new ArrayList<>();   // 禁停区Polygon

    /**
     * Holds upper-case type names such as RIDING. resolveRideType maps them to the lower-case
     * values the bike query expects. The start value comes from the stored riding preference.
     */
    private String selectedType = "";           // 当前选中的骑行类型
    private boolean suppressSearch = false;     // 防止骑行类型变化时重复搜索
    private String mapSource; //记录调用地图来源
    private RiddingViewModel viewModel;
    private EBikeView bikeView;
    private ExceptionTipView tipView;
    private ImageView modeImage;

    // 延迟将地图中心移动到指定位置（按偏移量修正）
    private Handler.Callback centerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Acts only on what == 1, sent by sendDelayedMessage from moveToCenter. It shifts the
            // target LatLng in obj by half of the pixel height in arg1 and animates there; for
            // example, arg1 = 400 shifts by 200. It is skipped when the map or map view is gone or
            // the activity is finishing. It returns true in every case, so the message is always
            // treated as handled.
            if (message.what == 1 && mActivity.getMap() != null
                    && mMapView != null && !mActivity.isFinishing()) {
                LatLng center = CameraOffsetUtils.offsetLatLng(mActivity.getMap(), (LatLng) message.obj, message.arg1 / 2);
                mActivity.getMap()
                        .animateCamera(CameraUpdateFactory.newLatLng(center), Constants.MAP_ANIM_TIME, null);
            }
            return true;
        }
    };
    /**
     * Runs centerCallback on delivery. Delayed messages queued here carry the recenter target.
     */
    private Handler handler = new CallbackHandler(centerCallback);


    public static RiddingRouteFragment newInstance(boolean isOversea, String pageInfoKey, String mapSource, String keyFrom,
                                                   String mode) {
        // Packs the entry arguments. onCreate reads "mode" back and onCreateView reads
        // "map_source"; the other keys are read outside this class.
        Bundle bundle = new Bundle();
        RiddingRouteFragment fragment = new RiddingRouteFragment();
        bundle.putBoolean("oversea_tag", isOversea);
        bundle.putString("page_info_key", pageInfoKey);
        bundle.putString("map_source", mapSource);
        bundle.putString("key_from", keyFrom);
        bundle.putString("mode", mode); //用于区别进入场景
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing mode becomes "", so the equals checks on "mtebike" and "mtbike" in searchRoute
        // and resolveRideType are simply false.
        mode = getArguments().getString("mode", "");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mType starts as 3 (riding). The bike-type listener and observer switch it to 7 only when
        // MTMOTORBIKE is chosen, and reports, bicycleValidChanged and gotoBicycle all read it.
        mType = 3;
        Bundle bundle = getArguments();
        if (bundle != null) {
            mapSource = bundle.getString("map_source");
        }

        View root = inflater.inflate(R.layout.fragment_ridding, container, false);
        viewModel = ViewModelProviders.of(this).get(RiddingViewModel.class);
        bikeView = root.findViewById(R.id.bottom_bike_type_container);
        tipView = root.findViewById(R.id.tip_view);
        modeImage = root.findViewById(R.id.tv_route_bike_map_mode);
        // routeOperation, startNavigation and routeException are inherited views. They are used
        // here only after initClickListener(root, false) has run.
        initClickListener(root, false);
        // For the mthome map source the operation button is labelled for scan-and-ride, and its
        // click opens a scan URI instead of calling gotoBicycle.
        if ("mthome".equals(mapSource)) {
            routeOperation.setText(R.string.to_scan_and_ride);
        } else {
            routeOperation.setText(R.string.to_ride);
        }

        modeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bikeView != null) {
                    // switchBikeAndMTBike flips the bike view's mode and returns the new state.
                    // That state sets the icon, the report flag (1 when on, 0 when off) and the
                    // toast text.
                    boolean isMeituanBike = bikeView.switchBikeAndMTBike();
                    setModeImageIcon(isMeituanBike);
                    if (isMeituanBike) {
                        reportSwitchClick(1);
                        ToastUtils.show(getActivity(), "示例单车专用地图已打开", false);
                    } else {
                        reportSwitchClick(0);
                        ToastUtils.show(getActivity(), "示例单车专用地图已关闭", false);
                    }
                }
            }
        });
        startNavigation.setText(R.string.bike_navigation);
        routeOperation.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                // Reports the click with the route type, the tab name and the render type. It then
                // either opens the scan URI or calls gotoBicycle, passing true only while the
                // motor type (mType 7) is selected.
                if (mActivity != null && !mActivity.isFinishing()) {
                    HashMap params = new HashMap<>();
                    params.put("routetype", "" + mType);
                    params.put("tab_name", getTabName(mType));
                    params.put("map-render", mActivity.getStatisticType());
                    clickReport("b_ditu_wbms54z4_mc", params);
                    if ("mthome".equals(mapSource)) {
                        MapNavigator.openUri(getContext(), "exampleapp://www.app.example/scanQRCode?openAR=1");

                    } else {
                        gotoBicycle(mType == 7);
                    }
                }
            }
        });
        // The listeners and observers are attached after viewModel and bikeView are set, because
        // each of them dereferences those fields.
        bindBikeListener();
        observeBikeType();
        observeRoutes();
        // Both tips come from the route-page section of the on/off config; reading it again here
        // gives the texts used later by processOtherItem.
        parkStartTip = ConfigManager.INSTANCE.getOnOffData(getContext()).getRoutePage().getParkStartTip();
        parkEndTip = ConfigManager.INSTANCE.getOnOffData(getContext()).getRoutePage().getParkEndTip();
        // Seeds selectedType from preferences, so the first resolveRideType call honours the
        // user's last choice.
        selectedType = MapPreferences.getInstance(getActivity()).getRidingType();
        routeException.setExceptionOnClickListener(this);
        // The base onCreateView runs last, after the buttons, listeners and observers are wired.
        // The inflated root is returned, not the base result.
        super.onCreateView(inflater, container, savedInstanceState);
        return root;
    }

    @Override
    public void onMarkerClick(Marker marker) {
        LatLng center = null;
        if (marker != null && (marker.equals(firstPhantomMarker) || marker.equals(lastPhantomMarker))) {
            center = marker.getPosition();
            moveToCenter(center);
        }
        if (marker != null && marker.getPosition() != null) {
            CollisionDetector item = findRouteInfoItem(marker.getPosition());
            updateCollisionList(item);
            markerClickReport();
        }
    }

    /**
     * Finds the showable TrafficInfo whose coordinate string equals the tapped position and builds
     * a centred collision item for it, with priority 143 and tag "RouteInfoItem". The 143 matches
     * the zIndex that updateRouteInfo gives those markers. It returns null for a null center, when
     * the route has no traffic list, or when nothing matches.
     */
    CollisionDetector findRouteInfoItem(LatLng center) {
        if (center == null) {
            return null;
        }
        if (hasTrafficInfo()) {
            List<TrafficInfo> trafficInfoList = routes.get(mSelected).getTrafficInfoList();
            for (TrafficInfo trafficInfo : trafficInfoList) {
                if (PriorityManager.isShowable(trafficInfo)) {
                    if (CoordinateUtils.isSameLatLng(trafficInfo.getLnglat(), MapUtils.latlngToStr(center))) {
                        PriorityManager item = new PriorityManager(CoordinateUtils.toLatLng(trafficInfo.getLnglat()),
                                PriorityManager.getTypeIcon(getContext(), trafficInfo.getType()),
                                PriorityManager.getTypeIconRes(trafficInfo.getType()));
                        item.setAnchorX(0.5f);
                        item.setAnchorY(0.5f);
                        item.setPriority(143);
                        item.setTag("RouteInfoItem");
                        return item;
                    }
                }
            }
        }
        return null;
    }


    @Override
    public void onResume() {
        // The operation button's visibility is reapplied on each resume from the activity's
        // bicycle validity. Its view is reported only while the tab is shown.
        super.onResume();
        if (mActivity != null) {
            bicycleValidChanged(mActivity.isBicycleValid());
        }
        if (!isHidden()) {
            reportRouteOperationView();
        }
    }

    @Override
    public int getScaleMarginParams() {
        if (bikeView != null && bikeView.getVisibility() == View.VISIBLE) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bikeView.getLayoutParams();
            int visibleHeight = bikeView.getHeight() + layoutParams.bottomMargin;
            return visibleHeight;
        }

        return 0;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the tab is shown again the operation view is reported. When it is hidden, any
        // pending delayed task is cancelled and the bike-type bar is hidden.
        if (!isHidden()) {
            reportRouteOperationView();
        } else {
            cancelPendingTask();
            if (bikeView != null) {
                bikeView.setVisibility(View.GONE);
            }
        }
    }

    // 路线结果曝光
    private void reportViewOnShow() {
        // Called from the route observer once a non-empty, type-matched result has been drawn. It
        // uses mActivity for the render type.
        HashMap param = new HashMap<>();
        param.put("routetype", "" + mType);
        param.put("tab_name", getTabName(mType));
        param.put("map-render", mActivity.getStatisticType());
        viewReport("b_ditu_oy4gsnl5_mv", param);
    }

    // 出发去页面曝光
    private void reportRouteOperationView() {
        // Reports only when the operation button exists and is VISIBLE, so a hidden button
        // produces no view report.
        if (routeOperation != null && routeOperation.getVisibility() == View.VISIBLE) {
            HashMap params = new HashMap<>();
            params.put("routetype", "" + mType);
            params.put("tab_name", getTabName(mType));
            if (mActivity != null) {
                params.put("map-render", mActivity.getStatisticType());
            }
            viewReport("b_ditu_wbms54z4_mv", params);
        }
    }

    /**
     * stattemode is 1 when the special bike map was just switched on and 0 when it was switched
     * off.
     */
    private void reportSwitchClick(int stattemode) {
        HashMap params = new HashMap<>();
        params.put("ridingmap_state", "" + stattemode);
        params.put("mapsource", mapSource);
        clickReport("b_ditu_5k0cix9q_mc", params);
    }

    /**
     * status is the response status of an empty or failed route result. reportNullResult is called
     * only when a response object exists, not for a null response.
     */
    private void reportNullResult(int status) {
        HashMap params = new HashMap<>();
        params.put("mapsource", mapSource);
        params.put("mtebike_nullresult", "" + status);
        viewReport("b_ditu_wdrnbbvm_mv", params);
    }

    @Override
    public void onOtherNavigationClicked() {
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.showOtherMapList(mType);
        }
    }


    @Override
    public void bicycleValidChanged(boolean valid) {
        // The button shows when the bicycle data is valid or the motor type is selected. For
        // example, valid = false with mType 7 still shows it, and valid = false with mType 3 hides
        // it.
        routeOperation.setVisibility((valid || mType == 7) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void searchRoute() {
        // The mode array is passed only when the entry mode is "mtebike"; otherwise the query gets
        // null.
        String[] ebikeModes = "mtebike".equals(mode) ? new String[]{mode} : null;
        // Three outcomes. On a fresh search with bike tabs enabled, the bar is hidden and bike
        // types are queried; their observer then requests routes. On a retry while the bar is
        // still hidden, bike types are queried again without hiding. Every other case, including a
        // refresh or a listener-driven search with suppressSearch true, requests routes directly.
        if (isBikeTabsEnabled() && !suppressSearch && !isRefreash && !isRetry) {
            bikeView.setVisibility(View.GONE);
            viewModel.queryEBikeModel(startPoint, endPoint, resolveRideType(), ebikeModes, getLifecycle());
        } else if (isBikeTabsEnabled() && isRetry && bikeView.getVisibility() == View.GONE) {
            viewModel.queryEBikeModel(startPoint, endPoint, resolveRideType(), ebikeModes, getLifecycle());

        } else {
            requestRoute();
        }
    }

    /**
     * Maps the chosen type to the bike query value: MTMOTORBIKE gives mtebike, RIDING gives
     * riding, MTBIKE gives mtbike. With no known choice, an entry mode of mtebike or mtbike is
     * used as is. Failing that, the mthome source gives mtbike; otherwise the stored preference is
     * used, with "mtbike" turned into "riding". The result is "" when the activity is null.
     */
    private String resolveRideType() {
        String type = "";
        if ("MTMOTORBIKE".equals(selectedType)) {
            type = "mtebike";
        } else if ("RIDING".equals(selectedType)) {
            type = "riding";
        } else if ("MTBIKE".equals(selectedType)) {
            type = "mtbike";
        } else if ("mtebike".equals(mode) || "mtbike".equals(mode)) {
            type = mode;
        } else {
            if ("mthome".equals(mapSource)) {
                type = "mtbike";
                return type;
            }
            if (mActivity != null) {
                type = MapPreferences.getInstance(mActivity).getRidingType();
                if ("mtbike".equals(type)) {
                    type = "riding";
                }
            }
            return type;
        }
        return type;
    }

    private void requestRoute() {
        // Sends both endpoints with their ids, POI sources, ridingType, the AB source type and the
        // map show type. The query is tied to this fragment's lifecycle, so results arrive through
        // the observer registered in observeRoutes.
        viewModel.queryRoute(startPoint, endPoint,
                mActivity.getPdcId(startPoint),
                mActivity.getPdcId(endPoint),
                mActivity.getPoiId(startPoint),
                mActivity.getPoiId(endPoint),
                mActivity.getStartPoiSource(),
                mActivity.getDestinationPoiSource(),
                ridingType, getAbServerSourceType(),
                MapShowTypeUtils.getShowType(mMapShowType), getLifecycle());
        // The riding report on the host activity is sent only while the activity is alive. The
        // cast assumes the host is a MainRouteActivity.
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((MainRouteActivity) getActivity()).riddingReport();
        }
    }


    @Override
    public void updateBottomInfo() {
        // With exactly one route and a single-route view present, that view gets the route's
        // duration and distance. Otherwise each route fills the card at the same index; routes
        // beyond the card count are skipped, and the first card is marked selected.
        updateTactics(routes.size());
        if (routes.size() == 1 && singleTacticsView != null) {
            singleTacticsView.initView(routes.get(0).getDuration(), routes.get(0).getDistance(), 0, 0, true);
        } else {
            for (int i = 0; i < routes.size(); i++) {
                if (i < mTacticsViews.size()) {
                    mTacticsViews.get(i).initView(routes.get(i).getDuration(), routes.get(i).getDistance(), -1, i, false);
                    mTacticsViews.get(i).setSelected(false);
                }
            }
            mTacticsViews.get(0).setSelected(true);
        }
    }

    @Override
    public void updateBottomInfo(int selectIndex) {
        // Same layout as the no-argument version, but it also passes crossover counts. Only the
        // card at selectIndex is flagged as chosen, through the last initView argument, instead of
        // through setSelected.
        updateTactics(routes.size());
        if (routes.size() == 1 && singleTacticsView != null) {
            singleTacticsView.initView(routes.get(0).getDuration(), routes.get(0).getDistance(), -1,
                    0, true, routes.get(0).getCrossoverNum(), false);
        } else {
            for (int i = 0; i < routes.size(); i++) {
                if (i < mTacticsViews.size()) {
                    if (i == selectIndex) {
                        mTacticsViews.get(i).initView(routes.get(i).getDuration(), routes.get(i).getDistance(), -1,
                                i, false, routes.get(i).getCrossoverNum(), true);
                    } else {
                        mTacticsViews.get(i).initView(routes.get(i).getDuration(), routes.get(i).getDistance(), -1,
                                i, false, routes.get(i).getCrossoverNum(), false);
                    }
                }
            }
        }

    }

    private void bindBikeListener() {
        bikeView.setEBikeClickListener(new EBikeView.OnTypeChangeListener() {
            @Override
            public void onTypeChanged(String type) {
                // Both type fields follow the tapped tab, and mType becomes 7 for the motor type
                // or 3 otherwise. Leaving the motor type cancels any pending delayed task.
                ridingType = type;
                selectedType = type;
                boolean isMotor = "MTMOTORBIKE".equals(ridingType);
                mType = isMotor ? 7 : 3;
                if (!isMotor) {
                    cancelPendingTask();
                }
                updateOperationUi(isMotor);
                // suppressSearch is true only for the length of this updateRoute() call.
                // searchRoute checks the flag to skip its bike-type query branch, so a tab tap
                // cannot start a new bike-type lookup.
                suppressSearch = true;
                updateRoute();
                suppressSearch = false;
            }
        });
    }

    private void observeBikeType() {
        viewModel.eBikeResult.observe(this, new Observer<APIResponse<EBikeModel>>() {
            @Override
            public void onChanged(@Nullable APIResponse<EBikeModel> response) {
                // updateType fills the bike bar from the response and returns the type it chose.
                // That type becomes selectedType and ridingType, and sets mType, before routes are
                // requested, so the route query uses the auto-selected type.
                String autoSelectedType = bikeView.updateType(response, mapSource);
                selectedType = autoSelectedType;
                ridingType = selectedType;
                boolean isMotor = "MTMOTORBIKE".equals(ridingType);
                mType = isMotor ? 7 : 3;
                updateOperationUi(isMotor);
                requestRoute();
            }
        });
    }


    private void updateOperationUi(boolean isMotor) {
        // The motor type hides the navigation button, forces the operation button visible, and
        // styles it with white text on a blue background. Other types restore dark text on a
        // stroked background and leave the button's visibility as bicycleValidChanged set it.
        updateModeImage(isMotor);
        startNavigation.setVisibility(isMotor ? View.GONE : View.VISIBLE);
        if (isMotor) {
            routeOperation.setVisibility(View.VISIBLE);
        }
        routeOperation.setTextColor(isMotor ? getResources().getColor(R.color.color_FFFFFF) : getResources().getColor(R.color.color_E6000000));
        routeOperation.setBackground(isMotor ? getResources().getDrawable(R.drawable.common_btn_theme_blue) : getResources().getDrawable(R.drawable.bg_rect_stroke_1f000000));
    }

    private void observeRoutes() {
        viewModel.getRidingRoutes().observe(this, new Observer<APIResponse<List<? extends RidingRoute>>>() {
            @Override
            public void onChanged(@Nullable APIResponse<List<? extends RidingRoute>> response) {
                // A null response, a non-200 status or an empty result takes the failure path.
                // During a refresh only the error view is shown. Otherwise overlays and routes are
                // cleared, the tip is hidden, the empty state is set with the status (-1 for a
                // null response), the endpoints are centred, and a zero-route count is reported.
                if (response == null || response.status != 200 || response.result == null || response.result.size() <= 0) {
                    dynamicItemList.clear();
                    stopArriveTimeDetect(true);
                    if (isRefreash) {
                        showError();
                    } else {
                        clearLineAndMarker();
                        clearData();
                        setTipShown(false);
                        if (response == null) {
                            updateState(2, -1);
                        } else {
                            updateState(2, response.status);
                            reportNullResult(response.status);
                        }
                        moveStartEndToCenter();
                        routeParamReport(mType, 0);
                        return;
                    }
                    return;
                }

                // Results that arrive while the fragment is not visible are dropped without
                // touching the map.
                if (!isVisible()) {
                    return;
                }

                // Drops results whose first route class does not match the current ridingType. For
                // example, an MTRidingRoute list arriving while RIDING is selected is ignored.
                // This keeps the later casts to MTRidingRoute and MtBikeRidingRoute valid.
                if ("RIDING".equals(ridingType)
                        && (response.result.get(0) instanceof MTRidingRoute
                        || response.result.get(0) instanceof MtBikeRidingRoute)) {
                    return;
                }
                if ("MTMOTORBIKE".equals(ridingType)
                        && !(response.result.get(0) instanceof MTRidingRoute)) {
                    return;
                }
                if ("MTBIKE".equals(ridingType)
                        && !(response.result.get(0) instanceof MtBikeRidingRoute)) {
                    return;
                }
                // 缓存
                MainRouteActivity activity = (MainRouteActivity) getActivity();
                String name = activity.getOriginName() + "-->"
                        + activity.getDestinationName()
                        + "-->" + activity.getOriginLocation()
                        + "-->" + activity.getDestinationLocation()
                        + "-->"
                        + activity.getPoiId(activity.getOriginLocation())
                        + "-->"
                        + activity.getPoiId(activity.getDestinationLocation())
                        + "-->" + activity.getStartPoiSource()
                        + "-->" + activity.getDestinationPoiSource();
                List<String> useRidingList = MapPreferences.getInstance(getContext()).getStringList("riding");
                addAndRemoveHistoryPoi(name, useRidingList, activity);
                MapPreferences.getInstance(getContext()).putStringList("riding", useRidingList);

                // routes must be set before updateRoute(0), which reads it for markers, traffic
                // info and bounds. routeList and routeSource keep a copy of the same result and
                // its source for the base class.
                routes = response.result;
                updateState(3, 605);
                mIsShowAnim = true;
                updateRoute(0);
                reportViewOnShow();
                routeList = response.result;
                routeSource = response.source;

            }
        });
    }


    @Override
    public void updateRoute(int index) {
        // Redraws the selected route. The per-route overlay fields are reset and old overlays
        // cleared before anything is added. getRouteBounds runs last because, for the bike and
        // motor types, it also adds new region polygons and markers, which clearOverlays would
        // otherwise remove.
        if (getContext() == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        mSelected = index;
        routeParamReport(mType, routes.size());
        clearLineAndMarker();
        clearOverlays();
        firstPhantomMarker = null;
        lastPhantomMarker = null;
        firstRegionPolygon = null;
        lastRegionPolygon = null;
        firstPointMarker = null;
        lastPointMarker = null;
        firstDistance = 0;
        lastDistance = 0;
        setTipShown(false);
        updateFlagMarker(MapUtils.strToLatlng(startPoint), MapUtils.strToLatlng(endPoint));
        updateRouteInfo();
        getRouteBounds(mSelected);
        routeMarkerViewReport();
    }

    /**
     * 获取路线交通信息数量
     */
    @Override
    public int getRouteInfoSize() {
        // Returns the number of traffic info entries on the selected route. It returns 0 when the
        // activity is gone, there are no routes, mSelected is out of range, or the route has no
        // traffic list.
        int size = 0;
        if (mActivity == null || mActivity.isFinishing() || routes == null || routes.size() <= 0
                || mSelected < 0 || mSelected >= routes.size()) {
            return size;
        }
        if (routes.get(mSelected).getTrafficInfoList() != null) {
            size = routes.get(mSelected).getTrafficInfoList().size();
        }
        return size;
    }

    private void fitRouteBounds(int index) {
        // Bounds for plain riding: every point of every route, plus the requested start and end
        // points when they are non-empty. Start and end markers come from the first and last
        // points of the selected route. Any exception, such as an empty point list at get(0), is
        // caught and printed, and the camera is not moved.
        if (routes == null || routes.size() < 1) {
            return;
        }
        try {
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            for (int i = 0; i < routes.size(); i++) {
                List<LatLng> points = routes.get(i).getLatlngs();
                if (points == null) {
                    continue;
                }
                for (LatLng latLng : points) {
                    boundsBuilder.include(latLng);
                }
                if (i == index) {
                    updateStartEndMarker(points.get(0), points.get(points.size() - 1));
                }
            }

            updateFlagMarker(MapUtils.strToLatlng(startPoint), MapUtils.strToLatlng(endPoint));
            if (!TextUtils.isEmpty(startPoint)) {
                boundsBuilder.include(MapUtils.strToLatlng(startPoint));
            }
            if (!TextUtils.isEmpty(endPoint)) {
                boundsBuilder.include(MapUtils.strToLatlng(endPoint));
            }
            mLatLngBounds = boundsBuilder.build();
            moveCamera();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void drawRoutes(int index) {
        // Draws every non-null route as a road-name polyline, styled as selected only at index.
        // Start and end markers are placed from the selected route's first and last points, and
        // any exception is printed and stops the remaining routes.
        if (routes == null || routes.size() < 1) {
            return;
        }
        try {
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            RidingRoute route;
            for (int i = 0; i < routes.size(); i++) {
                route = routes.get(i);
                if (route == null) {
                    continue;
                }
                List<LatLng> points = route.getLatlngs();
                drawRoadNamePolyline(route, i == index);
                if (points != null) {
                    for (LatLng latLng : points) {
                        boundsBuilder.include(latLng);
                    }
                    if (i == index) {
                        updateStartEndMarker(points.get(0), points.get(points.size() - 1));
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 计算电动车路线范围，并为选中路线添加起终点停车区Polygon、停车点Marker及停车点提示Marker
     */
    private void fitMtRouteBounds(int index) {
        // Each element is cast to MTRidingRoute. Only the middle segment of each route enters the
        // bounds. The start and end markers take the first point of the origin segment and the
        // last point of the destination segment; either is null when its segment is missing or
        // empty.
        if (routes == null || routes.size() < 1) {
            return;
        }
        try {
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            MTRidingRoute route;
            for (int i = 0; i < routes.size(); i++) {
                route = (MTRidingRoute) routes.get(i);
                if (route == null) {
                    continue;
                }
                LatLng startPoint = null;
                LatLng endPoint = null;
                List<LatLng> oripolylineTemp = route.getOripolyline();
                List<LatLng> midpolylineTemp = route.getMidpolyline();
                List<LatLng> despolylineTemp = route.getDespolyline();
                if (oripolylineTemp != null && oripolylineTemp.size() > 0) {
                    startPoint = oripolylineTemp.get(0);
                }
                includePoints(boundsBuilder, midpolylineTemp); // 第二段
                if (despolylineTemp != null && despolylineTemp.size() > 0) {
                    endPoint = despolylineTemp.get(despolylineTemp.size() - 1);
                }

                // Only the selected route gets park overlays: the region polygon, the
                // region-center marker and the phantom park marker at each end. The distance is
                // stored only when a phantom exists, so processOtherItem has no tip for an end
                // without one.
                if (i == index) {
                    List<LatLng> firstRegionPoints = route.getFirstregion();
                    List<LatLng> lastRegionPoints = route.getLastregion();
                    updateStartEndMarker(startPoint, endPoint);
                    // 起点停车区Polygon
                    if (firstRegionPoints != null) {
                        firstRegionPolygon = addRegionPolygon(firstRegionPoints, true);
                    }
                    // 起点停车区Marker
                    if (route.getFirstpoint() != null) {
                        firstPointMarker = addParkRegionMarker(route.getFirstpoint(), true);
                    }

                    if (route.getFirstphantom() != null) {
                        firstPhantomMarker = addParkMarker(route.getFirstphantom(), true);
                        firstDistance = (int) route.getOridistance();
                    }
                    // 终点停车区Polygon
                    if (lastRegionPoints != null) {
                        lastRegionPolygon = addRegionPolygon(lastRegionPoints, false);
                    }
                    // 终点停车区Marker
                    if (route.getLastpoint() != null) {
                        lastPointMarker = addParkRegionMarker(route.getLastpoint(), false);
                    }
                    if (route.getLastphantom() != null) {
                        lastPhantomMarker = addParkMarker(route.getLastphantom(), false);
                        lastDistance = (int) route.getDesdistance();
                    }
                }
            }

            // The loop's LatLng locals are out of scope here, so startPoint and endPoint now mean
            // the fragment's requested endpoint strings, which are added to the bounds.
            if (!TextUtils.isEmpty(startPoint)) {
                boundsBuilder.include(MapUtils.strToLatlng(startPoint));
            }
            if (!TextUtils.isEmpty(endPoint)) {
                boundsBuilder.include(MapUtils.strToLatlng(endPoint));
            }
            mLatLngBounds = boundsBuilder.build();
            moveCamera();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Motor routes are drawn in three parts: the middle segment as a road-name polyline and the
     * origin and destination segments as dotted lines. Each part is flagged selected only for the
     * route at index.
     */
    private void drawMtRoutes(int index) {
        if (routes == null || routes.size() < 1) {
            return;
        }
        try {

            for (int i = 0; i < routes.size(); i++) {
                MTRidingRoute route = (MTRidingRoute) routes.get(i);
                if (route == null) {
                    continue;
                }
                List<LatLng> oripolylineTemp = route.getOripolyline();
                List<LatLng> midpolylineTemp = route.getMidpolyline();
                List<LatLng> despolylineTemp = route.getDespolyline();

                addRoadNamePolylineOnMap(midpolylineTemp, null, null, index == i);
                drawDottedPolyline(oripolylineTemp, index == i);
                drawDottedPolyline(despolylineTemp, index == i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds each point to the builder. A null or empty list adds nothing.
     */
    private void includePoints(LatLngBounds.Builder boundsBuilder, List<LatLng> midpolylineTemp) {
        if (midpolylineTemp != null && midpolylineTemp.size() > 0) {
            for (LatLng latLng : midpolylineTemp) {
                boundsBuilder.include(latLng);
            }
        }
    }

    /**
     * Builds a dotted polyline textured with the walk-dot drawable, at zIndex 100 and level 2. The
     * result is kept in mPolylineList with the other route lines. A null point list draws nothing.
     */
    private void drawDottedPolyline(List<LatLng> points, boolean isSelected) {
        if (points == null) {
            return;
        }
        BitmapDescriptor textureDotted = BitmapDescriptorFactory.fromResource(R.drawable.walk_dot);
        PolylineOptions.SingleColorPattern textureOption = new PolylineOptions.SingleColorPattern()
                .arrowTexture(textureDotted).color(0)
                .arrowSpacing(DensityUtils.dp2px(getActivity(), 11f));
        PolylineOptions options = new PolylineOptions();
        options.pattern(textureOption);
        options.setDottedLine(true);
        options.setDottedLine(true);
        options.avoidable(true);
        // The width is taken as half the texture width in pixels, converted as dp, or 13.5 dp when
        // the texture is missing or has zero width.
        if (textureDotted != null && textureDotted.getWidth() > 0) {
            options.width(DensityUtils.dp2px(getContext(), textureDotted.getWidth() / 2));
        } else {
            options.width(DensityUtils.dp2px(getContext(), 13.5f));
        }
        options.zIndex(100.0f);
        options.addAll(points);
        options.setLevel(2);
        // Without the show animation, only the selected route's dotted parts are visible. With
        // mIsShowAnim set, visibility is left to the polyline defaults.
        if (!mIsShowAnim) {
            options.visible(isSelected);
        }
        mPolylineList.add(mMTMap.addPolyline(options));
    }


    /**
     * Adds the centred park icon at zIndex 150 for the start and 160 for the end, so the end
     * marker draws above the start. It is recorded in mMarkerList with its view size, and returns
     * null when the map or position is missing.
     */
    protected Marker addParkMarker(LatLng latLng, boolean isStart) {
        if (mMTMap != null && latLng != null) {
            View markerViewverticalLeft = BitmapUtils.getIconView(getContext(), R.drawable.unity_park_icon);
            MarkerOptions options = new MarkerOptions().position(latLng).anchor(0.5f, 0.5f);
            if (isStart) {
                options.zIndex(150);
            } else {
                options.zIndex(160);
            }
            options.icon(BitmapDescriptorFactory.fromView(markerViewverticalLeft));
            Marker marker = mMTMap.addMarker(options);
            if (marker != null) {
                MarkerItem item = new MarkerItem(marker);
                item.setWidth(markerViewverticalLeft.getWidth());
                item.setHeight(markerViewverticalLeft.getHeight());
                mMarkerList.add(item);
            }

            return marker;
        }
        return null;
    }

    @Override
    public void moveToCenter(LatLng location) {
        // First jumps to zoom 18. Half an animation time later, the queued message animates to the
        // location, shifted by half the fish-frame height so it sits clear of the bottom frame.
        if (mMapView == null || mMTMap == null) {
            return;
        }
        int height = getResources().getDimensionPixelSize(R.dimen.route_fishframe_height);
        if (!mActivity.isFinishing()) {
            mActivity.getMap().moveCamera(CameraUpdateFactory.zoomTo(18));
            sendDelayedMessage(1, Constants.MAP_ANIM_TIME / 2, location, height);
        }
    }

    @Override
    public void clearData() {
        // Cancels the pending task, empties the route list and clears the overlay lists. It also
        // resets all six overlay fields, so the zoom and collision code sees no park markers or
        // regions.
        cancelPendingTask();
        if (routes != null) {
            routes.clear();
        }
        clearOverlays();
        firstPhantomMarker = null;
        lastPhantomMarker = null;
        firstRegionPolygon = null;
        lastRegionPolygon = null;
        firstPointMarker = null;
        lastPointMarker = null;
    }

    /**
     * 统一清理所有叠加图层元素（多边形、Marker列表）
     */
    private void clearOverlays() {
        // Removes every recorded polygon from the map, which also covers the typed polygon lists,
        // since each of their polygons was added to polygons too. The typed polygon and marker
        // lists are only emptied here; the park and forbid-stop markers are not removed from the
        // map by this method.
        if (polygons != null) {
            for (Polygon polygon : polygons) {
                if (polygon != null) {
                    polygon.remove();
                }
            }
            polygons.clear();
        }
        optEnclosurePolygons.clear();
        stopPolygons.clear();
        forbidStopPolygons.clear();
        parkMarkers.clear();
        forbidStopMarkers.clear();
    }

    /**
     * 按骑行类型分发路线绘制逻辑。
     *
     * @param index 当前选中路线索引
     */
    @Override
    public void drawPolyline(int index) {
        // The MTBIKE route data is drawn the same way as plain riding. The delayed polyline step
        // runs after the dispatch in every case.
        if ("MTMOTORBIKE".equals(ridingType)) {
            drawMtRoutes(index);
        } else if ("MTBIKE".equals(ridingType)) {
            drawPlainRoutes(index);
        } else {
            drawRoutes(index);
        }
        drawDelayedPolyline();
    }

    private void drawPlainRoutes(int index) {
        // 单车路线与普通骑行路线绘制相同
        drawRoutes(index);
    }

    /**
     * 按骑行类型计算路线范围并移动地图。
     *
     * @param index 当前选中路线索引
     */
    @Override
    public void getRouteBounds(int index) {
        // Choosing by ridingType also decides which overlays are added: park regions for
        // MTMOTORBIKE, operation, parking and no-parking enclosures with a tip for MTBIKE, and
        // none for riding.
        if ("MTMOTORBIKE".equals(ridingType)) {
            fitMtRouteBounds(index);
        } else if ("MTBIKE".equals(ridingType)) {
            fitMtBikeRouteBounds(index);
        } else {
            fitRouteBounds(index);
        }

    }

    /**
     * 计算单车路线范围，并为选中路线添加运营区、停车区、禁停区及提示信息
     */
    private void fitMtBikeRouteBounds(int index) {
        // Each element is cast to MtBikeRidingRoute, and null elements are skipped. All points of
        // all routes enter the bounds, along with the requested endpoint strings. Exceptions are
        // logged under TAG instead of printed.
        if (routes == null || routes.isEmpty()) {
            return;
        }
        try {
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            for (int i = 0; i < routes.size(); i++) {
                if (routes.get(i) == null) {
                    continue;
                }
                MtBikeRidingRoute route = (MtBikeRidingRoute) routes.get(i);
                List<LatLng> points = route.getLatlngs();
                LatLng startPoint = null;
                LatLng endPoint = null;

                if (points != null) {
                    startPoint = points.get(0);
                    endPoint = points.get(points.size() - 1);
                    for (LatLng latLng : points) {
                        if (latLng != null) {
                            boundsBuilder.include(latLng);
                        }
                    }
                }

                if (i == index) {
                    // 显示起止marker
                    updateStartEndMarker(startPoint, endPoint);
                    // 渲染区域
                    addRouteEnclosures(route);
                    // 提示优先级：非运营区 > 终点停车区
                    updateTipForRoute(route);
                }
            }

            if (!TextUtils.isEmpty(startPoint)) {
                boundsBuilder.include(MapUtils.strToLatlng(startPoint));
            }
            if (!TextUtils.isEmpty(endPoint)) {
                boundsBuilder.include(MapUtils.strToLatlng(endPoint));
            }
            mLatLngBounds = boundsBuilder.build();
            moveCamera();
        } catch (Exception e) {
            LogUtils.error(TAG, e);
        }
    }

    private void updateTipForRoute(MtBikeRidingRoute route) {
        // The not-in-operation-area text takes precedence. The end-point parking text is used only
        // when the first is empty, and the tip is hidden when both are empty. It does nothing
        // without a route or a tip view.
        if (route == null || tipView == null) {
            return;
        }
        String notInOptAreaText = route.getNotInOptAreaText();
        if (!TextUtils.isEmpty(notInOptAreaText)) {
            tipView.setTipText(notInOptAreaText);
            setTipShown(true);
        } else {
            String endPointInStoppingZoneText = route.getEndPointInStoppingZoneText();
            if (!TextUtils.isEmpty(endPointInStoppingZoneText)) {
                tipView.setTipText(endPointInStoppingZoneText);
                setTipShown(true);
            } else {
                setTipShown(false);
            }
        }
    }

    /**
     * A null tipView makes this a no-op, which lets failure and redraw paths call it freely.
     */
    private void setTipShown(boolean isShown) {
        if (tipView != null) {
            tipView.setTipShow(isShown);
        }
    }


    /**
     * Uses the open icon while the special bike map is on, and the closed icon otherwise.
     */
    private void setModeImageIcon(boolean isMeituanBike) {
        Drawable drawable = getResources().getDrawable(isMeituanBike ? R.drawable.ic_route_bike_map_open : R.drawable.ic_route_bike_map_close);
        modeImage.setImageDrawable(drawable);

    }

    private void updateModeImage(boolean isMotor) {
        // The mode switch is hidden for the motor type and when the bike bar has no special bike.
        // Otherwise it is shown, with an icon that matches the current mode. One of two view
        // reports is sent, chosen by whether the special bike map is showing.
        if (isMotor) {
            setModeImageVisible(false);
        } else if (bikeView != null && bikeView.hasMTBike()) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("mapsource", mapSource);
            if (bikeView.isShowingMTBike()) {
                viewReport("b_ditu_09h30aaq_mv", params);
            } else {
                viewReport("b_ditu_wdrnbbvm_mv", params);
            }
            setModeImageVisible(true);
            setModeImageIcon(bikeView.isShowingMTBike());
        } else {
            setModeImageVisible(false);
        }
    }

    private void setModeImageVisible(boolean visible) {
        modeImage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void addRouteEnclosures(MtBikeRidingRoute route) {
        // Adds the start enclosures first and then the end ones, in the same three kinds. Both
        // sides feed the shared typed lists that the zoom handlers walk.
        if (route == null) {
            return;
        }

        addOptEnclosurePolygons(route.getStartOptEnclosure());
        addStopEnclosures(route.getStartStopEnclosure(), true);
        addForbidStopEnclosures(route.getStartForbidStopEnclosure(), true);

        addOptEnclosurePolygons(route.getEndOptEnclosure());
        addStopEnclosures(route.getEndStopEnclosure(), false);
        addForbidStopEnclosures(route.getEndForbidStopEnclosure(), false);
    }

    private void addOptEnclosurePolygons(List<Enclosure> enclosures) {
        // Each non-null enclosure becomes a hidden operation-area polygon, collected for
        // updatePolygonVisibility.
        if (enclosures == null) {
            return;
        }
        for (Enclosure enclosure : enclosures) {
            if (enclosure == null) {
                continue;
            }
            Polygon polygon = addOptAreaPolygon(enclosure.getLatLngs());
            if (polygon != null) {
                optEnclosurePolygons.add(polygon);
            }
        }
    }

    private void addStopEnclosures(List<Enclosure> enclosures, boolean isStart) {
        // Each non-null enclosure adds a highlighted parking polygon (zIndex 89) and a center
        // marker (zIndex 101). Both go to the typed lists so zoom changes can show them or swap
        // their icons.
        if (enclosures == null) {
            return;
        }
        for (Enclosure enclosure : enclosures) {
            if (enclosure == null) {
                continue;
            }
            Polygon polygon = createRegionPolygon(enclosure.getLatLngs(), isStart, true);
            if (polygon != null) {
                stopPolygons.add(polygon);
            }
            Marker marker = createParkRegionMarker(enclosure.getCenterLatLng(), isStart, true);
            if (marker != null) {
                parkMarkers.add(marker);
            }
        }
    }

    private void addForbidStopEnclosures(List<Enclosure> enclosures, boolean isStart) {
        // Each non-null enclosure adds a no-parking polygon and its center marker, collected for
        // zoom handling. isStart has no effect on their style.
        if (enclosures == null) {
            return;
        }
        for (Enclosure enclosure : enclosures) {
            if (enclosure == null) {
                continue;
            }
            Polygon polygon = addForbidStopPolygon(enclosure.getLatLngs(), isStart);
            if (polygon != null) {
                forbidStopPolygons.add(polygon);
            }
            Marker marker = addForbidStopRegionMarker(enclosure.getCenterLatLng(), isStart);
            if (marker != null) {
                forbidStopMarkers.add(marker);
            }
        }
    }

    private Polygon addOptAreaPolygon(List<LatLng> pointList) {
        // Operation areas use zIndex 88, the lowest of the region layers. Above them come
        // highlighted parking (89), no-parking (90), and start and end regions (110 and 120). All
        // polygons start hidden until a zoom handler shows them.
        if (pointList == null) {
            return null;
        }
        PolygonOptions polygonOption = new PolygonOptions().addAll(pointList)
                .strokeWidth(DensityUtils.dp2px(getContext(), 1.5f))
                .visible(false)
                .fillColor(ContextCompat.getColor(getContext(), R.color.color_0D0963DA))
                .zIndex(88)
                .strokeColor(ContextCompat.getColor(getContext(), R.color.color_0A71FA));
        Polygon polygon = mMTMap.addPolygon(polygonOption);
        polygons.add(polygon);
        return polygon;
    }

    private Polygon addForbidStopPolygon(List<LatLng> pointList, boolean isStart) {
        if (pointList == null) {
            return null;
        }
        PolygonOptions polygonOption = new PolygonOptions().addAll(pointList)
                .strokeWidth(DensityUtils.dp2px(getContext(), 1.5f))
                .visible(false)
                .fillColor(ContextCompat.getColor(getContext(), R.color.color_0FD63A2F))
                .zIndex(90)
                .strokeColor(ContextCompat.getColor(getContext(), R.color.color_D6D63A2F));
        Polygon polygon = mMTMap.addPolygon(polygonOption);
        polygons.add(polygon);
        return polygon;
    }

    /**
     * Regions added for the motor type are not highlighted, so they take zIndex 110 or 120.
     */
    private Polygon addRegionPolygon(List<LatLng> pointList, boolean isStart) {
        return createRegionPolygon(pointList, isStart, false);
    }

    private Polygon createRegionPolygon(List<LatLng> pointList, boolean isStart, boolean shouldHighlight) {
        // A highlighted region uses zIndex 89 whatever its end. Otherwise the start uses 110 and
        // the end 120. It returns null for a null point list.
        if (pointList == null) {
            return null;
        }
        PolygonOptions polygonOption = new PolygonOptions().addAll(pointList)
                .strokeWidth(DensityUtils.dp2px(getContext(), 1.5f))
                .visible(false)
                .fillColor(mActivity.getResources().getColor(R.color.color_0F0A70F5))
                .strokeColor(mActivity.getResources().getColor(R.color.color_B80A70F5));
        if (shouldHighlight) {
            polygonOption.zIndex(89);
        } else {
            polygonOption.zIndex(isStart ? 110 : 120);
        }
        Polygon polygon = mMTMap.addPolygon(polygonOption);
        polygons.add(polygon);
        return polygon;
    }


    protected Marker addParkRegionMarker(LatLng latLng, boolean isStart) {
        return createParkRegionMarker(latLng, isStart, false);
    }

    protected Marker createParkRegionMarker(LatLng latLng, boolean isStart, boolean forceHighlight) {
        // zIndex example: not forced gives 130 at the start and 140 at the end, and forced gives
        // 101. The marker starts hidden, is tagged with the object "keep", is not clickable, and
        // is recorded in mMarkerList.
        if (mMTMap != null && latLng != null) {

            View markerViewverticalLeft = BitmapUtils.getIconView(getContext(), R.drawable.unity_park_region_center);
            int cacheZIndex = !forceHighlight
                    ? (isStart ? 130 : 140)
                    : 101;
            Marker marker = mMTMap.addMarker(new MarkerOptions().position(latLng).anchor(0.5f, 1f).visible(false).zIndex(cacheZIndex)
                    .icon(BitmapDescriptorFactory.fromView(markerViewverticalLeft)));
            if (marker != null) {
                marker.setObject("keep");
                marker.setClickable(false);
                MarkerItem item = new MarkerItem(marker);
                item.setWidth(markerViewverticalLeft.getWidth());
                item.setHeight(markerViewverticalLeft.getHeight());
                mMarkerList.add(item);
            }
            return marker;
        }
        return null;
    }

    protected Marker addForbidStopRegionMarker(LatLng latLng, boolean isStart) {
        // Hidden, non-clickable no-parking center marker at zIndex 102, bottom-anchored and tagged
        // "keep". It is shown later by updateRegionIcons.
        if (mMTMap != null && latLng != null) {
            View markerViewverticalLeft = BitmapUtils.getIconView(getContext(), R.drawable.unity_forbid_stop_region_center);
            Marker marker = mMTMap.addMarker(new MarkerOptions().position(latLng).anchor(0.5f, 1f).visible(false).zIndex(102.0f)
                    .icon(BitmapDescriptorFactory.fromView(markerViewverticalLeft)));
            if (marker != null) {
                marker.setObject("keep");
                marker.setClickable(false);
                MarkerItem item = new MarkerItem(marker);
                item.setWidth(markerViewverticalLeft.getWidth());
                item.setHeight(markerViewverticalLeft.getHeight());
                mMarkerList.add(item);
            }

            return marker;
        }
        return null;
    }

    /**
     * 根据缩放级别更新停车区、禁停区等覆盖物的显示状态
     */
    private void applyZoomVisibility(float zoomLevel) {
        // Plain riding has no zoom-driven overlays, so it returns at once. The two bike types each
        // have their own thresholds.
        if (!"MTMOTORBIKE".equals(ridingType) && !"MTBIKE".equals(ridingType)) {
            return;
        }

        if ("MTMOTORBIKE".equals(ridingType)) {
            updateMtMotorZoomVisibility(zoomLevel);
        } else if ("MTBIKE".equals(ridingType)) {
            updateMtBikeZoomVisibility(zoomLevel);
        }
    }

    private void updateMtMotorZoomVisibility(float zoomLevel) {
        // At zoom 17 or more, the point markers and region polygons are shown, and the phantom
        // markers switch to the waypoint icon and stop taking clicks. Below 17 the regions hide
        // and the phantoms show the clickable park icon. Phantoms stay visible at every zoom.
        boolean isNearZoom = zoomLevel >= 17f;
        if (firstPointMarker != null && isNearZoom != firstPointMarker.isVisible()) {
            firstPointMarker.setVisible(isNearZoom);
        }
        if (lastPointMarker != null && isNearZoom != lastPointMarker.isVisible()) {
            lastPointMarker.setVisible(isNearZoom);
        }
        if (firstRegionPolygon != null) {
            firstRegionPolygon.setVisible(isNearZoom);
        }
        if (lastRegionPolygon != null) {
            lastRegionPolygon.setVisible(isNearZoom);
        }
        if (firstPhantomMarker != null) {
            firstPhantomMarker.setVisible(true);
            View markerViewverticalLeft = BitmapUtils.getIconView(getContext(), isNearZoom ? R.drawable.unity_waypoint : R.drawable.unity_park_icon);
            firstPhantomMarker.setIcon(BitmapDescriptorFactory.fromView(markerViewverticalLeft));
            firstPhantomMarker.setClickable(!isNearZoom);
        }
        if (lastPhantomMarker != null) {
            lastPhantomMarker.setVisible(true);
            View markerViewverticalLeft = BitmapUtils.getIconView(getContext(), isNearZoom ? R.drawable.unity_waypoint : R.drawable.unity_park_icon);
            lastPhantomMarker.setIcon(BitmapDescriptorFactory.fromView(markerViewverticalLeft));
            lastPhantomMarker.setClickable(!isNearZoom);
        }
    }

    private void updateMtBikeZoomVisibility(float zoomLevel) {
        // Two thresholds apply: 17 for near detail and 15 for mid detail. For example, at zoom 16
        // parking polygons hide, no-parking polygons show, park markers use the small icon, and
        // no-parking markers use the region-center icon.
        boolean isNearZoom = zoomLevel >= 17f;
        boolean isMidZoom = zoomLevel >= 15f;

        // 1. 多边形显隐
        updatePolygonVisibility(isNearZoom, isMidZoom);

        // 2. 图标切换
        updateRegionIcons(isNearZoom, isMidZoom);
    }

    private void updatePolygonVisibility(boolean isNearZoom, boolean isMidZoom) {
        // Operation areas become visible at any zoom once this runs. Parking polygons follow the
        // near threshold and no-parking polygons the mid threshold, and setVisible is called only
        // when the state changes.
        if (optEnclosurePolygons != null) {
            for (Polygon polygon : optEnclosurePolygons) {
                if (polygon == null) {
                    continue;
                }
                if (!polygon.isVisible()) {
                    polygon.setVisible(true);
                }
            }
        }
        if (stopPolygons != null) {
            for (Polygon polygon : stopPolygons) {
                if (polygon != null && polygon.isVisible() != isNearZoom) {
                    polygon.setVisible(isNearZoom);
                }
            }
        }
        if (forbidStopPolygons != null) {
            for (Polygon polygon : forbidStopPolygons) {
                if (polygon != null && polygon.isVisible() != isMidZoom) {
                    polygon.setVisible(isMidZoom);
                }
            }
        }
    }

    private void updateRegionIcons(boolean isNearZoom, boolean isMidZoom) {
        // One icon descriptor is built per kind and shared by all its markers. Every marker is
        // made visible, so the icon alone shows the zoom level.
        if (parkMarkers != null) {
            int parkIconRes = isNearZoom ? R.drawable.unity_park_region_center : R.drawable.unity_park_icon;
            BitmapDescriptor icon = BitmapDescriptorFactory.fromView(BitmapUtils.getIconView(getContext(), parkIconRes));
            for (Marker marker : parkMarkers) {
                if (marker != null) {
                    marker.setIcon(icon);
                    if (!marker.isVisible()) {
                        marker.setVisible(true);
                    }
                }
            }
        }
        if (forbidStopMarkers != null) {
            int forbidIconRes = isMidZoom ? R.drawable.unity_forbid_stop_region_center : R.drawable.unity_forbid_stop_icon;
            BitmapDescriptor icon = BitmapDescriptorFactory.fromView(BitmapUtils.getIconView(getContext(), forbidIconRes));
            for (Marker marker : forbidStopMarkers) {
                if (marker != null) {
                    marker.setIcon(icon);
                    if (!marker.isVisible()) {
                        marker.setVisible(true);
                    }
                }
            }
        }
    }


    @Override
    public void updateRoute(int index, boolean update) {
        // The update flag has no effect here; after the lifecycle check this is the same as
        // updateRoute(index).
        if (getContext() == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        updateRoute(index);
    }

    @Override
    public void bubbleReport(int markerType, int display) {
        // markerType 0 sends a view report with the route type and the display value. markerType 1
        // sends a click report with no parameters, and other values send nothing.
        if (markerType == 0) {
            HashMap param = new HashMap<>();
            param.put("routetype", "" + mType);
            param.put("markertype", "" + display);
            viewReport("b_ditu_xd5gafeq_mv", param);
        } else if (markerType == 1) {
            clickReport("b_ditu_xd5gafeq_mc", null);
        }
    }

    private boolean isBikeTabsEnabled() {
        // Bike tabs are on only when the route-page config exists and its show flag is exactly 1.
        EBikeModelConfig config = ConfigManager.INSTANCE.getOnOffData(getContext()).getRoutePage();
        return config != null && config.getShowBikeTabs() == 1;
    }

    /**
     * 取消待执行的延迟展示任务。
     */
    private void cancelPendingTask() {
        if (dialogCondition != null) {
            dialogCondition.cancel();
            dialogCondition = null;
        }
    }

    @Override
    public void processOtherItem(List<CollisionDetector> list) {
        if (list == null) {
            return;
        }
        // 不在当前页面不参与防撞
        if (isHidden()) {
            return;
        }
        // 超过指定层级，不参与防撞
        if (mMTMap.getZoomLevel() >= 17.0f) {
            return;
        }
        // 没有停车点
        if (firstPhantomMarker == null && lastPhantomMarker == null) {
            return;
        }
        if (lastPhantomMarker != null && lastPhantomMarker.isVisible()) {
            {
                if (lastDistance > 0) {
                    OutsideTouchListener item_last = new OutsideTouchListener(lastPhantomMarker.getPosition(), parkEndTip, lastDistance + "");
                    item_last.setAnchorX(0.5f);
                    item_last.setAnchorY(0.5f);
                    item_last.setPriority(302);
                    list.add(item_last);
                }
            }
        }
        if (firstPhantomMarker != null && firstPhantomMarker.isVisible()) {
            if (firstDistance > 0) {
                OutsideTouchListener item = new OutsideTouchListener(firstPhantomMarker.getPosition(), parkStartTip, firstDistance + "");
                item.setAnchorX(0.5f);
                item.setAnchorY(0.5f);
                item.setPriority(301);
                list.add(item);
            }
        }
    }

    @Override
    public void addRouteInfoItem(List<CollisionDetector> list) {
        if (list == null) {
            return;
        }
        if (hasTrafficInfo()) {
            List<TrafficInfo> trafficInfoList = routes.get(mSelected).getTrafficInfoList();
            for (TrafficInfo trafficInfo : trafficInfoList) {
                addRouteInfoItem(list, trafficInfo);
            }
        }
    }

    @Override
    public void updateRouteInfo() {
        // 添加交通信息点图标列表
        if (hasTrafficInfo()) {
            List<TrafficInfo> trafficInfoList = routes.get(mSelected).getTrafficInfoList();
            for (TrafficInfo trafficInfo : trafficInfoList) {
                if (PriorityManager.isShowable(trafficInfo)) {
                    View viewInfoLeft = BitmapUtils.getIconView(getContext(), PriorityManager.getTypeIconRes(trafficInfo.getType()));
                    Marker marker = mMTMap.addMarker(new MarkerOptions().position(CoordinateUtils.toLatLng(trafficInfo.getLnglat()))
                            .anchor(0.5f, 0.5f).zIndex(143.0f)
                            .icon(BitmapDescriptorFactory.fromView(viewInfoLeft)));
                    LogUtils.debug("route info marker update");
                    if (marker != null) {
                        MarkerItem item = new MarkerItem(marker);
                        item.setWidth(viewInfoLeft.getWidth());
                        item.setHeight(viewInfoLeft.getHeight());
                        item.setAnchorX(0.5f);
                        item.setAnchorY(0.5f);
                        LogUtils.debug("route info marker add list");
                        mMarkerList.add(item);
                    }
                }
            }
        }
    }

    /**
     * True when mSelected is below the route count and the selected route and its traffic list are
     * non-null. Callers read the list directly after this check.
     */
    private boolean hasTrafficInfo() {
        return routes != null && mSelected < routes.size() && routes.get(mSelected) != null
                && routes.get(mSelected).getTrafficInfoList() != null;
    }

    /**
     * 地图缩放完成回调：更新覆盖物显隐，并启动或停止到达时间检测。
     */
    @Override
    public void onCameraChangeFinish() {
        // Overlay visibility is refreshed on every settled camera, so the zoom thresholds of 15
        // and 17 take effect after each zoom.
        applyZoomVisibility(mMTMap.getZoomLevel());
        boolean isTrigger = false;
        // Outcomes: hidden or zoom at least 17 cancels the pending task. MTMOTORBIKE below 17
        // starts detection and returns. Otherwise, while shown, detection starts for RIDING and
        // MTBIKE. Every other case stops it.
        if (isHidden() || mMTMap.getZoomLevel() >= 17.0f) {
            cancelPendingTask();
        } else if ("MTMOTORBIKE".equals(ridingType)) {
            startArriveTimeDetect();
            isTrigger = true;
        } else {
            isTrigger = false;
        }

        if (isTrigger) return;

        if (isHidden() || (!"RIDING".equals(ridingType) && !"MTBIKE".equals(ridingType))) {
            stopArriveTimeDetect(false);
        } else {
            startArriveTimeDetect();
        }
    }

    @Override
    public boolean isPolylineClickEnable() {
        return "RIDING".equals(ridingType) || "MTBIKE".equals(ridingType);
    }

    @Override
    public void updateTaxiCost(TaxiState taxiState) {
        // noop
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Message.obtain reuses a pooled message. arg1 carries the pixel height that centerCallback
     * halves when it offsets the target.
     */
    private void sendDelayedMessage(int what, int delay, Object obj, int arg) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        message.arg1 = arg;
        handler.sendMessageDelayed(message, delay);
    }

    @Override
    public void drawArriveMarker() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (routes == null || routes.size() <= mSelected || routes.get(mSelected) == null) {
            return;
        }
        if (!"RIDING".equals(ridingType)) {
            restartDetect();
            return;
        }
        desAddressName = ((MainRouteActivity) getActivity()).getDestinationName();
        desArriveTime = TimeFormatUtils.getArriveTime(routes.get(mSelected).getDuration());
        restartDetect();
        // 预计到站时间刷新
        mArriveTimeHandler.removeCallbacksAndMessages(null);
        mArriveTimeHandler.sendEmptyMessageDelayed(1, 30000L);
    }

    @Override
    public void addUpdateScaleMarginListener() {
        super.addUpdateScaleMarginListener();
        if (bikeView != null) {
            bikeView.addOnLayoutChangeListener(layoutChangeListener);
        }
    }
}
