/*
 * Walking-route tab of the route planner. searchRoute asks WalkingViewModel for walking routes
 * between startPoint and endPoint. The observer set up in onCreateView then either keeps the
 * routes, saves a history entry and draws the first route through updateRoute, or clears the map
 * and data and shows a failure state. routeResults is the state the drawing, bottom-panel, marker
 * and arrive-time methods share, and they all index it with mSelected. The routeOperation button
 * calls gotoBicycle, and its visibility follows the bicycle validity that the shared route view
 * model reports.
 */
package com.meituan.sankuai.map.unity.lib.modules.route;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.base.BaseRouteTabFragment;
import com.meituan.sankuai.map.unity.lib.collision.CollisionItem;
import com.meituan.sankuai.map.unity.lib.collision.RouteInfoMarkerItem;
import com.meituan.sankuai.map.unity.lib.manager.DynamicMapViewModel;
import com.meituan.sankuai.map.unity.lib.models.route.RidingRoute;
import com.meituan.sankuai.map.unity.lib.models.route.TrafficInfo;
import com.meituan.sankuai.map.unity.lib.modules.route.model.TaxiState;
import com.meituan.sankuai.map.unity.lib.modules.route.viewmodel.AoiViewModel;
import com.meituan.sankuai.map.unity.lib.modules.route.viewmodel.WalkingViewModel;
import com.meituan.sankuai.map.unity.lib.overlay.MarkerWrapper;
import com.meituan.sankuai.map.unity.lib.network.response.APIResponse;
import com.meituan.sankuai.map.unity.lib.preference.RoutePreference;
import com.meituan.sankuai.map.unity.lib.utils.ArriveTimeUtils;
import com.meituan.sankuai.map.unity.lib.utils.LatLngUtils;
import com.meituan.sankuai.map.unity.lib.utils.LogUtils;
import com.meituan.sankuai.map.unity.lib.utils.MarkerViewFactory;
import com.meituan.sankuai.map.unity.lib.utils.OnSingleClickListener;
import com.meituan.sankuai.map.unity.lib.utils.RenderParamUtils;
import com.meituan.sankuai.map.unity.lib.views.unitymap.CardBackgroundView;
import com.sankuai.meituan.mapsdk.maps.MapUtils;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptorFactory;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;
import com.sankuai.meituan.mapsdk.maps.model.MapPoi;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WalkingTabFragment extends BaseRouteTabFragment {

    /**
     * Routes from the latest accepted response. It is replaced as a whole on success and emptied
     * by clearData, and every reader indexes it with mSelected.
     */
    private List<RidingRoute> routeResults = new ArrayList<RidingRoute>();

    /**
     * Scoped to this fragment. Its route LiveData delivers every walking search result to the
     * observer registered in onCreateView.
     */
    private WalkingViewModel walkingViewModel;

    // 防止重复发起路线请求
    private boolean routeSearching = false;


    /**
     * Packs the five values into the arguments Bundle under fixed keys, so the framework keeps
     * them when it recreates the fragment.
     */
    public static WalkingTabFragment newInstance(boolean ovsTag, String pageInfoKey, String mapSource,
                                                 String keyFrom,int topPadding) {
        WalkingTabFragment fragment = new WalkingTabFragment();
        Bundle args = new Bundle();
        args.putBoolean("oversea_tag", ovsTag);
        args.putString("page_info_key", pageInfoKey);
        args.putString("map_source", mapSource);
        args.putString("key_from", keyFrom);
        args.putInt("extra_top_padding",topPadding);
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable final ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The code 4 is the walking type used throughout this class, also as the routetype in
        // reports and in setRouteMode(4).
        mType = 4;// 步行
        View view = layoutInflater.inflate(R.layout.fragment_walking,container,false);
        cardBackgroundView = (CardBackgroundView) view.findViewById(R.id.walking_card_background);
        llEndGuide = (LinearLayout) view.findViewById(R.id.ll_end_guide);
        tvEndGuide = (TextView) view.findViewById(R.id.tv_end_guide);
        // ViewModelProviders.of(this) ties these view models to this fragment's lifecycle, so they
        // are not shared with the other route tabs.
        walkingViewModel = ViewModelProviders.of(this).get(WalkingViewModel.class);
        mAoiViewModel = ViewModelProviders.of(this).get(AoiViewModel.class);
        mAoiViewModel.setLifecycle(getLifecycle());
        mDynamicMapViewModel = ViewModelProviders.of(this).get(DynamicMapViewModel.class);

        initClickListener(view,false);
        routeOperation.setText(R.string.to_ride);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_route_bike);
        // setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
        // minimum size first. Passing it in the top slot puts the icon above the text.
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        routeOperation.setCompoundDrawables(null,drawable,null,null);
        startNavigation.setText(R.string.walking_navigation);

        addAoiAndParkObserver();
        addDynamicSearchObserver();
        initBottomDoorView(view);

        // The click does nothing without the shared route view model, because both the tab switch
        // and the render name in the report depend on it.
        routeOperation.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (mRouteFragmentsViewModel != null) {
                    gotoBicycle(false);
                    HashMap params = new HashMap<>();
                    params.put("routetype", "4");
                    params.put("tab_name", "步行");
                    params.put("mapsource", mMapSource);
                    params.put("map-render", RouteRenderUtils.getRenderName(mRouteFragmentsViewModel.getRenderType()));
                    clickReport("b_ditu_wbms54z4_mc", params);
                }
            }
        });

        // routeSearching is reset before anything else, so a failed or dropped response never
        // blocks the next searchRoute. A result is accepted only if its status is 200, the list is
        // non-empty and the first route has a positive distance, a positive duration and a
        // non-empty polyline. Later routes are not checked.
        walkingViewModel.getRouteLiveData().observe(this, new Observer<APIResponse<List<RidingRoute>>>() {
            @Override
            public void onChanged(@Nullable APIResponse<List<RidingRoute>> walkingResult) {
                routeSearching = false;
                if (walkingResult != null && walkingResult.status == 200 && walkingResult.result != null && walkingResult.result.size() > 0
                        && walkingResult.result.get(0) != null && walkingResult.result.get(0).getDistance() > 0 && walkingResult.result.get(0).getDuration() > 0 && !TextUtils.isEmpty(walkingResult.result.get(0).getPolyline())) {
                    // When the fragment is not visible, a good result is dropped and routeResults
                    // keeps its old contents.
                    if(!isVisible()) {
                        return;
                    }
                    if(mRouteFragmentsViewModel != null) {
                        // The history key joins the start and end names, locations, POI ids, city
                        // id and page source with "-->". The list is loaded, changed in place by
                        // addAndRemoveHistoryPoi, and then written back under "walking".
                        String routeInfo = mRouteFragmentsViewModel.getStartName() + "-->" + mRouteFragmentsViewModel.getEndName() + "-->" + mRouteFragmentsViewModel.getStartLocation() + "-->" + mRouteFragmentsViewModel.getEndLocation() + "-->" + mRouteFragmentsViewModel.getPoiId(mRouteFragmentsViewModel.getStartLocation()) + "-->" + mRouteFragmentsViewModel.getPoiId(mRouteFragmentsViewModel.getEndLocation()) + "-->" + mRouteFragmentsViewModel.getCityId() + "-->"+mRouteFragmentsViewModel.getPageSource();
                        List<String> historyPois = RoutePreference.getInstance(getContext()).getHistoryList("walking");
                        addAndRemoveHistoryPoi(routeInfo, historyPois);
                        RoutePreference.getInstance(getContext()).saveHistoryList("walking", historyPois);
                    }
                    // routeResults must be set before updateRoute(0), because updateRoute and the
                    // methods it calls read the selected route from it.
                    routeResults = walkingResult.result;
                    updateState(3, 605);
                    mIsShowAnim = true;
                    updateRoute(0);
                    requestEndAoi();
                    reportWalkingView();
                    routeList = walkingResult.result;
                    routeSource = walkingResult.source;
                } else {
                    // During a refresh, a failure only shows the error and leaves the drawn route
                    // and data in place. Otherwise the overlays and data are cleared, and the
                    // state is set with the response status. A null response gives updateState(2,
                    // 2) and status 500 gives updateState(2, 500). The map is then recentred on
                    // start and end, and zero routes are reported.
                    if (isRefreash) {
                        showError();
                    } else {
                        clearLineAndMarker();
                        clearData();
                        updateState(2, walkingResult == null ? 2 : walkingResult.status);
                        moveStartEndToCenter();
                        routeParamReport(4, 0);
                    }
                }
            }
        });

        routeException.setExceptionOnClickListener(this);
        // The base onCreateView runs last, after this class has set its fields. Its returned view
        // is ignored and this fragment's inflated layout is returned.
        super.onCreateView(layoutInflater, container, savedInstanceState);
        return view;
    }

    /**
     * If endPoint cannot be parsed into a LatLng, no AOI query is made. Otherwise the end POI id
     * is sent with longitude before latitude.
     */
    protected void requestEndAoi() {
        LatLng latLng = MapUtils.strToLatlng(endPoint);
        if (null != latLng) {
            mAoiViewModel.queryAoiAlternate(mRouteFragmentsViewModel.getPoiId(endPoint), latLng.longitude, latLng.latitude);
        }
    }

    /**
     * The base class handles the click first. The dynamic search runs only for a non-null POI.
     */
    @Override
    public void onMapPoiClick(MapPoi poi) {
        super.onMapPoiClick(poi);
        if (poi == null)
            return;
        getDynamicSearch(poi);
    }

    /**
     * Finds the marker's position by its id and tries to match it to a traffic-info point on the
     * selected route. The item passed to updateCollisionList may be null when nothing matches.
     */
    @Override
    public void onMarkerClick(String s) {
        if (mRouteFragmentsViewModel == null)
            return;
        CollisionItem item = buildRouteInfoItem(mRouteFragmentsViewModel.getMarkerPosition(s));
        updateCollisionList(item);
        markerClickReport();
    }

    /**
     * Does nothing for this tab.
     */
    @Override
    public void onParkPoiClick(String poiId) {
    }

    @Override
    public void onFragmentReShow() {

    }

    /**
     * Bicycle validity is applied again on every resume, so the button follows any change made
     * while paused. The exposure report and traffic refresh run only when the tab is not hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mRouteFragmentsViewModel != null)
            bicycleValidChanged(mRouteFragmentsViewModel.isBicycleValid());

        if (!isHidden()) {
            reportOperationView();
            if (null != mTrafficPresenter) {
                mTrafficPresenter.refreshTraffic();
            }
        }
    }

    /**
     * Covers tab switches, which call onHiddenChanged and not onResume. It repeats the report and
     * traffic refresh on each show.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            reportOperationView();

            if (null != mTrafficPresenter) {
                mTrafficPresenter.refreshTraffic();
            }
        }
    }

    @Override
    public void updateTaxiCost(TaxiState taxiPrice) {
    }

    /**
     * Returns null when the position is null, when the selected route has no traffic list, or when
     * no valid traffic entry is at the same point. The position is turned into a string and
     * compared with LatLngUtils.isSamePoint. The centre anchor and zIndex 4320 are the same values
     * updateRouteInfo uses for these markers.
     */
    CollisionItem buildRouteInfoItem(LatLng latLng) {
        if (null == latLng) {
            return null;
        }
        if (hasTrafficInfo()) {
            List<TrafficInfo> routeInfoList = routeResults.get(mSelected).getTrafficInfoList();
            for (TrafficInfo trafficInfo : routeInfoList) {
                if (RouteInfoMarkerItem.isValid(trafficInfo) && LatLngUtils.isSamePoint(trafficInfo.getLnglat(), MapUtils.latlngToStr(latLng))) {
                    RouteInfoMarkerItem item = new RouteInfoMarkerItem(LatLngUtils.parseLatLng(trafficInfo.getLnglat()), RouteInfoMarkerItem.getIcon(getContext(), trafficInfo.getType()), RouteInfoMarkerItem.getIconResId(trafficInfo.getType()));
                    item.setAnchorX(0.5f);
                    item.setAnchorY(0.5f);
                    item.setZIndex(4320);
                    item.setType("RouteInfoItem");
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Route exposure report, sent once per accepted search result. The render name is added only
     * when the shared view model exists.
     */
    private void reportWalkingView() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("routetype", "4");
        params.put("tab_name", "步行");
        if (mRouteFragmentsViewModel != null) {
            params.put("map-render", RouteRenderUtils.getRenderName(mRouteFragmentsViewModel.getRenderType()));
        }
        viewReport("b_ditu_oy4gsnl5_mv", params);
    }

    /**
     * Reports the bicycle button only while it is visible, that is, only when bicycleValidChanged
     * last got true.
     */
    private void reportOperationView() {
        if (routeOperation != null && routeOperation.getVisibility() == View.VISIBLE) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("routetype", "4");
            params.put("tab_name", "步行");
            if (mRouteFragmentsViewModel != null) {
                params.put("map-render", RouteRenderUtils.getRenderName(mRouteFragmentsViewModel.getRenderType()));
            }
            viewReport("b_ditu_wbms54z4_mv", params);
        }
    }

    @Override
    public void syncRouteType() {
        if (null != mRouteFragmentsViewModel) {
            mRouteFragmentsViewModel.setRouteMode(4);
        }
    }

    @Override
    public void bicycleValidChanged(boolean valid) {
        routeOperation.setVisibility(valid ? View.VISIBLE : View.GONE);
    }

    /**
     * The flag is set only when a request is actually sent, so with no shared view model nothing
     * is sent and the flag stays false. The observer clears it when the response arrives.
     */
    @Override
    public void searchRoute() {
        if (routeSearching)
            return;
        if (null != mRouteFragmentsViewModel) {
            routeSearching = true;
            walkingViewModel.requestWalkingRoute(startPoint, endPoint, mRouteFragmentsViewModel.getPoiName(startPoint), mRouteFragmentsViewModel.getPoiName(endPoint),
                    mRouteFragmentsViewModel.getPoiId(startPoint), mRouteFragmentsViewModel.getPoiId(endPoint), mRouteFragmentsViewModel.getCityId(), mRouteFragmentsViewModel.getPageSource(), getAbServerSourceType(), RenderParamUtils.getRenderParam(mRouteFragmentsViewModel.getRenderType()),getLifecycle());
        }
    }

    /**
     * With one route, only the single tactics view is filled. Otherwise each route fills the
     * tactics view at its index, while one exists, and is deselected. With 3 routes and 2 views,
     * the third route is not shown. The first view is selected at the end, so mTacticsViews must
     * not be empty here.
     */
    @Override
    public void updateBottomInfo() {
        updateTactics(routeResults.size());
        if (routeResults.size() == 1 && singleTacticsView != null) {
            singleTacticsView.initView(routeResults.get(0).getDuration(), routeResults.get(0).getDistance(), 0, 0, true);
            return;
        }

        for (int i = 0; i < routeResults.size(); i++) {
            if (i < mTacticsViews.size()) {
                mTacticsViews.get(i).initView(routeResults.get(i).getDuration(), routeResults.get(i).getDistance(), -1, i, false);
                mTacticsViews.get(i).setSelected(false);
            }
        }
        mTacticsViews.get(0).setSelected(true);
    }

    /**
     * Same layout as the no-argument version, but it also passes the crossover count and marks
     * only the view at index as highlighted. With index 1 of 3 routes, view 1 gets true and views
     * 0 and 2 get false. It does not call setSelected.
     */
    @Override
    public void updateBottomInfo(int index) {

        updateTactics(routeResults.size());
        if (routeResults.size() == 1 && singleTacticsView != null) {
            singleTacticsView.initView(routeResults.get(0).getDuration(), routeResults.get(0).getDistance(), 0, 0, true, routeResults.get(0).getCrossoverNum(), false);
            return;
        }

        for (int i = 0; i < routeResults.size(); i++) {
            if (i < mTacticsViews.size()) {
                if(i ==index) {
                    mTacticsViews.get(i).initView(routeResults.get(i).getDuration(), routeResults.get(i).getDistance(), -1, i, false, routeResults.get(i).getCrossoverNum(), true);
                } else {
                    mTacticsViews.get(i).initView(routeResults.get(i).getDuration(), routeResults.get(i).getDistance(), -1, i, false, routeResults.get(i).getCrossoverNum(), false);
                }
            }
        }
    }

    /**
     * Adds one collision item for each traffic entry of the selected route. It does nothing when
     * the list is null or mSelected is outside routeResults.
     */
    @Override
    public void addRouteInfoItem(List<CollisionItem> collisionItems) {
        if (null == collisionItems) {
            return;
        }
        if (routeResults != null && routeResults.size() > 0 && mSelected < routeResults.size() && routeResults.get(mSelected) != null && routeResults.get(mSelected).getTrafficInfoList() != null) {
            List<TrafficInfo> routeInfoList = routeResults.get(mSelected).getTrafficInfoList();
            for (TrafficInfo trafficInfo : routeInfoList) {
                addRouteInfoItem(collisionItems,trafficInfo);
            }
        }
    }

    /**
     * mSelected is set and old overlays are cleared before the empty check, so an empty result
     * still leaves the map cleared. The steps then run in order: flag markers, destination door,
     * traffic markers, camera bounds, marker report and the end guide when the route has an end
     * message.
     */
    @Override
    public void updateRoute(int selected) {
        if (getContext() == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        mSelected = selected;
        clearLineAndMarker();

        if (routeResults == null || routeResults.size() < 1) {
            return;
        }
        routeParamReport(4, routeResults.size());
        updateFlagMarker(MapUtils.strToLatlng(startPoint), MapUtils.strToLatlng(endPoint));
        updateDestDoor(routeResults.get(mSelected));
        updateRouteInfo();
        getRouteBounds(mSelected);
        routeMarkerViewReport();
        if(null != routeResults.get(mSelected) && null != routeResults.get(mSelected).getRouteEndMsg()){
            updateRouteGuide(routeResults.get(mSelected).getRouteEndMsg().getEndGuide());
        }
    }

    /**
     * Returns 0 unless the shared view model exists and mSelected is a valid index whose route has
     * a traffic list.
     */
    @Override
    public int getRouteInfoSize() {
        if (null != mRouteFragmentsViewModel && routeResults != null && routeResults.size() > 0 && mSelected >= 0 && mSelected < routeResults.size() && routeResults.get(mSelected).getTrafficInfoList() != null) {
            return routeResults.get(mSelected).getTrafficInfoList().size();
        }
        return 0;
    }

    /**
     * Only entries accepted by RouteInfoMarkerItem.isValid get a marker. A wrapper is kept in
     * mMarkerList only when addMarker returns a non-empty id, so the list holds only markers that
     * were placed.
     */
    @Override
    public void updateRouteInfo() {
        // 添加路况marker
        if (routeResults != null && mSelected < routeResults.size() && routeResults.get(mSelected) != null && routeResults.get(mSelected).getTrafficInfoList() != null) {
            List<TrafficInfo> routeInfoList = routeResults.get(mSelected).getTrafficInfoList();
            for (TrafficInfo trafficInfo : routeInfoList) {
                if (RouteInfoMarkerItem.isValid(trafficInfo) && null != mRouteFragmentsViewModel) {
                    View markerView = MarkerViewFactory.createMarkerView(getContext(), RouteInfoMarkerItem.getIconResId(trafficInfo.getType()));
                    String markerID = mRouteFragmentsViewModel.addMarker(new MarkerOptions()
                            .position(LatLngUtils.parseLatLng(trafficInfo.getLnglat())).anchor(0.5f, 0.5f).zIndex(4320f)
                            .icon(BitmapDescriptorFactory.fromView(markerView)));
                    LogUtils.debug("route info marker update");
                    if (!TextUtils.isEmpty(markerID)) {
                        MarkerWrapper makerWrapper = new MarkerWrapper(markerID);
                        makerWrapper.setWidth(markerView.getWidth());
                        makerWrapper.setHeight(markerView.getHeight());
                        makerWrapper.setAnchorX(0.5f);
                        makerWrapper.setAnchorY(0.5f);
                        LogUtils.debug("route info marker add list");
                        mMarkerList.add(makerWrapper);
                    }
                }
            }
        }
    }

    /**
     * Empties the routes and then the dynamic-search data.
     */
    @Override
    public void clearData() {
        if (routeResults != null) {
            routeResults.clear();
        }
        clearDymamicData();
    }

    /**
     * Draws every route and highlights the one at selected. Start and end markers come from the
     * first and last points of the selected route. Any exception is caught and printed, so an
     * empty point list ends the loop early and skips drawDelayedPolyline.
     */
    @Override
    public void drawPolyline(int selected) {
        try {
            for (int i = 0; i < routeResults.size(); i++) {
                RidingRoute route = routeResults.get(i);
                if (route != null) {
                    List<LatLng> polyLatLngs = route.getLatlngs();
                    drawRoadNamePolyline(route,i == selected);
                    if (polyLatLngs != null && i == selected) {
                        updateStartEndMarker(polyLatLngs.get(0), polyLatLngs.get(polyLatLngs.size() - 1));
                    }
                }
            }
            drawDelayedPolyline();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The bounds include every route's points, not only the selected route's, plus the start and
     * end points when they are present. An exception while building is caught and printed, and
     * then moveCamera is not called.
     */
    @Override
    public void getRouteBounds(int selected) {
        try {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (int i = 0; i < routeResults.size(); i++) {
                List<LatLng> polyLatLngs = routeResults.get(i).getLatlngs();
                if (polyLatLngs != null) {
                    for (LatLng polyLatLng : polyLatLngs) {
                        builder.include(polyLatLng);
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
     * Repeats the activity check and then delegates to updateRoute(selectIndex).
     */
    @Override
    public void updateRoute(int selectIndex, boolean centerScreen) {
        if (getContext() == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        updateRoute(selectIndex);
    }

    /**
     * openType 0 sends a view report with the marker type, and 1 sends a click report with no
     * parameters. Any other value sends nothing.
     */
    @Override
    public void bubbleReport(int openType, int markerType){
        if(openType == 0)
        {
            HashMap params = new HashMap<>();
            params.put("routetype", "4");
            params.put("markertype",String.valueOf(markerType));
            viewReport("b_ditu_xd5gafeq_mv",params);
        }else if( openType == 1)
        {
            clickReport("b_ditu_xd5gafeq_mc", null);
        }
    }

    /**
     * Arrive-time detection runs only while this tab is shown and is stopped when it is hidden.
     */
    @Override
    public void onCameraChangeFinish() {
        if (!isHidden()) {
            startArriveTimeDetect();
        } else {
            stopArriveTimeDetect(false);
        }
    }

    /**
     * True when mSelected is below the route count and that route has a non-null traffic list.
     */
    private boolean hasTrafficInfo() {
        return routeResults != null && mSelected < routeResults.size() && routeResults.get(mSelected) != null && routeResults.get(mSelected).getTrafficInfoList() != null;
    }


    /**
     * Fills the destination name, an arrival time formatted from the selected route's duration,
     * and the end door info when present. Pending handler messages are removed before message 1 is
     * posted 30 * 1000 ms, that is 30 seconds, later, so only one timer is waiting at a time.
     */
    @Override
    public void drawArriveMarker() {
        if (null == getActivity() || getActivity().isFinishing() || routeResults == null || routeResults.size() <= mSelected || routeResults.get(mSelected) == null) {
            return;
        }

        desAddressName = mRouteFragmentsViewModel != null ? mRouteFragmentsViewModel.getEndName() : "";
        desArriveTime = ArriveTimeUtils.formatArriveTime(routeResults.get(mSelected).getDuration());
        if (routeResults.get(mSelected).getRouteEndMsg() != null) {
            endDoorInfo = routeResults.get(mSelected).getRouteEndMsg().getEndDoorInfo();
        }
        restartDetect();
        mArriveTimeHandler.removeCallbacksAndMessages(null);
        mArriveTimeHandler.sendEmptyMessageDelayed(1, 30 * 1000);
    }
}
