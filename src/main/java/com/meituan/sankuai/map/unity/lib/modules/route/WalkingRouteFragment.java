/*
 * Shows walking routes on a map tab. searchRoute asks WalkingViewModel for routes between
 * startPoint and endPoint, and the LiveData observer registered in onCreateView checks the
 * response, saves a history entry, stores the routes and redraws them. updateRoute clears old
 * overlays, places flag markers, adds traffic-info markers for the selected route and fits the
 * camera over all routes. The shared state is the routes list plus the inherited mSelected index,
 * which most readers check against routes.size() before indexing. The searching flag allows only
 * one request at a time and is cleared when any response arrives.
 */
package com.meituan.sankuai.map.unity.lib.modules.route;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.base.BaseRouteMapViewFragment;
import com.meituan.sankuai.map.unity.lib.collision.CollisionDetector;
import com.meituan.sankuai.map.unity.lib.collision.PriorityManager;
import com.meituan.sankuai.map.unity.lib.models.route.RidingRoute;
import com.meituan.sankuai.map.unity.lib.models.route.TrafficInfo;
import com.meituan.sankuai.map.unity.lib.modules.route.model.TaxiState;
import com.meituan.sankuai.map.unity.lib.modules.route.viewmodel.WalkingViewModel;
import com.meituan.sankuai.map.unity.lib.network.response.APIResponse;
import com.meituan.sankuai.map.unity.lib.overlay.MarkerWrapper;
import com.meituan.sankuai.map.unity.lib.preference.MapPreferences;
import com.meituan.sankuai.map.unity.lib.utils.BitmapUtils;
import com.meituan.sankuai.map.unity.lib.utils.ClickListener;
import com.meituan.sankuai.map.unity.lib.utils.CoordinateUtils;
import com.meituan.sankuai.map.unity.lib.utils.LogUtils;
import com.meituan.sankuai.map.unity.lib.utils.MapShowTypeUtils;
import com.meituan.sankuai.map.unity.lib.utils.TimeFormatUtils;
import com.sankuai.meituan.mapsdk.maps.MapUtils;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptorFactory;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;
import com.sankuai.meituan.mapsdk.maps.model.Marker;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WalkingRouteFragment extends BaseRouteMapViewFragment{
    /**
     * Scoped to this fragment and created in onCreateView, which must run before searchRoute uses
     * it.
     */
    private WalkingViewModel walkingViewModel;

    /**
     * Replaced by the response list on success and emptied in place by clearData; every drawing
     * and reporting method reads from it.
     */
    private List<RidingRoute> routes = new ArrayList<>();

    /**
     * Set in searchRoute and reset at the very start of handleResponse, so a failed or null
     * response also unblocks the next search.
     */
    private boolean searching = false;//是否正在搜索

    /**
     * Stores the four values in the fragment's arguments bundle under these keys, so they survive
     * when the framework recreates the fragment.
     */
    public static WalkingRouteFragment newInstance(boolean overseaTag, String pageInfoKey,String mapSource, String keyFrom) {
        WalkingRouteFragment fragment = new WalkingRouteFragment();
        Bundle args = new Bundle();
        args.putBoolean("oversea_tag", overseaTag);
        args.putString("page_info_key", pageInfoKey);
        args.putString("map_source", mapSource);
        args.putString("key_from", keyFrom);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The same value 4 is passed as "routetype" in reports, to routeParamReport and to
        // showOtherMapList.
        mType = 4;
        View rootView = inflater.inflate(R.layout.fragment_walking, container, false);
        // ViewModelProviders.of(this) ties the view model to this fragment, so the same instance
        // and its LiveData survive configuration changes.
        walkingViewModel = ViewModelProviders.of(this).get(WalkingViewModel.class);
        initClickListener(rootView, false);

        routeOperation.setText(R.string.to_ride);
        startNavigation.setText(R.string.walking_navigation);
        // The switch to riding runs and is reported only while the activity is alive and not
        // finishing.
        routeOperation.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                if(mActivity != null && !mActivity.isFinishing()){
                    gotoBicycle(false);
                    HashMap param = new HashMap<>();
                    param.put("routetype", "4");
                    param.put("tab_name", "步行");
                    param.put("map-render", mActivity.getStatisticType());
                    clickReport("b_ditu_wbms54z4_mc", param);
                }
            }
        });

        // The observer is raw-typed, so onChanged casts the payload to
        // APIResponse<List<RidingRoute>> before handing it on.
        walkingViewModel.getRouteResult().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object response) {
                handleResponse((APIResponse<List<RidingRoute>>) response);
            }

            public void handleResponse(@Nullable APIResponse<List<RidingRoute>> response) {
                searching = false;
                // Only the first route is validated: status 200, a non-empty list, and a first
                // route with positive distance, positive duration and a non-empty polyline. For
                // example, a 200 response whose first route has distance 0 takes the failure
                // branch.
                if(response != null && response.status == 200 && response.result != null && response.result.size() > 0 && response.result.get(0) != null
                        && response.result.get(0).getDistance() > 0 && response.result.get(0).getDuration() > 0
                        && !TextUtils.isEmpty(response.result.get(0).getPolyline())) {

                    // Because searching was already reset and routes is not replaced, a hidden
                    // fragment keeps its earlier result.
                    if (!isVisible()) return;//如果界面切换了就不显示结果

                    //保存历史poi
                    MainRouteActivity activity = ((MainRouteActivity)getActivity());
                    // Joins eight fields with "-->" in a fixed order: origin and destination
                    // names, locations, POI ids and POI sources. Entries are compared in that
                    // form, so the order must stay the same.
                    String history = activity.getOriginName() + "-->" + activity.getDestinationName() + "-->" +
                            activity.getOriginLocation() + "-->" + activity.getDestinationLocation() + "-->" +
                            activity.getPoiId(activity.getOriginLocation()) + "-->" + activity.getPoiId(activity.getDestinationLocation()) + "-->"+
                            activity.getStartPoiSource() + "-->" + activity.getDestinationPoiSource();
                    // The same list object is written back after addAndRemoveHistoryPoi, so any
                    // change that method makes in place is saved under "walking".
                    List<String> poisList = MapPreferences.getInstance(getContext()).getStringList("walking");
                    addAndRemoveHistoryPoi(history, poisList, activity);
                    MapPreferences.getInstance(getContext()).putStringList("walking", poisList);

                    // routes must be set before updateState and updateRoute, which read it;
                    // updateRoute(0) then selects the first route.
                    routes = response.result;
                    updateState(3, 605);

                    mIsShowAnim = true;
                    updateRoute(0);
                    reportWalkingView();
                    // routeList and routes now point to one list object, so a later clearData also
                    // empties routeList.
                    routeList = response.result;
                    routeSource = response.source;
                } else {
                    // A failed refresh only shows an error and keeps the current drawing. A failed
                    // fresh search clears overlays and data, and a null response is reported with
                    // code 2 in place of an HTTP status.
                    if(isRefreash) {
                        showError();
                    } else {
                        clearLineAndMarker();
                        clearData();
                        updateState(2, response == null ? 2 : response.status);
                        moveStartEndToCenter();
                        routeParamReport(4, 0);
                    }
                }
            }
        });
        routeException.setExceptionOnClickListener(this);
        // The base onCreateView is called last, after the listeners are attached; its return value
        // is ignored and the inflated rootView is returned.
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onMarkerClick(Marker marker) {
        // Looks up the traffic-info item at the marker's position and passes the result, which may
        // be null, to collision handling.
        if(marker != null && marker.getPosition() != null) {
            CollisionDetector collision = findRouteInfoItem(marker.getPosition());
            updateCollisionList(collision);
            markerClickReport();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the operation button's visibility in step with the activity's bicycle availability
        // each time the fragment resumes.
        if(mActivity != null) {
            boolean bicycleValid = mActivity.isBicycleValid();
            bicycleValidChanged(bicycleValid);
        }
        if(!isHidden()) {
            reportRouteOperationView();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reports only when the tab becomes shown; reportRouteOperationView also skips the report
        // if the button is gone.
        if(!hidden) {
            reportRouteOperationView();
        }
    }

    /**
     * Scans the selected route's traffic info for a marker-type entry whose coordinate string
     * matches point. It builds an item with the same 0.5 anchors and z-index 143 that
     * updateRouteInfo gives the drawn markers, tagged "RouteInfoItem". It returns null when the
     * point is null or nothing matches.
     */
    CollisionDetector findRouteInfoItem(LatLng point){
        if(point == null)return null;

        if(hasTrafficInfo()) {
            for (TrafficInfo trafficInfo : routes.get(mSelected).getTrafficInfoList()) {
                if (PriorityManager.isRouteInfoMarker(trafficInfo) && CoordinateUtils.isSamePoint(trafficInfo.getLnglat(), MapUtils.latlngToStr(point))) {
                    PriorityManager infoItem = new PriorityManager(CoordinateUtils.toLatLng(trafficInfo.getLnglat()), PriorityManager.getIconSize(getContext(), trafficInfo.getType()), PriorityManager.getIconResId(trafficInfo.getType()));
                    infoItem.setAnchorX(0.5f);
                    infoItem.setAnchorY(0.5f);
                    infoItem.setZIndex(143);
                    infoItem.setTag("RouteInfoItem");
                    return infoItem;
                }
            }
        }

        return null;
    }

    /**
     * 上报步行页view
     */
    private void reportWalkingView() {
        // Sent after each successful walking result, with the same routetype and tab name as the
        // other reports.
        HashMap<String, Object> param = new HashMap<>();
        param.put("routetype", "4");
        param.put("tab_name", "步行");
        param.put("map-render", mActivity.getStatisticType());
        viewReport("b_ditu_oy4gsnl5_mv", param);
    }

    private void reportRouteOperationView(){
        // Nothing is reported while bicycleValidChanged(false) keeps the button GONE.
        if(routeOperation != null && routeOperation.getVisibility() == View.VISIBLE){
            HashMap<String,Object> params = new HashMap<>();
            params.put("routetype", "4");
            params.put("tab_name", "步行");
            if(mActivity != null)params.put("map-render",mActivity.getStatisticType());
            viewReport("b_ditu_wbms54z4_mv",params);
        }
    }

    @Override
    public void onOtherNavigationClicked() {
        if(mActivity != null && !mActivity.isFinishing()) {
            mActivity.showOtherMapList(4);
        }
    }

    @Override
    public void bicycleValidChanged(boolean validate) {
        // GONE rather than INVISIBLE, so the button gives up its layout space.
        routeOperation.setVisibility(validate ? View.VISIBLE : View.GONE);
    }

    @Override
    public void searchRoute() {
        // A call made while a request is pending is dropped, not queued.
        if(searching) return;
        searching = true;
        // Start and end are coordinate strings; the PDC and POI ids are looked up per point, and
        // the map show type is converted before sending.
        walkingViewModel.requestWalkingRoute(startPoint, endPoint, mActivity.getPdcId(startPoint),mActivity.getPdcId(endPoint),
                mActivity.getPoiId(startPoint),mActivity.getPoiId(endPoint),
                mActivity.getStartPoiSource(), mActivity.getDestinationPoiSource(), getAbServerSourceType(), MapShowTypeUtils.convertShowType(mMapShowType), getLifecycle());
    }

    @Override
    public void updateBottomInfo() {
        // A single route goes to singleTacticsView. Otherwise at most mTacticsViews.size() tabs
        // are filled and the first is selected; for example, with 3 routes and 2 tab views the
        // third route gets no tab.
        updateTactics(routes.size());
        if(routes.size() == 1 && singleTacticsView != null) {
            singleTacticsView.initView(routes.get(0).getDuration(), routes.get(0).getDistance(), 0, 0, true);
        } else {
            for (int i = 0; i < routes.size(); i ++) {
                if(i < (mTacticsViews.size())) {
                    mTacticsViews.get(i).initView(routes.get(i).getDuration(), routes.get(i).getDistance(), -1, i, false);
                    mTacticsViews.get(i).setSelected(false);
                }
            }
            mTacticsViews.get(0).setSelected(true);
        }
    }

    @Override
    public void updateBottomInfo(int selected) {
        // Unlike the overload above, this one also passes each route's crossover count and a
        // highlight flag that is true only at the selected index, and it never calls setSelected.
        updateTactics(routes.size());
        if(routes.size() == 1 && singleTacticsView != null) {
            singleTacticsView.initView(routes.get(0).getDuration(), routes.get(0).getDistance(), 0, 0, true, routes.get(0).getCrossoverNum(), false);
        } else {
            for (int i = 0; i < routes.size(); i ++) {
                if(i < (mTacticsViews.size())) {
                    if(i == selected){
                        // Each tab shows the crossover count of its own route.
                        mTacticsViews.get(i).initView(routes.get(i).getDuration(), routes.get(i).getDistance(), -1, i, false, routes.get(i).getCrossoverNum(), true);
                    }else{
                        mTacticsViews.get(i).initView(routes.get(i).getDuration(), routes.get(i).getDistance(), -1, i, false, routes.get(i).getCrossoverNum(), false);
                    }
                }
            }
        }
    }


    @Override
    public void addRouteInfoItem(List<CollisionDetector> list) {
        // A null list is ignored. Otherwise every traffic-info entry of the selected route goes to
        // the two-argument overload, which decides what to add.
        if(list == null)return;

        if(routes != null && routes.size() > 0 && mSelected < routes.size() && routes.get(mSelected) != null &&
                routes.get(mSelected).getTrafficInfoList() != null){
            List<TrafficInfo> trafficInfoList = routes.get(mSelected).getTrafficInfoList();
            for (TrafficInfo trafficInfo : trafficInfoList) {
                addRouteInfoItem(list,trafficInfo);
            }
        }
    }

    @Override
    public void updateRoute(int selected) {
        // mSelected is set before the overlays are cleared, so the drawing steps below and later
        // reads use the new selection.
        if(getContext() == null || getActivity() == null || getActivity().isFinishing()) return ;
        mSelected = selected;

        clearLineAndMarker();
        // With no routes the map stays cleared and nothing is reported.
        if(routes == null || routes.size() < 1) {
            return;
        }

        routeParamReport(4, routes.size());

        updateFlagMarker(MapUtils.strToLatlng(startPoint), MapUtils.strToLatlng(endPoint));
        updateRouteInfo();
        getRouteBounds(mSelected);
        routeMarkerViewReport();
    }

    @Override
    public int getRouteInfoSize(){
        // Counts every traffic-info entry of the selected route, including those not drawn as
        // markers, and returns 0 when the activity, routes, index or list is unavailable.
        if(mActivity == null || mActivity.isFinishing()) return 0;

        if(routes == null || routes.size() <= 0 || mSelected < 0 || mSelected >= routes.size() ||
                routes.get(mSelected).getTrafficInfoList() == null) {
            return 0;
        }

        return routes.get(mSelected).getTrafficInfoList().size();
    }

    @Override
    public void updateRouteInfo() {
        if(routes != null && mSelected < routes.size() && routes.get(mSelected) != null &&
                routes.get(mSelected).getTrafficInfoList() != null){
            List<TrafficInfo> trafficInfoList = routes.get(mSelected).getTrafficInfoList();
            for (TrafficInfo trafficInfo : trafficInfoList) {
                // Only marker-type entries are drawn. Each icon view is turned into a bitmap, and
                // its width and height go into the MarkerWrapper collected in mMarkerList.
                if(PriorityManager.isRouteInfoMarker(trafficInfo)) {
                    View view = BitmapUtils.createMarkerView(getContext(), PriorityManager.getIconResId(trafficInfo.getType()));
                    Marker marker = mMTMap.addMarker(new MarkerOptions()
                            .position(CoordinateUtils.toLatLng(trafficInfo.getLnglat()))
                            .anchor(0.5f, 0.5f)
                            .zIndex(143)
                            .icon(BitmapDescriptorFactory.fromView(view)));
                    LogUtils.d("route info marker update");
                    if(marker != null){
                        MarkerWrapper overlay = new MarkerWrapper(marker);
                        overlay.setWidth(view.getWidth());
                        overlay.setHeight(view.getHeight());
                        overlay.setAnchorX(0.5f);
                        overlay.setAnchorY(0.5f);
                        LogUtils.d("route info marker add list");
                        mMarkerList.add(overlay);
                    }
                }
            }
        }
    }

    @Override
    public void clearData() {
        // Empties the list in place rather than replacing it, which also empties any field sharing
        // the same object.
        if(routes != null) {
            routes.clear();
        }
    }

    @Override
    public void drawPolyline(int selected) {
        try{
            // Every route is drawn, with only the selected one flagged. Start and end markers use
            // the first and last points of the selected route.
            for (int i = 0; i < routes.size(); i++) {
                RidingRoute route = routes.get(i);
                if(route != null) {
                    List<LatLng> latLngs = route.getLatlngs();
                    drawRoadNamePolyline(route,i == selected );

                    if(latLngs != null && i == selected) {
                        updateStartEndMarker(latLngs.get(0), latLngs.get(latLngs.size() - 1));
                    }
                }
            }

            // Any exception thrown earlier in the loop skips this call and is only printed.
            drawDelayedPolyline();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void getRouteBounds(int selected) {
        try {
            // The bounds cover the points of every route, not just the selected one, plus the
            // start and end points when present. Any exception while parsing or building is
            // caught, and moveCamera is then skipped.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (int i = 0; i < routes.size(); i++) {
                List<LatLng> latLngs = routes.get(i).getLatlngs();
                if(latLngs != null) {
                    for (LatLng latLng : latLngs) {
                        builder.include(latLng);
                    }
                }
            }
            if(!TextUtils.isEmpty(startPoint)) {
                builder.include(MapUtils.strToLatlng(startPoint));
            }
            if(!TextUtils.isEmpty(endPoint)) {
                builder.include(MapUtils.strToLatlng(endPoint));
            }

            mLatLngBounds = builder.build();
            moveCamera();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void updateRoute(int selected, boolean isClickTab) {
        // isClickTab is not used; this repeats the guard and delegates to updateRoute(selected).
        if(getContext() == null || getActivity() == null || getActivity().isFinishing()) return ;
        updateRoute(selected);
    }

    @Override
    public void bubbleReport(int reportType, int routeType) {
        // reportType 0 sends a view event carrying routeType as the marker type, 1 sends a click
        // event, and other values send nothing.
        if (reportType == 0) {
            HashMap<String,Object> param = new HashMap<>();
            param.put("routetype","4");
            param.put("markertype",""+routeType);
            viewReport("b_ditu_xd5gafeq_mv",param);
        }else if (reportType== 1){
            clickReport("b_ditu_xd5gafeq_mc",null);
        }
    }

    @Override
    public void onCameraChangeFinish() {
        // Arrival-time detection runs only while the tab is shown and is stopped when hidden.
        if(!isHidden()) {
            startArriveTimeDetect();
        } else {
            stopArriveTimeDetect(false);
        }
    }

    /**
     * True when the selected route and its traffic-info list exist; findRouteInfoItem depends on
     * this before indexing.
     */
    private boolean hasTrafficInfo() {
        return routes != null && mSelected < routes.size() && routes.get(mSelected) != null &&
                routes.get(mSelected).getTrafficInfoList() != null;
    }

    @Override
    public void drawArriveMarker(){
        if(getActivity() == null || getActivity().isFinishing()
                || routes == null
                || routes.size() <= mSelected
                || routes.get(mSelected) == null) return;
        // The arrival time is formatted from the selected route's duration, and the destination
        // name is taken from the hosting MainRouteActivity.
        desAddressName = ((MainRouteActivity)getActivity()).getDestinationName();
        desArriveTime = TimeFormatUtils.formatArriveTime(routes.get(mSelected).getDuration());
        restartDetect();
        // Clearing pending callbacks first leaves only one delayed message 1 queued, posted 30000
        // ms after the latest call.
        mArriveTimeHandler.removeCallbacksAndMessages(null);
        mArriveTimeHandler.sendEmptyMessageDelayed(1,30000L);
    }

    /**
     * On this tab, taxi cost updates have no effect.
     */
    @Override
    public void updateTaxiCost(TaxiState taxiState) {

    }
}
