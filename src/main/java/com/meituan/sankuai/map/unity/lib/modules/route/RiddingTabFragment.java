/*
 * Runs the cycling tab of a route-planning screen. It asks a view model for the available bike
 * types and routes, then draws the routes, parking markers and enclosure polygons on the map
 * through the shared route view model. onCreateView registers the observers. searchRoute either
 * requests bike types, whose answer sets routeType and mType and then calls requestRoute, or
 * requests routes directly. The route observer checks that each result matches routeType, saves a
 * history entry, stores the routes and calls updateRoute(0), which dispatches drawing on the
 * routeType string. Overlay ids are kept in fields and lists so that onCameraChangeFinish can
 * switch visibility and icons at zoom 15 and 17.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.base.BaseRouteTabFragment;
import com.meituan.sankuai.map.unity.lib.base.ConfigManager;
import com.meituan.sankuai.map.unity.lib.collision.CollisionItem;
import com.meituan.sankuai.map.unity.lib.collision.CollisionManager;
import com.meituan.sankuai.map.unity.lib.collision.ParkTipItem;
import com.meituan.sankuai.map.unity.lib.collision.RouteInfoMarkerItem;
import com.meituan.sankuai.map.unity.lib.common.Constants;
import com.meituan.sankuai.map.unity.lib.manager.DynamicMapViewModel;
import com.meituan.sankuai.map.unity.lib.models.base.EBikeModelConfig;
import com.meituan.sankuai.map.unity.lib.models.route.EBikeModel;
import com.meituan.sankuai.map.unity.lib.models.route.Enclosure;
import com.meituan.sankuai.map.unity.lib.models.route.MTRidingRoute;
import com.meituan.sankuai.map.unity.lib.models.route.MtBikeRidingRoute;
import com.meituan.sankuai.map.unity.lib.models.route.RidingRoute;
import com.meituan.sankuai.map.unity.lib.models.route.StepInfo;
import com.meituan.sankuai.map.unity.lib.models.route.TrafficInfo;
import com.meituan.sankuai.map.unity.lib.modules.route.model.TaxiState;
import com.meituan.sankuai.map.unity.lib.modules.route.viewmodel.AoiViewModel;
import com.meituan.sankuai.map.unity.lib.modules.route.viewmodel.RiddingViewModel;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.view.ExceptionTipView;
import com.meituan.sankuai.map.unity.lib.overlay.MarkerWrapper;
import com.meituan.sankuai.map.unity.lib.network.response.APIResponse;
import com.meituan.sankuai.map.unity.lib.preference.MapPreferences;
import com.meituan.sankuai.map.unity.lib.utils.IntentUtils;
import com.meituan.sankuai.map.unity.lib.utils.CallbackHandler;
import com.meituan.sankuai.map.unity.lib.utils.ToastUtils;
import com.meituan.sankuai.map.unity.lib.utils.TimeFormatUtils;
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils;
import com.meituan.sankuai.map.unity.lib.utils.Logger;
import com.meituan.sankuai.map.unity.lib.utils.MapOffsetUtils;
import com.meituan.sankuai.map.unity.lib.utils.LatLngUtils;
import com.meituan.sankuai.map.unity.lib.utils.MarkerViewFactory;
import com.meituan.sankuai.map.unity.lib.utils.RouteUtils;
import com.meituan.sankuai.map.unity.lib.utils.OnSingleClickListener;
import com.meituan.sankuai.map.unity.lib.views.EBikeView;
import com.meituan.sankuai.map.unity.lib.views.unitymap.CardBackgroundView;
import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory;
import com.sankuai.meituan.mapsdk.maps.MapUtils;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptorFactory;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;
import com.sankuai.meituan.mapsdk.maps.model.MapPoi;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;
import com.sankuai.meituan.mapsdk.maps.model.PolygonOptions;
import com.sankuai.meituan.mapsdk.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * mType is 3 for ordinary riding and 7 for the "MTMOTORBIKE" type. Several checks use 7 to decide
 * button visibility and which kind of bicycle page to open.
 */
public class RiddingTabFragment extends BaseRouteTabFragment {

    private static final String TAG = "RiddingTabFragment";
    /**
     * Opened by the main action button instead of the bicycle page when mapSource is "mthome".
     */
    private static final String scanQrUrl = IntentUtils.URI_PREFIX + "scanQRCode?openAR=1";
    private RiddingViewModel ridingViewModel;
    private String mapSource;

    /**
     * cancelDetect cancels this task and sets it to null. That happens when the tab is hidden,
     * when the user leaves motorbike mode, when the camera settles at zoom 17 or above, and when
     * data is cleared.
     */
    CollisionManager detectTask = null;
    /**
     * The element class depends on routeType: plain routes for "RIDING", MTRidingRoute for
     * "MTMOTORBIKE", MtBikeRidingRoute for "MTBIKE". The drawing methods cast to that class, so
     * the result filter in observeRouteResult must keep the two in step.
     */
    private List<? extends RidingRoute> routes = new ArrayList<>();
    /**
     * Holds the id of every polygon added by addOptPolygon, addForbidStopPolygon and addPolygon,
     * so that clearRouteMarkers can remove them all from the map.
     */
    private List<String> polygonIds = new ArrayList<>();

    /**
     * Takes one of the strings "RIDING", "MTMOTORBIKE" or "MTBIKE". It is set from the bike-type
     * response or from a user type change, and it chooses the route filter, the drawing path, the
     * zoom handling and the detection rules.
     */
    private String routeType = "RIDING";
    /**
     * Seeded from the riding-mode preference in onCreateView and overwritten on each type change.
     * getRequestMode turns it into the lower-case mode sent with the bike-type request.
     */
    private String preferredMode = "";
    /**
     * True only while the type-change listener calls updateRoute(). If searchRoute runs during
     * that window, it skips a new bike-type request and goes straight to requestRoute.
     */
    private boolean isSwitchingType = false;

    /**
     * Handles message 1, sent by sendDelayedMessage from moveToCenter. obj holds the target LatLng
     * and arg1 a pixel height. The callback returns true for every message, so none falls through
     * to a default handler.
     */
    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (mRouteFragmentsViewModel != null) {
                        // The target point is offset by half the height passed in arg1. For
                        // example, a 400 px frame height offsets it by 200 px before the camera
                        // animates there.
                        LatLng latLng = MapOffsetUtils.offsetLatLng(mRouteFragmentsViewModel.getMap(),
                                (LatLng) msg.obj, msg.arg1 / 2);
                        mRouteFragmentsViewModel.animateCamera(CameraUpdateFactory.newLatLng(latLng),
                                Constants.MAP_ANIM_TIME, null);
                    }
                    return true;

                default:
                    return true;
            }
        }
    };
    /**
     * Queues the delayed camera moves built by sendDelayedMessage.
     */
    private Handler animHandler = new CallbackHandler(messageCallback);
    private EBikeView bikeTypeView;
    private ExceptionTipView tipView;
    private ImageView mapModeView;
    /**
     * Ids of the center markers of stop enclosures. They are filled by addStopEnclosures and get
     * their icon from updateCenterIcons.
     */
    private List<String> centerMarkerIds = new ArrayList<>();
    /**
     * Ids of the center markers of forbidden-stop enclosures. They are filled by
     * addForbidStopEnclosures and switch icon at zoom 15.
     */
    private List<String> forbidCenterMarkerIds = new ArrayList<>();
    /**
     * Ids of the opt enclosure polygons. setEnclosureVisibility shows them at any zoom.
     */
    private List<String> optEnclosureIds = new ArrayList<>();
    /**
     * Ids of the stop enclosure polygons. They are shown only at zoom 17 and above.
     */
    private List<String> stopEnclosureIds = new ArrayList<>();
    /**
     * Ids of the forbidden-stop enclosure polygons. They are shown only at zoom 15 and above.
     */
    private List<String> forbidStopEnclosureIds = new ArrayList<>();
    /**
     * The next six ids belong to the selected motorbike route: start and end region polygons,
     * region center markers and phantom parking markers. Each stays null when the route lacks that
     * element, and clearData resets all six to null.
     */
    private String startRegionId;
    private String startPointId;
    private String startPhantomId;
    private String endRegionId;
    private String endPointId;
    private String endPhantomId;
    /**
     * Start and end texts for the parking tips, read from the route-page config. processOtherItem
     * puts them into ParkTipItem bubbles.
     */
    private String parkStartTip;
    private String parkEndTip;
    /**
     * Taken from the route's oridistance and desdistance and cut down to int, so 85.7 becomes 85.
     * A parking tip is only built when the value is above 0.
     */
    private int startPhantomDistance;
    private int endPhantomDistance;
    /**
     * Taken from the "mode" argument. When it is "mtebike", searchRoute passes it as the only
     * preferred mode, and getRequestMode returns it if no stored preference matches.
     */
    private String mode;

    /**
     * Lets a CollisionManager drive the map through the route view model. While the view model is
     * missing, every method falls back: empty-string ids, false visibility, position (0, 0), null
     * polygon points, and no-op for the void calls.
     */
    private final CollisionManager.Listener mapListener = new CollisionManager.Listener() {
        @Override
        public String addMarker(MarkerOptions markerOptions) {
            if (mRouteFragmentsViewModel == null) {
                return "";
            }
            return mRouteFragmentsViewModel.addMarker(markerOptions);
        }

        @Override
        public void removeMarker(String markerId) {
            if (mRouteFragmentsViewModel == null) {
                return;
            }
            mRouteFragmentsViewModel.removeOverlay(markerId);
        }

        @Override
        public String addPolygon(PolygonOptions polygonOptions) {
            if (mRouteFragmentsViewModel == null) {
                return "";
            }
            return mRouteFragmentsViewModel.addPolygon(polygonOptions);
        }

        @Override
        public boolean isMarkerVisible(String markerId) {
            if (mRouteFragmentsViewModel == null) {
                return false;
            }

            return mRouteFragmentsViewModel.isMarkerVisible(markerId);
        }

        @Override
        public LatLng getMarkerPosition(String markerId) {
            if (mRouteFragmentsViewModel == null) {
                return new LatLng(0, 0);
            }
            return mRouteFragmentsViewModel.getMarkerPosition(markerId);
        }

        @Override
        public void refreshMarker(String markerId) {
            if (mRouteFragmentsViewModel == null) {
                return;
            }
            mRouteFragmentsViewModel.refreshMarker(markerId);
        }

        @Override
        public void setMarkerClickable(String markerId, boolean visible) {
            if (mRouteFragmentsViewModel == null) {
                return;
            }
            mRouteFragmentsViewModel.setMarkerClickable(markerId, visible);
        }

        @Override
        public void setMarkerObject(String markerId, Object obj) {
            if (mRouteFragmentsViewModel == null) {
                return;
            }
            mRouteFragmentsViewModel.setMarkerObject(markerId, obj);
        }

        @Override
        public List<LatLng> getPolygonPoints(String markerId) {
            if (mRouteFragmentsViewModel != null) {
                return mRouteFragmentsViewModel.getPolygonPoints(markerId);
            }
            return null;
        }
    };

    /**
     * Packs the factory parameters into the argument bundle. onCreate reads "mode" and
     * onCreateView reads "map_source" back from it.
     */
    public static RiddingTabFragment newInstance(boolean isOverseas,
                                                 String pageInfo,
                                                 String mapSource,
                                                 String from,
                                                 String mode,
                                                 int overHeight) {
        RiddingTabFragment fragment = new RiddingTabFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("oversea_tag", isOverseas);
        bundle.putString("page_info_key", pageInfo);
        bundle.putString("map_source", mapSource);
        bundle.putString("key_from", from);
        bundle.putString("mode", mode);
        bundle.putInt("extra_top_padding", overHeight);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is used here without a null check, so the fragment must be created with
        // arguments, as newInstance does.
        mode = getArguments().getString("mode", "");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Every view starts in plain riding mode. The bike-type response or a type change may
        // switch it to 7 later.
        mType = 3;
        Bundle arguments = getArguments();
        if (arguments != null) {
            mapSource = arguments.getString("map_source");
        }

        View view = inflater.inflate(R.layout.fragment_ridding, container, false);
        // All three view models are scoped to this fragment, so they live as long as this tab and
        // not the host activity.
        ridingViewModel = ViewModelProviders.of(this).get(RiddingViewModel.class);
        mAoiViewModel = ViewModelProviders.of(this).get(AoiViewModel.class);
        mAoiViewModel.setLifecycle(getLifecycle());
        mDynamicMapViewModel = ViewModelProviders.of(this).get(DynamicMapViewModel.class);
        bikeTypeView = view.findViewById(R.id.bottom_bike_type_container);
        tipView = view.findViewById(R.id.tip_view);
        mapModeView = view.findViewById(R.id.tv_route_bike_map_mode);
        cardBackgroundView = view.findViewById(R.id.ridding_card_background);
        llEndGuide = view.findViewById(R.id.ll_end_guide);
        tvEndGuide = view.findViewById(R.id.tv_end_guide);
        initClickListener(view, false);
        // The "mthome" source labels the button as scan-and-ride and keeps it without an icon.
        // Other sources show the ride label with the bike icon above the text. The bounds must be
        // set first because setCompoundDrawables draws with the drawable's own bounds.
        if ("mthome".equals(mapSource)) {
            routeOperation.setText(R.string.to_scan_and_ride);
        } else {
            routeOperation.setText(R.string.to_ride);
            Drawable drawable = getResources().getDrawable(R.drawable.ic_route_bike);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            routeOperation.setCompoundDrawables(null, drawable, null, null);
        }
        // switchBikeAndMTBike returns whether the special bike map is now showing. That value
        // drives the toggle icon, the reported state (1 shown, 0 hidden) and the on/off toast.
        mapModeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bikeTypeView != null) {
                    boolean visible = bikeTypeView.switchBikeAndMTBike();
                    updateBikeMapIcon(visible);
                    if (visible) {
                        reportMapSwitchClick(1);
                        ToastUtils.show(getActivity(), "悦行单车专用地图已打开", false);
                    } else {
                        reportMapSwitchClick(0);
                        ToastUtils.show(getActivity(), "悦行单车专用地图已关闭", false);
                    }
                }
            }
        });
        startNavigation.setText(R.string.bike_navigation);
        // The click is reported with the current mType, tab name, source and render name. For
        // "mthome" the QR-scan URI opens; otherwise gotoBicycle runs, with true meaning motorbike
        // mode (mType 7). Nothing happens while the route view model is missing.
        routeOperation.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mRouteFragmentsViewModel != null) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("routetype", (mType) + "");
                    map.put("tab_name", getTabName(mType));
                    map.put("mapsource", mapSource);
                    map.put("map-render", RouteRenderUtils.getRenderName(mRouteFragmentsViewModel.getMapType()));
                    clickReport("b_ditu_wbms54z4_mc", map);
                    if ("mthome".equals(mapSource)) {
                        IntentUtils.openUri(getContext(), scanQrUrl);
                    } else {
                        gotoBicycle(mType == 7);
                    }
                }
            }
        });
        // The bike-type, route, AOI/park and dynamic-search observers are all registered here,
        // before any search result can arrive.
        initBottomDoorView(view);
        bindBikeTypeListener();
        observeRequestResult();
        observeRouteResult();

        addAoiAndParkObserver();
        addDynamicSearchObserver();
        // Both parking tip texts are read once per view creation, so a config change only takes
        // effect when the view is created again.
        parkStartTip = ConfigManager.INSTANCE.getOnOffData(getContext())
                .getRoutePage().getParkStartTip();
        parkEndTip = ConfigManager.INSTANCE.getOnOffData(getContext())
                .getRoutePage().getParkEndTip();

        preferredMode = MapPreferences.getInstance(getActivity()).getRidingMode();

        routeException.setExceptionOnClickListener(this);

        super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    /**
     * Tapping a start or end phantom parking marker recenters the map on it at zoom 18. Every
     * tapped marker is then looked up among the traffic infos, and the result, possibly null, goes
     * to updateCollisionList.
     */
    @Override
    public void onMarkerClick(String markerId) {
        if (mRouteFragmentsViewModel == null) {
            return;
        }
        LatLng latLng = mRouteFragmentsViewModel.getMarkerPosition(markerId);
        if (markerId != null && (markerId.equals(startPhantomId)
                || markerId.equals(endPhantomId))) {
            moveToCenter(latLng);
        }
        updateCollisionList(findTrafficItem(latLng));
        markerClickReport();
    }

    @Override
    public void onMapPoiClick(MapPoi poi) {
        super.onMapPoiClick(poi);
        if (poi == null) {
            return;
        }
        getDynamicSearch(poi);
    }

    /**
     * Finds the traffic info whose lnglat string marks the same location as the tapped marker. It
     * builds a collision item for it with the same center anchor and z-index 4320 that
     * updateRouteInfo gives the marker itself. It returns null for a null position, when there is
     * no traffic info, or when no showable info matches.
     */
    CollisionItem findTrafficItem(final LatLng latLng) {
        if (latLng == null) {
            return null;
        }
        if (hasTrafficInfo()) {
            List<TrafficInfo> trafficInfoList = routes.get(mSelected).getTrafficInfoList();
            for (TrafficInfo info : trafficInfoList) {
                if (RouteInfoMarkerItem.isShowable(info)) {
                    if (LatLngUtils.isSameLocation(info.getLnglat(), MapUtils.latlngToStr(latLng))) {
                        RouteInfoMarkerItem item = new RouteInfoMarkerItem(
                                LatLngUtils.strToLatLng(info.getLnglat()),
                                RouteInfoMarkerItem.getText(getContext(), info.getType()),
                                RouteInfoMarkerItem.getIconRes(info.getType()));
                        item.setAnchorX(0.5f);
                        item.setAnchorY(0.5f);
                        item.setZIndex(4320);
                        item.setType("RouteInfoItem");
                        return item;
                    }
                }
            }
        }
        return null;
    }

    /**
     * On resume, the action button's visibility is refreshed from the bicycle-valid flag. Only a
     * visible tab reports the button exposure and restarts the traffic presenter.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mRouteFragmentsViewModel != null) {
            bicycleValidChanged(mRouteFragmentsViewModel.isBicycleValid());
        }

        if (!isHidden()) {
            reportOperationView();

            if (mTrafficPresenter != null) {
                mTrafficPresenter.start();
            }
        }
    }

    /**
     * Returns the space the bike-type bar takes above the bottom edge, or 0 when it is not
     * visible. For example, a bar 120 px tall with a 24 px bottom margin gives 144. The cast
     * assumes the bar's parent is a ConstraintLayout.
     */
    @Override
    public int getScaleMarginParams() {
        if (bikeTypeView != null && bikeTypeView.getVisibility() == View.VISIBLE) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams)
                    bikeTypeView.getLayoutParams();
            return bikeTypeView.getHeight() + lp.bottomMargin;
        }
        return 0;
    }

    /**
     * Showing the tab again repeats the resume reporting and restarts the traffic presenter.
     * Hiding it cancels collision detection and hides the bike-type bar.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!isHidden()) {

            reportOperationView();

            if (mTrafficPresenter != null) {
                mTrafficPresenter.start();
            }
        } else {
            cancelDetect();
            if (bikeTypeView != null) {
                bikeTypeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sent once a route result has been accepted and drawn.
     */
    private void reportRouteView() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("routetype", (mType) + "");
        map.put("tab_name", getTabName(mType));

        if (mRouteFragmentsViewModel != null) {
            map.put("map-render", RouteRenderUtils.getRenderName(mRouteFragmentsViewModel.getMapType()));
        }

        viewReport("b_ditu_oy4gsnl5_mv", map);
    }

    /**
     * Reports the action button's exposure only while the button is visible.
     */
    private void reportOperationView() {
        if (routeOperation != null && routeOperation.getVisibility() == View.VISIBLE) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("routetype", (mType) + "");
            map.put("tab_name", getTabName(mType));

            if (mRouteFragmentsViewModel != null) {
                map.put("map-render", RouteRenderUtils.getRenderName(mRouteFragmentsViewModel.getMapType()));
            }

            viewReport("b_ditu_wbms54z4_mv", map);
        }
    }

    /**
     * state is 1 when the special bike map was switched on and 0 when it was switched off.
     */
    private void reportMapSwitchClick(int state) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("ridingmap_state", "" + state);
        map.put("mapsource", mapSource);
        clickReport("b_ditu_5k0cix9q_mc", map);
    }

    /**
     * Called on a failed route response with its HTTP-like status, for example 500.
     */
    private void reportMtBikeNullResult(int state) {

        HashMap<String, Object> map = new HashMap<>();
        map.put("mapsource", mapSource);
        map.put("mtebike_nullresult", state + "");
        viewReport("b_ditu_wdrnbbvm_mv", map);
    }

    /**
     * Pushes this tab's mType, 3 or 7, into the shared route view model.
     */
    @Override
    public void syncRouteType() {
        if (mRouteFragmentsViewModel != null) {
            mRouteFragmentsViewModel.setRouteType(mType);
        }
    }

    /**
     * In motorbike mode (mType 7) the action button stays visible even when the bicycle flag is
     * false.
     */
    @Override
    public void bicycleValidChanged(boolean isValid) {
        routeOperation.setVisibility(isValid || mType == 7
                ? View.VISIBLE : View.GONE);
    }

    /**
     * Sends "mtebike" as the only preferred mode when that was the launch mode, and no preferred
     * modes otherwise. With bike tabs enabled, a fresh search (not a type switch, refresh or
     * retry) hides the bar and requests bike types. A retry requests types again only if the bar
     * is still hidden. Every other case, such as a refresh, goes straight to requestRoute.
     */
    @Override
    public void searchRoute() {
        String[] preModes = "mtebike".equals(mode) ? new String[]{mode} : null;
        if (isBikeTabEnabled() && !isSwitchingType && !isRefreash && !isRetry) {
            bikeTypeView.setVisibility(View.GONE);
            ridingViewModel.requestBikeTypes(startPoint,
                    endPoint, getRequestMode(), preModes, getLifecycle());
        } else {
            if (isBikeTabEnabled() && isRetry && bikeTypeView.getVisibility() == View.GONE) {
                ridingViewModel.requestBikeTypes(startPoint,
                        endPoint, getRequestMode(), preModes, getLifecycle());
            } else {
                requestRoute();
            }
        }
    }

    /**
     * Maps the stored upper-case type to the request mode: "MTMOTORBIKE" to "mtebike", "RIDING" to
     * "riding", "MTBIKE" to "mtbike". With no match, a launch mode of "mtebike" or "mtbike" is
     * returned as is. Otherwise "mthome" gives "mtbike", and anything else falls back to the
     * riding-mode preference, where "mtbike" is lowered to "riding".
     */
    private String getRequestMode() {
        String preferredMode = this.preferredMode;
        if ("MTMOTORBIKE".equals(preferredMode)) {
            preferredMode = "mtebike";
        } else if ("RIDING".equals(preferredMode)) {
            preferredMode = "riding";
        } else if ("MTBIKE".equals(preferredMode)) {
            preferredMode = "mtbike";
        } else {
            if ("mtebike".equals(mode) || "mtbike".equals(mode)) {
                return mode;
            } else if ("mthome".equals(mapSource)) {
                preferredMode = "mtbike";
            } else {
                preferredMode = MapPreferences.getInstance(getContext()).getRidingMode();
                if ("mtbike".equals(preferredMode)) {
                    preferredMode = "riding";
                }
            }
        }
        return preferredMode;
    }

    /**
     * Sends the current routeType along with names, POI ids, city and render type. The request is
     * tied to this fragment's lifecycle, and the shared view model is told that a route was
     * requested.
     */
    private void requestRoute() {
        if (mRouteFragmentsViewModel == null) {
            return;
        }
        ridingViewModel.requestRoute(startPoint, endPoint, mRouteFragmentsViewModel.getPointName(startPoint),
                mRouteFragmentsViewModel.getPointName(endPoint), mRouteFragmentsViewModel.getPoiId(startPoint),
                mRouteFragmentsViewModel.getPoiId(endPoint), mRouteFragmentsViewModel.getCityId(),
                mRouteFragmentsViewModel.getRouteExtra(), routeType, getAbServerSourceType(),
                RouteUtils.getRenderType(mRouteFragmentsViewModel.getMapType()), getLifecycle());
        mRouteFragmentsViewModel.onRouteRequested();
    }

    /**
     * A single route fills the single tactics view. Otherwise each route fills its tactics view,
     * as far as views exist, and the first one is marked selected.
     */
    @Override
    public void updateBottomInfo() {
        updateTactics(routes.size());
        if (routes.size() == 1 && singleTacticsView != null) {
            singleTacticsView.initView(routes.get(0).getDuration(), routes.get(0).getDistance(), 0, 0,
                    true);
        } else {
            for (int i = 0; i < routes.size(); i++) {
                if (i < mTacticsViews.size()) {
                    mTacticsViews.get(i).initView(routes.get(i).getDuration(), routes.get(i).getDistance(),
                            -1, i, false);
                    mTacticsViews.get(i).setSelected(false);
                }
            }
            mTacticsViews.get(0).setSelected(true);
        }
    }

    /**
     * Same layout as above, but it also passes each route's crossover number. Only the view at
     * index i gets true as its last argument; every other view gets false.
     */
    @Override
    public void updateBottomInfo(int i) {
        updateTactics(routes.size());
        if (routes.size() == 1 && singleTacticsView != null) {
            singleTacticsView.initView(routes.get(0).getDuration(),
                    routes.get(0).getDistance(), -1, 0,
                    true, routes.get(0).getCrossoverNum(), false);
        } else {
            for (int j = 0; j < routes.size(); j++) {
                if (j < mTacticsViews.size()) {
                    if (j == i) {
                        mTacticsViews.get(j).initView(
                                routes.get(j).getDuration(), routes.get(j).getDistance(),
                                -1, j, false, routes.get(j).getCrossoverNum(), true);
                    } else {
                        mTacticsViews.get(j).initView(
                                routes.get(j).getDuration(), routes.get(j).getDistance(),
                                -1, j, false, routes.get(j).getCrossoverNum(), false);
                    }
                }
            }
        }
    }


    /**
     * A user type change updates routeType, preferredMode and mType first, then redraws.
     * isSwitchingType is set only for the duration of the updateRoute() call, so a search
     * triggered inside it does not fetch bike types again.
     */
    private void bindBikeTypeListener() {
        bikeTypeView.setEBikeClickListener(new EBikeView.OnTypeChangeListener() {
            @Override
            public void onTypeChanged(String routeType) {
                RiddingTabFragment.this.routeType = routeType;
                preferredMode = routeType;

                boolean isMotorbike = "MTMOTORBIKE".equals(RiddingTabFragment.this.routeType);
                mType = isMotorbike ? 7 : 3;
                // Collision detection is only kept in motorbike mode, so it is cancelled for the
                // other types.
                if (!isMotorbike) {
                    cancelDetect();
                }

                applyBikeModeLayout(isMotorbike);

                isSwitchingType = true;
                updateRoute();
                isSwitchingType = false;
            }
        });
    }

    /**
     * The string returned by updateType becomes both preferredMode and routeType. The layout is
     * then adjusted and requestRoute is called directly rather than searchRoute, so a bike-type
     * answer cannot start another bike-type request.
     */
    private void observeRequestResult() {
        ridingViewModel.bikeTypeData.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleBikeType((APIResponse<EBikeModel>) o);
            }

            public void handleBikeType(@Nullable APIResponse<EBikeModel> response) {
                preferredMode = bikeTypeView.updateType(response, mapSource);
                routeType = preferredMode;
                boolean isMotorbike = "MTMOTORBIKE".equals(routeType);
                mType = isMotorbike ? 7 : 3;
                applyBikeModeLayout(isMotorbike);

                requestRoute();
            }

        });
    }

    /**
     * Motorbike mode makes the action button a full-width 39dp blue button with 9dp side margins,
     * white 15sp text and no icon, and hides the navigation button. The other modes use a
     * 63dp-wide button with the bike icon above 11sp text, and show navigation.
     */
    private void applyBikeModeLayout(boolean isMotorbike) {
        updateMtBikeEntry(isMotorbike);
        startNavigation.setVisibility(isMotorbike ? View.GONE : View.VISIBLE);
        if (isMotorbike) {
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            DensityUtils.dp2px(getContext(), 39f));
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.setMarginStart(DensityUtils.dp2px(getContext(), 9f));
            layoutParams.setMarginEnd(DensityUtils.dp2px(getContext(), 9f));
            routeOperation.setLayoutParams(layoutParams);
            routeOperation.setVisibility(View.VISIBLE);
            routeOperation.setTextColor(getResources().getColor(R.color.color_FFFFFF));
            routeOperation.setBackground(getResources().getDrawable(R.drawable.round_theme_blue));
            routeOperation.setCompoundDrawables(null, null, null, null);
            routeOperation.setGravity(Gravity.CENTER);
            routeOperation.setTextSize(15f);
        } else {
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(DensityUtils.dp2px(getContext(), 63f),
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            routeOperation.setLayoutParams(layoutParams);
            routeOperation.setTextColor(getResources().getColor(R.color.color_E6000000));
            routeOperation.setBackground(null);
            Drawable drawable = getResources().getDrawable(R.drawable.ic_route_bike);
            drawable.setBounds(0, 0,drawable.getMinimumWidth(), drawable.getMinimumHeight());
            routeOperation.setCompoundDrawables(null, drawable, null, null);
            routeOperation.setGravity(Gravity.CENTER_HORIZONTAL);
            routeOperation.setTextSize(11f);
        }
    }

    /**
     * Handles each route response in order: failure handling, a visibility check, a type filter,
     * then history, storing the routes and drawing.
     */
    private void observeRouteResult() {
        ridingViewModel.getRouteData().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleRoutes((APIResponse<List<? extends RidingRoute>>) o);
            }

            public void handleRoutes(@Nullable APIResponse<List<? extends RidingRoute>> response) {
                // A response counts as a failure if it is null, its status is not 200, or its
                // result is null or empty.
                if (response == null || response.status != 200
                        || response.result == null || response.result.size() <= 0) {
                    dynamicItemList.clear();
                    stopArriveTimeDetect(true);
                    // A failed refresh keeps the routes already drawn and only shows the error.
                    // Dynamic items and arrival detection are cleared before this branch in every
                    // failure case.
                    if (isRefreash) {
                        showError();
                        return;
                    }
                    // 规划线路失败清除页面元素
                    clearLineAndMarker();
                    clearData();
                    setTipVisible(false);
                    // State 2 is recorded with status -1 when no response arrived at all, and with
                    // the real status otherwise. The null-result report is sent only in the second
                    // case.
                    if (response == null) {
                        updateState(2, -1);
                    } else {
                        updateState(2, response.status);
                        reportMtBikeNullResult(response.status);
                    }

                    moveStartEndToCenter();
                    routeParamReport(mType, 0);
                    return;
                }
                // Results arriving while the tab is not visible are dropped without being stored.
                if (!isVisible()) {
                    return;
                }

                // A response whose first route class does not match routeType is ignored. The
                // drawing methods cast every route to the class for routeType, so this check keeps
                // those casts valid. For example, in "MTBIKE" a plain RidingRoute result is
                // discarded.
                if ("RIDING".equals(routeType)) {
                    if (response.result.get(0) instanceof MTRidingRoute
                            || response.result.get(0) instanceof MtBikeRidingRoute) {
                        return;
                    }
                } else if ("MTMOTORBIKE".equals(routeType)) {
                    if (!(response.result.get(0) instanceof MTRidingRoute)) {
                        return;
                    }
                } else if ("MTBIKE".equals(routeType)) {
                    if (!(response.result.get(0) instanceof MtBikeRidingRoute)){
                        return;
                    }
                }

                if (mRouteFragmentsViewModel != null) {
                    // The history entry joins start and end names, start and end points, both POI
                    // ids, the city id and the route extra with "-->".
                    String history = mRouteFragmentsViewModel.getStartName()
                            + "-->"
                            + mRouteFragmentsViewModel.getEndName()
                            + "-->"
                            + mRouteFragmentsViewModel.getStartPoint()
                            + "-->"
                            + mRouteFragmentsViewModel.getEndPoint()
                            + "-->"
                            + mRouteFragmentsViewModel.getPoiId(mRouteFragmentsViewModel.getStartPoint())
                            + "-->"
                            + mRouteFragmentsViewModel.getPoiId(mRouteFragmentsViewModel.getEndPoint())
                            + "-->"
                            + mRouteFragmentsViewModel.getCityId()
                            + "-->"
                            + mRouteFragmentsViewModel.getRouteExtra();
                    List<String> historyList = MapPreferences.getInstance(getContext())
                            .getHistory("riding");
                    // The stored "riding" history list is handed to addAndRemoveHistoryPoi and
                    // then written back under the same key.
                    addAndRemoveHistoryPoi(history, historyList);
                    MapPreferences.getInstance(getContext()).saveHistory("riding",
                            historyList);
                }
                // routes must be assigned before updateState and updateRoute(0), because those
                // read the list.
                routes = response.result;
                updateState(3, 605);
                // While this flag is true, drawWalkPolyline leaves walking lines with their
                // default visibility instead of hiding the unselected ones.
                mIsShowAnim = true;
                updateDestAoi();
                updateRoute(0);
                reportRouteView();
                routeList = response.result;
                routeSource = response.source;
            }
        });
    }

    /**
     * Queries the AOI of the destination by its POI id and coordinates. It is skipped when the end
     * point string cannot be parsed.
     */
    protected void updateDestAoi() {
        if (mRouteFragmentsViewModel == null) {
            return;
        }
        LatLng endPoint = MapUtils.strToLatlng(this.endPoint);
        if (endPoint != null) {
            mAoiViewModel.queryAoiAlternate(mRouteFragmentsViewModel.getPoiId(this.endPoint),
                    endPoint.longitude, endPoint.latitude);
        }
    }

    /**
     * Stops early when the fragment has no context or its activity is finishing. Otherwise it
     * clears old lines, markers and tips, then redraws flags, traffic markers, bounds and the end
     * guide for the selected route. getRouteBounds also adds the parking and enclosure overlays
     * for the motorbike and "MTBIKE" types.
     */
    @Override
    public void updateRoute(int selected) {
        if (getContext() == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        mSelected = selected;
        routeParamReport(mType, routes.size());
        clearLineAndMarker();
        clearRouteMarkers();
        setTipVisible(false);
        updateFlagMarker(MapUtils.strToLatlng(startPoint), MapUtils.strToLatlng(endPoint));
        updateRouteInfo();
        getRouteBounds(mSelected);
        routeMarkerViewReport();

        if (routes.get(mSelected) != null && routes.get(mSelected).getRouteEndMsg() != null) {
            updateRouteGuide(routes.get(mSelected).getRouteEndMsg().getEndGuide());
        }
    }

    /**
     * Returns how many traffic infos the selected route has. It returns 0 when the activity is
     * gone, the list is empty, or mSelected is out of range.
     */
    @Override
    public int getRouteInfoSize() {
        int count = 0;
        if (getActivity() == null || getActivity().isFinishing()
                || routes == null || routes.size() <= 0
                || mSelected < 0 || mSelected >= routes.size()) {
            return count;
        }
        if (routes.get(mSelected).getTrafficInfoList() != null) {
            count = routes.get(mSelected).getTrafficInfoList().size();
        }
        return count;
    }

    /**
     * Fits the camera to the points of all routes plus the start and end points. Routes without
     * points are skipped. Start and end markers come from the selected route, and the destination
     * door always comes from the first route. Any exception is printed and the camera is left
     * unchanged.
     */
    private void includeRoutesInBounds(int selected) {
        if (routes == null || routes.size() < 1) {
            return;
        }
        try {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (int i = 0; i < routes.size(); i++) {
                List<LatLng> latLngs = routes.get(i).getLatlngs();
                if (latLngs == null) {
                    continue;
                }
                for (LatLng latLng : latLngs) {
                    builder.include(latLng);
                }

                if (i == selected) {
                    updateStartEndMarker(latLngs.get(0), latLngs.get(latLngs.size() - 1));
                }
            }
            updateFlagMarker(MapUtils.strToLatlng(startPoint), MapUtils.strToLatlng(endPoint));
            if (!TextUtils.isEmpty(startPoint)) {
                builder.include(MapUtils.strToLatlng(startPoint));
            }
            if (!TextUtils.isEmpty(endPoint)) {
                builder.include(MapUtils.strToLatlng(endPoint));
            }

            mLatLngBounds = builder.build();
            moveCamera();
            if (routes.size() > 0) {
                updateDestDoor(routes.get(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws every non-null route through drawRoadNamePolyline, highlighted when it is the selected
     * one, and places start and end markers at the ends of the selected route. Exceptions are
     * printed and drawing stops at that point.
     */
    private void drawRoutePolylines(int selected) {
        if (routes == null || routes.size() < 1) {
            return;
        }
        try {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (int i = 0; i < routes.size(); i++) {
                RidingRoute route = routes.get(i);
                if (route != null) {
                    List<LatLng> latLngs = route.getLatlngs();
                    drawRoadNamePolyline(route, i == selected);
                    if (latLngs == null) {
                        continue;
                    }
                    for (LatLng latLng : latLngs) {
                        builder.include(latLng);
                    }

                    if (i == selected) {
                        updateStartEndMarker(latLngs.get(0), latLngs.get(latLngs.size() - 1));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the middle riding polyline of each route goes into the bounds. The start point is the
     * first point of the walk to the bike, and the end point is the last point of the walk from
     * it. For the selected route this also adds the hidden region polygons, the hidden region
     * center markers and the phantom parking markers, and records the walking distances.
     * updateMtMotorMarkers reveals them later.
     */
    private void drawMtMotorBounds(int selected) {
        if (routes == null || routes.size() < 1) {
            return;
        }
        try {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (int i = 0; i < routes.size(); i++) {
                // This cast relies on the route filter in observeRouteResult having accepted only
                // MTRidingRoute for "MTMOTORBIKE".
                MTRidingRoute route = (MTRidingRoute) routes.get(i);
                if (route == null) {
                    continue;
                }
                List<LatLng> oriPolyline = route.getOripolyline();
                List<LatLng> midPolyline = route.getMidpolyline();
                List<LatLng> desPolyline = route.getDespolyline();
                LatLng start = null;
                if (oriPolyline != null && oriPolyline.size() > 0) {
                    start = oriPolyline.get(0);
                }
                includePoints(builder, midPolyline);
                LatLng end = null;
                if (desPolyline != null && desPolyline.size() > 0) {
                    end = desPolyline.get(desPolyline.size() - 1);
                }
                if (i == selected) {
                    List<LatLng> startRegion = route.getFirstregion();
                    List<LatLng> endRegion = route.getLastregion();
                    updateStartEndMarker(start, end);

                    if (startRegion != null) {
                        startRegionId = addStopPolygon(startRegion, true);
                    }
                    if (route.getFirstpoint() != null) {
                        startPointId = addParkCenterMarker(route.getFirstpoint(), true);
                    }
                    if (route.getFirstphantom() != null) {
                        startPhantomId = addParkMarker(route.getFirstphantom(), true);
                        startPhantomDistance = (int) route.getOridistance();
                    }

                    if (endRegion != null) {
                        endRegionId = addStopPolygon(endRegion, false);
                    }
                    if (route.getLastpoint() != null) {
                        endPointId = addParkCenterMarker(route.getLastpoint(), false);
                    }
                    if (route.getLastphantom() != null) {
                        endPhantomId = addParkMarker(route.getLastphantom(), false);
                        endPhantomDistance = (int) route.getDesdistance();
                    }
                }
            }
            if (!TextUtils.isEmpty(startPoint)) {
                builder.include(MapUtils.strToLatlng(startPoint));
            }
            if (!TextUtils.isEmpty(endPoint)) {
                builder.include(MapUtils.strToLatlng(endPoint));
            }

            mLatLngBounds = builder.build();
            moveCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each motorbike route is drawn as a riding line with road names along its middle part, plus
     * dotted walking lines for the walk to the bike and the walk from it. The selected route is
     * passed as highlighted.
     */
    private void drawMtMotorPolylines(int selected) {
        if (routes == null || routes.size() < 1) {
            return;
        }
        try {
            for (int i = 0; i < routes.size(); i++) {
                MTRidingRoute route = (MTRidingRoute) routes.get(i);
                if (route == null) {
                    continue;
                }
                List<LatLng> oriPolyline = route.getOripolyline();
                List<LatLng> midPolyline = route.getMidpolyline();
                List<LatLng> desPolyline = route.getDespolyline();
                List<Integer> indexList = new ArrayList<>();
                List<String> nameList = new ArrayList<>();
                collectStepInfo(route, indexList, nameList);
                addRoadNamePolylineOnMap(midPolyline, indexList, nameList, selected == i);
                drawWalkPolyline(oriPolyline, selected == i);
                drawWalkPolyline(desPolyline, selected == i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills indexList with each step's starting point index and nameList with its name. The last
     * non-null step also adds its final point index. For example, steps starting at 0 and 4, the
     * second with 6 points, give indices [0, 4, 9] and two names. Null steps are skipped, and a
     * null or empty step list leaves both lists empty.
     */
    private void collectStepInfo(MTRidingRoute route,
                                 List<Integer> indexList, List<String> nameList) {
        if (route == null || indexList == null || nameList == null) {
            return;
        }
        if (route.getSteps() != null && !route.getSteps().isEmpty()) {
            List<?> steps = route.getSteps();
            for (int i = 0; i < steps.size(); i++) {
                StepInfo info = (StepInfo) steps.get(i);
                if (info != null) {
                    indexList.add(info.getPolylineIndex());
                    // the last step also contributes the index of its final point
                    if (i == steps.size() - 1) {
                        indexList.add(info.getPolylineIndex() + info.getPointCount() - 1);
                    }
                    nameList.add(info.getName());
                }
            }
        }
    }

    /**
     * Null or empty polylines add nothing to the bounds.
     */
    private void includePoints(LatLngBounds.Builder builder, List<LatLng> polyline) {
        if (polyline != null && polyline.size() > 0) {
            for (LatLng latLng : polyline) {
                builder.include(latLng);
            }
        }
    }

    /**
     * Builds a dotted line textured with the walk-dot arrow, every 11dp, with color 0. Its width
     * is half the bitmap width taken as dp, so a 30-pixel bitmap gives 15dp; 13.5dp is used when
     * the width is unknown. Without the animation flag only the selected route's walk is visible.
     * The id is kept in mPolylineIdList.
     */
    private void drawWalkPolyline(List<LatLng> walkRoute, boolean selected) {
        if (walkRoute == null || mRouteFragmentsViewModel == null) {
            return;
        }

        BitmapDescriptor bitmapDescriptor =
                BitmapDescriptorFactory.fromResource(R.drawable.walk_dot);
        PolylineOptions.SingleColorPattern singleColorPattern
                = new PolylineOptions.SingleColorPattern();
        singleColorPattern.arrowTexture(bitmapDescriptor)
                .color(0).arrowSpacing(DensityUtils.dp2px(getContext(), 11));
        PolylineOptions polylineOptions = new PolylineOptions()
                .pattern(singleColorPattern)
                .setDottedLine(true)
                .avoidable(true)
                .setDottedLine(true)
                .avoidable(true);

        if (bitmapDescriptor != null && bitmapDescriptor.getWidth() > 0) {
            polylineOptions.width(DensityUtils.dp2px(getContext(), bitmapDescriptor.getWidth() / 2));
        } else {
            polylineOptions.width(DensityUtils.dp2px(getContext(), 13.5f));
        }
        polylineOptions.zIndex(4300.0f)
                .addAll(walkRoute).setLevel(2);

        if (!mIsShowAnim) {
            polylineOptions.visible(selected);
        }

        String polylineId = mRouteFragmentsViewModel.addPolyline(polylineOptions);
        mPolylineIdList.add(polylineId);
    }

    /**
     * Adds a centered parking icon marker; the end marker's z-index is one above the start's. It
     * returns null without a view model, "" without a position, and otherwise the marker id.
     * Non-empty ids are also recorded with their view size in mMarkerList.
     */
    protected String addParkMarker(LatLng latLng, boolean isFirst) {
        if (mRouteFragmentsViewModel == null) {
            return null;
        }
        if (latLng != null) {
            View view = MarkerViewFactory.create(getContext(), R.drawable.unity_park_icon);
            String id = mRouteFragmentsViewModel.addMarker(new MarkerOptions().position(latLng)
                    .anchor(0.5f, 0.5f)
                    .zIndex(isFirst ? 4330.0f : 4331.0f)
                    .icon(BitmapDescriptorFactory.fromView(view)));
            if (!TextUtils.isEmpty(id)) {
                MarkerWrapper wrapper = new MarkerWrapper(id);
                wrapper.setWidth(view.getWidth());
                wrapper.setHeight(view.getHeight());
                mMarkerList.add(wrapper);
            }
            return id;
        } else {
            return "";
        }
    }

    /**
     * Zooms to 18 at once. Half an animation time later, message 1 pans to the point offset by
     * half the fish-frame height.
     */
    @Override
    public void moveToCenter(LatLng latLng) {
        int fishHeight = getResources().getDimensionPixelSize(R.dimen.route_fishframe_height);
        if (mRouteFragmentsViewModel != null) {
            mRouteFragmentsViewModel.moveCamera(CameraUpdateFactory.zoomTo(18f));
            sendDelayedMessage(1, Constants.MAP_ANIM_TIME / 2, latLng, fishHeight);
        }
    }

    @Override
    public void onFragmentReShow() {

    }

    @Override
    public void onParkPoiClick(String id) {

    }

    /**
     * Clears the routes list, route overlays and dynamic data, and resets all six motorbike
     * overlay ids to null. processOtherItem and updateMtMotorMarkers then skip those overlays.
     */
    @Override
    public void clearData() {
        cancelDetect();
        if (routes != null) {
            routes.clear();
        }
        clearRouteMarkers();
        clearDymamicData();
        startPhantomId = null;
        endPhantomId = null;
        startRegionId = null;
        endRegionId = null;
        startPointId = null;
        endPointId = null;
    }

    /**
     * Removes every polygon recorded in polygonIds. The marker and enclosure id lists are only
     * emptied here.
     */
    private void clearRouteMarkers() {
        if (mRouteFragmentsViewModel == null) {
            return;
        }
        if (polygonIds != null) {
            for (String id : polygonIds) {
                mRouteFragmentsViewModel.removeOverlay(id);
            }
            polygonIds.clear();
        }
        forbidCenterMarkerIds.clear();
        stopEnclosureIds.clear();
        forbidStopEnclosureIds.clear();
        centerMarkerIds.clear();
        optEnclosureIds.clear();
    }

    /**
     * Chooses the line style by routeType: motorbike lines with walking segments, or road-name
     * lines for both "MTBIKE" and plain riding. Then the delayed-polyline step runs.
     */
    @Override
    public void drawPolyline(int selected) {
        if ("MTMOTORBIKE".equals(routeType)) {
            drawMtMotorPolylines(selected);
        } else if ("MTBIKE".equals(routeType)) {
            drawMtBikePolyline(selected);
        } else {
            drawRoutePolylines(selected);
        }
        drawDelayedPolyline();
    }

    /**
     * Chooses the bounds and overlay routine by routeType. Any value other than the two special
     * types is handled as plain riding.
     */
    @Override
    public void getRouteBounds(int selected) {
        if ("MTMOTORBIKE".equals(routeType)) {
            drawMtMotorBounds(selected);
        } else if ("MTBIKE".equals(routeType)) {
            drawMtBikeBounds(selected);
        } else {
            includeRoutesInBounds(selected);
        }
    }

    private void drawMtBikePolyline(int selected) {
        drawRoutePolylines(selected);
    }

    /**
     * Fits the camera to every route's points plus the start and end points. For the selected
     * route it also places start and end markers, the destination door, the enclosures and the
     * tip. A non-null point list is assumed to have at least one point. Exceptions are logged and
     * the camera is left unchanged.
     */
    private void drawMtBikeBounds(int selected) {

        if (routes == null || routes.isEmpty()) {
            return;
        }

        try {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (int i = 0; i < routes.size(); i++) {
                if (routes.get(i) == null) {
                    continue;
                }

                MtBikeRidingRoute ridingRoute = (MtBikeRidingRoute) routes.get(i);
                List<LatLng> latLngs = ridingRoute.getLatlngs();
                LatLng start = null;
                LatLng end = null;
                if (latLngs != null) {
                    start = latLngs.get(0);
                    end = latLngs.get(latLngs.size() - 1);
                    for (LatLng latLng : latLngs) {
                        if (latLng != null) {
                            builder.include(latLng);
                        }
                    }
                }

                if (i == selected) {
                    updateStartEndMarker(start, end);
                    updateDestDoor(ridingRoute);
                    drawEnclosures(ridingRoute);
                    updateNotInOptTip(ridingRoute);
                }
            }

            if (!TextUtils.isEmpty(startPoint)) {
                builder.include(MapUtils.strToLatlng(startPoint));
            }
            if (!TextUtils.isEmpty(endPoint)) {
                builder.include(MapUtils.strToLatlng(endPoint));
            }

            mLatLngBounds = builder.build();
            moveCamera();
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    /**
     * The not-in-operation-area text takes precedence. If it is empty, the
     * end-point-in-stopping-zone text is shown. If both are empty, the tip is hidden.
     */
    private void updateNotInOptTip(MtBikeRidingRoute route) {
        if (route == null || tipView == null) {
            return;
        }
        String notInOptAreaText = route.getNotInOptAreaText();
        if (!TextUtils.isEmpty(notInOptAreaText)) {
            tipView.setTipText(notInOptAreaText);
            setTipVisible(true);
        } else {
            notInOptAreaText = route.getEndPointInStoppingZoneText();
            if (!TextUtils.isEmpty(notInOptAreaText)) {
                tipView.setTipText(notInOptAreaText);
                setTipVisible(true);
            } else {
                setTipVisible(false);
            }
        }
    }

    private void setTipVisible(boolean visible) {
        if (tipView != null) {
            tipView.setTipShow(visible);
        }
    }

    /**
     * The icon shows whether the special bike map is on (open) or off (closed).
     */
    private void updateBikeMapIcon(boolean visible) {
        Drawable bgDrawable = getResources().getDrawable(visible
                ? (R.drawable.ic_route_bike_map_open)
                : (R.drawable.ic_route_bike_map_close));
        mapModeView.setImageDrawable(bgDrawable);
    }

    /**
     * Motorbike mode always hides the map toggle. Otherwise the toggle appears only when the
     * bike-type bar has the special bike. In that case one of two exposure events is sent,
     * depending on whether that map is already showing, and the icon is synced to that state.
     */
    private void updateMtBikeEntry(boolean isMotorbike) {
        if (isMotorbike) {
            setMapToggleVisible(false);
        } else if (bikeTypeView != null && bikeTypeView.hasMTBike()) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("mapsource", mapSource);
            if (bikeTypeView.isShowingMTBike()) {
                viewReport("b_ditu_09h30aaq_mv", map);
            } else {
                viewReport("b_ditu_wdrnbbvm_mv", map);
            }

            setMapToggleVisible(true);
            updateBikeMapIcon(bikeTypeView.isShowingMTBike());
        } else {
            setMapToggleVisible(false);
        }
    }

    private void setMapToggleVisible(boolean visible) {
        mapModeView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Start enclosures are added before end ones. Each side contributes opt areas, stop areas with
     * center markers, and forbidden-stop areas with center markers.
     */
    private void drawEnclosures(MtBikeRidingRoute route) {
        if (route == null) {
            return;
        }
        addOptEnclosures(route.getStartOptEnclosure());
        addStopEnclosures(route.getStartStopEnclosure(), true);
        addForbidStopEnclosures(route.getStartForbidStopEnclosure(), true);
        addOptEnclosures(route.getEndOptEnclosure());
        addStopEnclosures(route.getEndStopEnclosure(), false);
        addForbidStopEnclosures(route.getEndForbidStopEnclosure(), false);
    }

    /**
     * Null lists and null enclosures are skipped. Each remaining enclosure becomes one hidden opt
     * polygon.
     */
    private void addOptEnclosures(List<Enclosure> enclosures) {
        if (enclosures == null) {
            return;
        }

        for (Enclosure enclosure : enclosures) {
            if (enclosure == null) {
                continue;
            }
            String polygonId = addOptPolygon(enclosure.getLatLngs());
            if (polygonId != null) {
                optEnclosureIds.add(polygonId);
            }
        }
    }

    /**
     * Each enclosure adds a stop polygon at z-index 4002 and a hidden center marker at 4302, both
     * flagged as belonging to an enclosure.
     */
    private void addStopEnclosures(List<Enclosure> enclosures, boolean isStart) {
        if (enclosures == null) {
            return;
        }

        for (Enclosure enclosure : enclosures) {
            if (enclosure == null) {
                continue;
            }
            String polygonId = addPolygon(enclosure.getLatLngs(), isStart, true);
            if (polygonId != null) {
                stopEnclosureIds.add(polygonId);
            }

            String centerId = addRegionCenterMarker(enclosure.getCenterLatLng(), isStart, true);
            if (centerId != null) {
                centerMarkerIds.add(centerId);
            }
        }
    }

    /**
     * Each enclosure adds a red forbidden-stop polygon and its hidden center marker. Their ids go
     * to the forbid lists read at zoom 15.
     */
    private void addForbidStopEnclosures(List<Enclosure> enclosures, boolean isStart) {
        if (enclosures == null) {
            return;
        }

        for (Enclosure enclosure : enclosures) {
            if (enclosure == null) {
                continue;
            }
            String polygonId = addForbidStopPolygon(enclosure.getLatLngs(), isStart);
            if (polygonId != null) {
                forbidStopEnclosureIds.add(polygonId);
            }

            String centerId = addForbidStopCenterMarker(enclosure.getCenterLatLng(), isStart);
            if (centerId != null) {
                forbidCenterMarkerIds.add(centerId);
            }
        }
    }

    /**
     * Adds a hidden blue polygon at z-index 4001, the lowest of the enclosure layers. It returns
     * null when there are no points or no view model.
     */
    private String addOptPolygon(List<LatLng> points) {
        if (points == null || mRouteFragmentsViewModel == null) {
            return null;
        }
        PolygonOptions polygonOptions = new PolygonOptions()
                .addAll(points)
                .strokeWidth(DensityUtils.dp2px(getContext(), 1.5f))
                .visible(false)
                .fillColor(ContextCompat.getColor(getContext(), R.color.color_0D0963DA))
                .zIndex(4001.0f)
                .strokeColor(ContextCompat.getColor(getContext(), R.color.color_0A71FA));
        String polygonId = mRouteFragmentsViewModel.addPolygon(polygonOptions);
        polygonIds.add(polygonId);
        return polygonId;
    }

    /**
     * The forbidden-stop polygon sits at z-index 4005, above the opt (4001) and stop (4002 to
     * 4004) polygons. isStart does not change its style.
     */
    private String addForbidStopPolygon(List<LatLng> points, boolean isStart) {
        if (points == null || mRouteFragmentsViewModel == null) {
            return null;
        }
        PolygonOptions polygonOptions = new PolygonOptions()
                .addAll(points)
                .strokeWidth(DensityUtils.dp2px(getContext(), 1.5f))
                .visible(false)
                .fillColor(ContextCompat.getColor(getContext(), R.color.color_0FD63A2F))
                .zIndex(4005.0f)
                .strokeColor(ContextCompat.getColor(getContext(), R.color.color_D6D63A2F));

        String polygonId = mRouteFragmentsViewModel.addPolygon(polygonOptions);
        polygonIds.add(polygonId);
        return polygonId;
    }

    private String addStopPolygon(List<LatLng> latLngs, boolean isStart) {
        return addPolygon(latLngs, isStart, false);
    }

    /**
     * All such polygons start hidden. Enclosure stop areas use z-index 4002; motorbike regions use
     * 4003 for the start and 4004 for the end, so the end region draws above the start region.
     */
    private String addPolygon(List<LatLng> latLngs, boolean isStart, boolean inEnclosure) {
        if (latLngs == null || mRouteFragmentsViewModel == null) {
            return null;
        }
        PolygonOptions polygonOptions = new PolygonOptions()
                .addAll(latLngs)
                .strokeWidth(DensityUtils.dp2px(getContext(), 1.5f))
                .visible(false)
                .fillColor(getContext().getResources().getColor(R.color.color_0F0A70F5))
                .strokeColor(getContext().getResources().getColor(R.color.color_B80A70F5));
        if (inEnclosure) {
            polygonOptions.zIndex(4002.0f);
        } else {
            polygonOptions.zIndex(isStart ? 4003.0f : 4004.0f);
        }
        String polygonId = mRouteFragmentsViewModel.addPolygon(polygonOptions);
        polygonIds.add(polygonId);
        return polygonId;
    }

    protected String addParkCenterMarker(LatLng latLng, boolean isFirst) {
        return addRegionCenterMarker(latLng, isFirst, false);
    }

    /**
     * Adds a hidden, bottom-anchored center marker. Its z-index is 4302 inside an enclosure,
     * otherwise 4311 for the start and 4312 for the end. It returns "" without a view model or
     * position. Added markers are tagged "keep", made not clickable and recorded in mMarkerList.
     */
    protected String addRegionCenterMarker(LatLng latLng, boolean isFirst, boolean inEnclosure) {
        if (mRouteFragmentsViewModel == null || latLng == null) {
            return "";
        }
        View view = MarkerViewFactory.create(getContext(), R.drawable.unity_park_region_center);
        int zIndex = inEnclosure ? 4302
                : (isFirst ? 4311 : 4312);
        String id = mRouteFragmentsViewModel.addMarker(new MarkerOptions().position(latLng)
                .anchor(0.5f, 1.f)
                .visible(false)
                .zIndex(zIndex)
                .icon(BitmapDescriptorFactory.fromView(view)));
        if (!TextUtils.isEmpty(id)) {
            mRouteFragmentsViewModel.setMarkerObject(id, "keep");
            mRouteFragmentsViewModel.setMarkerClickable(id, false);
            MarkerWrapper wrapper = new MarkerWrapper(id);
            wrapper.setWidth(view.getWidth());
            wrapper.setHeight(view.getHeight());
            mMarkerList.add(wrapper);
        }

        return id;
    }

    /**
     * Same as the region center marker, but with the forbidden-stop icon at a fixed z-index of
     * 4310, whatever isFirst is.
     */
    protected String addForbidStopCenterMarker(LatLng latLng, boolean isFirst) {
        if (mRouteFragmentsViewModel == null || latLng == null) {
            return "";
        }

        View view = MarkerViewFactory.create(getContext(),
                R.drawable.unity_forbid_stop_region_center);

        String id = mRouteFragmentsViewModel.addMarker(new MarkerOptions().position(latLng)
                .anchor(0.5f, 1.f)
                .visible(false)
                .zIndex(4310.0f)
                .icon(BitmapDescriptorFactory.fromView(view)));
        if (!TextUtils.isEmpty(id)) {
            mRouteFragmentsViewModel.setMarkerObject(id, "keep");
            mRouteFragmentsViewModel.setMarkerClickable(id, false);
            MarkerWrapper wrapper = new MarkerWrapper(id);
            wrapper.setWidth(view.getWidth());
            wrapper.setHeight(view.getHeight());
            mMarkerList.add(wrapper);
        }

        return id;
    }

    /**
     * Zoom changes only matter for the two special types; plain riding returns at once.
     */
    private void onZoomChanged(float zoom) {
        if (!"MTMOTORBIKE".equals(routeType)
                && !"MTBIKE".equals(routeType)) {
            return;
        }
        if ("MTMOTORBIKE".equals(routeType)) {
            updateMtMotorMarkers(zoom);
        } else if ("MTBIKE".equals(routeType)) {
            updateEnclosureVisibility(zoom);
        }
    }

    /**
     * At zoom 17 or more, the region centers and polygons become visible and the phantom markers
     * turn into waypoint icons that cannot be clicked. Below 17 the regions hide and the phantoms
     * show clickable parking icons. For example, zoom 16.5 gives the parking-icon state.
     */
    private void updateMtMotorMarkers(float zoom) {
        if (mRouteFragmentsViewModel == null) {
            return;
        }
        boolean shouldToPoint = zoom >= 17;
        if (startPointId != null) {
            mRouteFragmentsViewModel.setMarkerVisible(startPointId, shouldToPoint);
        }
        if (endPointId != null) {
            mRouteFragmentsViewModel.setMarkerVisible(endPointId, shouldToPoint);
        }

        if (startRegionId != null) {
            mRouteFragmentsViewModel.setPolygonVisible(startRegionId, shouldToPoint);
        }
        if (endRegionId != null) {
            mRouteFragmentsViewModel.setPolygonVisible(endRegionId, shouldToPoint);
        }

        if (startPhantomId != null) {
            mRouteFragmentsViewModel.setMarkerVisible(startPhantomId, true);
            View view = MarkerViewFactory.create(getContext(),
                    shouldToPoint ? R.drawable.unity_waypoint : R.drawable.unity_park_icon);
            mRouteFragmentsViewModel.setMarkerIcon(startPhantomId, BitmapDescriptorFactory.fromView(view));
            mRouteFragmentsViewModel.setMarkerClickable(startPhantomId, !shouldToPoint);
        }

        if (endPhantomId != null) {
            mRouteFragmentsViewModel.setMarkerVisible(endPhantomId, true);
            View view = MarkerViewFactory.create(getContext(),
                    shouldToPoint ? R.drawable.unity_waypoint : R.drawable.unity_park_icon);
            mRouteFragmentsViewModel.setMarkerIcon(endPhantomId, BitmapDescriptorFactory.fromView(view));
            mRouteFragmentsViewModel.setMarkerClickable(endPhantomId, !shouldToPoint);
        }
    }

    /**
     * Stop areas appear from zoom 17 and forbidden-stop areas from zoom 15. So zoom 16 shows
     * forbidden areas but not stop areas.
     */
    private void updateEnclosureVisibility(float zoom) {
        boolean shouldShowStop = zoom >= 17;
        boolean shouldShowForbid = zoom >= 15;
        setEnclosureVisibility(shouldShowStop, shouldShowForbid);
        updateCenterIcons(shouldShowStop, shouldShowForbid);
    }

    /**
     * Opt enclosures are shown at every zoom. Stop and forbidden-stop polygons follow their flags,
     * and the forbidden ones go through updatePolygonVisible instead of setPolygonVisible.
     */
    private void setEnclosureVisibility(boolean stopEnclosure, boolean forbidEnclosure) {
        if (mRouteFragmentsViewModel == null) {
            return;
        }
        if (optEnclosureIds != null) {
            for (String id : optEnclosureIds) {
                mRouteFragmentsViewModel.setPolygonVisible(id, true);
            }
        }

        if (stopEnclosureIds != null) {
            for (String id : stopEnclosureIds) {
                mRouteFragmentsViewModel.setPolygonVisible(id, stopEnclosure);
            }
        }

        if (forbidStopEnclosureIds != null) {
            for (String id : forbidStopEnclosureIds) {
                mRouteFragmentsViewModel.updatePolygonVisible(id, forbidEnclosure);
            }
        }
    }

    /**
     * One icon is built per kind and shared by all its markers. Center markers are always made
     * visible here; only their icon changes. Stop centers show the region-center icon at zoom 17
     * or more and the parking icon below. Forbidden centers switch from the forbid-stop icon to
     * the region-center icon at zoom 15.
     */
    private void updateCenterIcons(boolean zoomToStop, boolean zoomToForbid) {
        if (centerMarkerIds != null && mRouteFragmentsViewModel != null) {
            BitmapDescriptor optIcon = BitmapDescriptorFactory.fromView(
                    MarkerViewFactory.create(getContext(), zoomToStop ?
                            R.drawable.unity_park_region_center : R.drawable.unity_park_icon));
            for (String id : centerMarkerIds) {
                if (id != null) {
                    mRouteFragmentsViewModel.setMarkerIcon(id, optIcon);
                    mRouteFragmentsViewModel.setMarkerVisible(id, true);
                }
            }
        }
        if (forbidCenterMarkerIds != null && mRouteFragmentsViewModel != null) {
            BitmapDescriptor forbidIcon = BitmapDescriptorFactory.fromView(
                    MarkerViewFactory.create(getContext(), zoomToForbid ?
                            R.drawable.unity_forbid_stop_region_center : R.drawable.unity_forbid_stop_icon));
            for (String id : forbidCenterMarkerIds) {
                if (id != null) {
                    mRouteFragmentsViewModel.setMarkerIcon(id, forbidIcon);
                    mRouteFragmentsViewModel.setMarkerVisible(id, true);
                }
            }
        }
    }

    /**
     * The drawn flag is not used; this just applies the same guards and redraws the selected
     * route.
     */
    @Override
    public void updateRoute(int selectedIndex, boolean isDrawabled) {
        if (getContext() == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        updateRoute(selectedIndex);
    }

    /**
     * Level 0 sends a bubble exposure with the route and bubble type. Level 1 sends a click with
     * no extra data. Other levels report nothing.
     */
    @Override
    public void bubbleReport(int markerLevel, int bubbleType) {
        if (markerLevel == 0) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("routetype", (mType) + "");
            map.put("markertype", "" + bubbleType);
            viewReport("b_ditu_xd5gafeq_mv", map);
        } else if (markerLevel == 1) {
            clickReport("b_ditu_xd5gafeq_mc", null);
        }
    }

    /**
     * Polylines are clickable for plain riding and the "MTBIKE" type, but not in motorbike mode.
     */
    @Override
    public boolean isPolylineClickEnable() {
        return "RIDING".equals(routeType)
                || "MTBIKE".equals(routeType);
    }

    /**
     * Bike tabs are enabled only when the route-page config exists and its show-bike-tabs value is
     * exactly 1.
     */
    private boolean isBikeTabEnabled() {
        EBikeModelConfig eBikeOnOffConfig = ConfigManager.INSTANCE.getOnOffData(getContext()).getRoutePage();
        return eBikeOnOffConfig != null && eBikeOnOffConfig.getShowBikeTabs() == 1;
    }

    private void cancelDetect() {
        if (detectTask != null) {
            detectTask.cancel();
            detectTask = null;
        }
    }

    /**
     * Parking tips are added only while the tab is shown, the zoom is below 17 and at least one
     * phantom marker exists. Each visible phantom with a positive distance adds a centered tip at
     * its position. The end tip (4392) sits just above the start tip (4391).
     */
    @Override
    public void processOtherItem(List<CollisionItem> colliders) {
        if (colliders == null || mRouteFragmentsViewModel == null) {
            return;
        }
        if (isHidden() || mRouteFragmentsViewModel == null
                || mRouteFragmentsViewModel.getZoomLevel() >= 17) {
            return;
        }
        if (startPhantomId == null && endPhantomId == null) {
            return;
        }
        if (endPhantomId != null && mRouteFragmentsViewModel.isMarkerVisible(endPhantomId)
                && endPhantomDistance > 0) {
            LatLng latLng = mRouteFragmentsViewModel.getMarkerPosition(endPhantomId);

            ParkTipItem parkTipItem = new ParkTipItem(latLng, parkEndTip, "" + endPhantomDistance);
            parkTipItem.setAnchorX(0.5f);
            parkTipItem.setAnchorY(0.5f);
            parkTipItem.setZIndex(4392);
            colliders.add(parkTipItem);
        }
        if (startPhantomId != null && mRouteFragmentsViewModel.isMarkerVisible(startPhantomId)
                && startPhantomDistance > 0) {
            LatLng latLng = mRouteFragmentsViewModel.getMarkerPosition(startPhantomId);

            ParkTipItem parkTipItem = new ParkTipItem(latLng, parkStartTip,
                    "" + startPhantomDistance);
            parkTipItem.setAnchorX(0.5f);
            parkTipItem.setAnchorY(0.5f);
            parkTipItem.setZIndex(4391);
            colliders.add(parkTipItem);
        }
    }

    /**
     * Passes each traffic info of the selected route to the two-argument overload. Nothing is
     * added when the route has no traffic list.
     */
    @Override
    public void addRouteInfoItem(List<CollisionItem> collisions) {
        if (collisions == null) {
            return;
        }

        if (hasTrafficInfo()) {
            List<TrafficInfo> trafficInfoList = routes.get(mSelected).getTrafficInfoList();
            for (TrafficInfo info : trafficInfoList) {
                addRouteInfoItem(collisions, info);
            }
        }
    }

    /**
     * Adds one centered marker at z-index 4320 for each showable traffic info on the selected
     * route. Each non-empty id is recorded with its size and anchor so it can take part in
     * collision handling.
     */
    @Override
    public void updateRouteInfo() {
        if (mRouteFragmentsViewModel == null) {
            return;
        }
        if (hasTrafficInfo()) {
            List<TrafficInfo> trafficInfoList = routes.get(mSelected).getTrafficInfoList();
            for (TrafficInfo info : trafficInfoList) {
                if (RouteInfoMarkerItem.isShowable(info)) {
                    View view = MarkerViewFactory.create(getContext(), RouteInfoMarkerItem.getIconRes(info.getType()));
                    String id = mRouteFragmentsViewModel.addMarker(new MarkerOptions().position(LatLngUtils.strToLatLng(info.getLnglat()))
                            .anchor(0.5f, 0.5f)
                            .zIndex(4320.0f)
                            .icon(BitmapDescriptorFactory.fromView(view)));
                    Logger.d(TAG, "route info marker update");
                    if (!TextUtils.isEmpty(id)) {
                        MarkerWrapper wrapper = new MarkerWrapper(id);
                        wrapper.setWidth(view.getWidth());
                        wrapper.setHeight(view.getHeight());
                        wrapper.setAnchorX(0.5f);
                        wrapper.setAnchorY(0.5f);
                        Logger.d(TAG, "route info marker add list");
                        mMarkerList.add(wrapper);
                    }
                }
            }
        }
    }

    /**
     * Checks that mSelected points to an existing, non-null route with a non-null traffic list.
     */
    private boolean hasTrafficInfo() {
        return routes != null && mSelected < routes.size()
                && routes.get(mSelected) != null
                && routes.get(mSelected).getTrafficInfoList() != null;
    }

    /**
     * Zoom overlays are refreshed first. In motorbike mode, a shown tab below zoom 17 starts
     * detection and stops there. At zoom 17 or more, or when hidden, detection is cancelled and
     * the second check runs. That check starts arrival detection for a shown riding or "MTBIKE"
     * tab, and stops it otherwise; for example, motorbike at zoom 18 cancels detection and then
     * stops it.
     */
    @Override
    public void onCameraChangeFinish() {
        if (mRouteFragmentsViewModel == null) {
            return;
        }
        onZoomChanged(mRouteFragmentsViewModel.getZoomLevel());
        boolean stop = false;
        if (!isHidden() && mRouteFragmentsViewModel.getZoomLevel() < 17) {
            if ("MTMOTORBIKE".equals(routeType)) {
                startArriveTimeDetect();
                stop = true;
            }
        } else {
            cancelDetect();
        }

        if (stop) {
            return;
        }

        if (!isHidden() && ("RIDING".equals(routeType)
                || "MTBIKE".equals(routeType))) {
            startArriveTimeDetect();
        } else {
            stopArriveTimeDetect(false);
        }
    }

    @Override
    public void updateTaxiCost(TaxiState taxiState) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Takes a message from the pool, packs the type, payload and pixel offset, and queues it on
     * animHandler after delay milliseconds.
     */
    private void sendDelayedMessage(int messageType, int delay, Object obj, int offset) {
        Message message = Message.obtain();
        message.what = messageType;
        message.obj = obj;
        message.arg1 = offset;
        animHandler.sendMessageDelayed(message, delay);
    }

    /**
     * Stops early when the activity is gone or the selected route is missing. Non-riding types
     * only restart detection. Riding fills in the destination name, the arrival time from the
     * route duration and the door info, restarts detection, and replaces any pending arrival
     * message with a new one due in 30 seconds.
     */
    @Override
    public void drawArriveMarker() {
        if (getActivity() == null || getActivity().isFinishing()
                || routes == null || routes.size() <= mSelected
                || routes.get(mSelected) == null) {
            return;
        }

        if (!"RIDING".equals(routeType)) {
            restartDetect();
            return;
        }
        if (mRouteFragmentsViewModel == null) {
            return;
        }

        desAddressName = mRouteFragmentsViewModel.getEndName();
        desArriveTime = TimeFormatUtils.formatArriveTime(routes.get(mSelected).getDuration());

        if (routes.get(mSelected).getRouteEndMsg() != null) {
            endDoorInfo = routes.get(mSelected).getRouteEndMsg().getEndDoorInfo();
        }

        restartDetect();
        mArriveTimeHandler.removeCallbacksAndMessages(null);
        mArriveTimeHandler.sendEmptyMessageDelayed(1, 30_000L);
    }

    /**
     * The bike-type bar also gets the layout listener, because getScaleMarginParams depends on the
     * bar's height and visibility.
     */
    @Override
    public void addUpdateScaleMarginListener() {
        super.addUpdateScaleMarginListener();
        if (bikeTypeView != null) {
            bikeTypeView.addOnLayoutChangeListener(layoutChangeListener);
        }
    }
}
