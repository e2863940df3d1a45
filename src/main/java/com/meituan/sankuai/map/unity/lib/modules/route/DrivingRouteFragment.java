/*
 * Shows driving routes on the map for the route screen and handles the response to a route
 * request. searchRoute asks DrivingViewModel for routes, and the LiveData observer set up in
 * onCreateView receives the result. On success it saves the trip to a history list, stores the
 * routes and calls updateRoute(0), which places start and end markers and fits the camera around
 * every route. drawRoutePolylines draws one line per route, with the selected one drawn on top
 * with traffic or single colors, an arrow texture and road-name labels from buildTexts. The
 * isRequesting flag lets only one request run at a time: searchRoute sets it and the observer
 * clears it.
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
import android.view.animation.PathInterpolator;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.base.BaseRouteMapViewFragment;
import com.meituan.sankuai.map.unity.lib.collision.CollisionDetector;
import com.meituan.sankuai.map.unity.lib.common.Constants;
import com.meituan.sankuai.map.unity.lib.models.route.DrivingRoute;
import com.meituan.sankuai.map.unity.lib.models.route.DrivingStep;
import com.meituan.sankuai.map.unity.lib.models.route.DrivingTmc;
import com.meituan.sankuai.map.unity.lib.modules.route.model.TaxiState;
import com.meituan.sankuai.map.unity.lib.modules.route.viewmodel.DrivingViewModel;
import com.meituan.sankuai.map.unity.lib.network.response.APIResponse;
import com.meituan.sankuai.map.unity.lib.preference.MapPreferences;
import com.meituan.sankuai.map.unity.lib.utils.CoordinateUtils;
import com.meituan.sankuai.map.unity.lib.utils.DistanceUtils;
import com.meituan.sankuai.map.unity.lib.utils.LineOffsetUtils;
import com.meituan.sankuai.map.unity.lib.utils.LogUtils;
import com.meituan.sankuai.map.unity.lib.utils.MapShowTypeUtils;
import com.meituan.sankuai.map.unity.lib.utils.TimeFormatUtils;
import com.sankuai.meituan.mapsdk.maps.MapUtils;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptorFactory;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;
import com.sankuai.meituan.mapsdk.maps.model.Polyline;
import com.sankuai.meituan.mapsdk.maps.model.PolylineOptions;
import com.sankuai.meituan.mapsdk.maps.model.animation.EmergeAnimation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DrivingRouteFragment extends BaseRouteMapViewFragment{

    /**
     * Routes from the last successful response, in response order; indices here match the tactics
     * views and the selected index mSelected.
     */
    private List<DrivingRoute> routes = new ArrayList<>();
    private DrivingViewModel drivingViewModel;
    /**
     * True when the response source equals "Gaode" ignoring case; drawRoutePolylines then draws
     * each route in one color instead of using its traffic segments.
     */
    private boolean isGaodeSource = false;
    /**
     * Set by searchRoute and cleared first thing in the observer, so calls to searchRoute made
     * while a request is pending return without doing anything.
     */
    private boolean isRequesting = false;

    /**
     * Puts the overseas flag, page info key and selected map source into the argument bundle under
     * fixed keys, which must match the keys the base fragment reads.
     */
    public static DrivingRouteFragment newInstance(boolean isOversea, String pageInfokey, String selected_source) {
        DrivingRouteFragment driving = new DrivingRouteFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("oversea_tag", isOversea);
        bundle.putString("page_info_key", pageInfokey);
        bundle.putString("map_source", selected_source);
        driving.setArguments(bundle);
        return driving;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mType = 1;
        View view = inflater.inflate(R.layout.fragment_driving, container, false);
        // The ViewModel is scoped to this fragment, so its routes LiveData lives as long as the
        // fragment does.
        drivingViewModel = ViewModelProviders.of(this).get(DrivingViewModel.class);
        initClickListener(view, false);
        routeOperation.setText(R.string.to_taxi);
        startNavigation.setText(R.string.start_navigation);
        // The observer is raw-typed, so onChanged casts the value to the response type before
        // handling it.
        drivingViewModel.getRoutes().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleRouteResponse((APIResponse<List<DrivingRoute>>) o);
            }

            public void handleRouteResponse(@Nullable APIResponse<List<DrivingRoute>> response) {
                // Cleared before any check, so a late or failed response still allows the next
                // search.
                isRequesting = false;
                // A success needs status 200, a non-empty result and a first route with positive
                // distance and duration; a first route of 0 m counts as a failure.
                if (response != null && response.result != null && response.status == 200
                        && response.result.size() > 0 && response.result.get(0) != null
                        && response.result.get(0).getDistance() > 0 && response.result.get(0).getDuration() > 0) {
                    // If the fragment is not visible the result is dropped: no history, no
                    // drawing, and routes keeps its old value.
                    if (!isVisible()) {
                        return;
                    }
                    MainRouteActivity activity = (MainRouteActivity) getActivity();
                    // Joins eight trip fields with "-->" into a single history key, for example
                    // origin name, destination name, both locations, both POI ids and both POI
                    // sources.
                    String currentInfo = new StringBuilder()
                            .append(activity.getOriginName()).append("-->")
                            .append(activity.getDestinationName()).append("-->")
                            .append(activity.getOriginLocation()).append("-->")
                            .append(activity.getDestinationLocation()).append("-->")
                            .append(activity.getPoiId(activity.getOriginLocation())).append("-->")
                            .append(activity.getPoiId(activity.getDestinationLocation())).append("-->")
                            .append(activity.getStartPoiSource()).append("-->")
                            .append(activity.getDestinationPoiSource()).toString();
                    // The stored "driving" list is read, changed by addAndRemoveHistoryPoi, then
                    // written back under the same key.
                    List<String> listhistories = MapPreferences.getInstance(getContext()).getStringList("driving");
                    addAndRemoveHistoryPoi(currentInfo, listhistories, activity);
                    MapPreferences.getInstance(getContext()).putStringList("driving", listhistories);

                    isGaodeSource = !TextUtils.isEmpty(response.source) && response.source.equalsIgnoreCase("Gaode");
                    // routes must be set before updateRoute(0), because getRouteBounds and the
                    // drawing code read it.
                    routes = response.result;
                    updateState(3, 605);
                    // Set before updateRoute so the drawing that follows hides the unselected
                    // lines and runs the emerge animation.
                    mIsShowAnim = true;
                    updateRoute(0);
                    reportDrivingView();
                    routeList = response.result;
                    routeSource = response.source;
                } else {
                    // During a refresh a failure only shows an error and keeps what is already
                    // drawn; otherwise the routes, lines and markers are cleared and the failure
                    // state gets the response status, or 2 when there is no response.
                    if (isRefreash) {
                        showError();
                    } else {
                        clearData();
                        clearLineAndMarker();
                        updateState(2, response == null ? 2 : response.status);
                        moveStartEndToCenter();
                        routeParamReport(1, 0);
                    }
                }
            }
        });

        // The taxi button reports a click event and then opens taxi booking through the activity,
        // but only while the activity is alive.
        routeOperation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null && !mActivity.isFinishing()) {
                    HashMap params = new HashMap<>();
                    params.put("routetype", "1");
                    params.put("tab_name", "\u9a7e\u8f66");
                    params.put("map-render", mActivity.getStatisticType());
                    clickReport("b_ditu_ghg0n4qi_mc", params);
                    mActivity.gotoTaxi(Constants.QCSC_MAP_CHANNEL_DRIVING);
                }
            }
        });
        routeException.setExceptionOnClickListener(this);
        // Called after this fragment's listeners and observer are set up.
        super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void updateTaxiCost(TaxiState taxiState){
        if(!taxiState.isValid()){
            routeOperation.setVisibility(View.GONE);
        } else {
            routeOperation.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            reportVisibleView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!isHidden()){
            reportVisibleView();
        }
    }

    /**
     * Reports that driving routes were displayed; it is called once per successful response.
     */
    private void reportDrivingView() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("routetype", "1");
        params.put("markertype", "");
        params.put("tab_name", "\u9a7e\u8f66");
        params.put("map-render", mActivity.getStatisticType());
        viewReport("b_ditu_oy4gsnl5_mv", params);
    }

    /**
     * Reports a view only while the taxi button is visible, so a hidden button produces no event.
     */
    private void reportVisibleView(){
        if(routeOperation != null && routeOperation.getVisibility() == View.VISIBLE) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("routetype", "1");
            params.put("tab_name", "\u9a7e\u8f66");
            params.put("map-render", mActivity.getStatisticType());
            viewReport("b_ditu_ghg0n4qi_mv", params);
        }
    }

    @Override
    public void onOtherNavigationClicked() {
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.showOtherMapList(1);
        }
    }

    @Override
    public void searchRoute() {
        if (isRequesting) {return;}
        isRequesting = true;
        drivingViewModel.requestRoute(mActivity.getGuidancePoint(startPoint),
                mActivity.getGuidancePoint(endPoint), mActivity.getPdcId(startPoint), mActivity.getPdcId(endPoint),
                mActivity.getPoiId(startPoint), mActivity.getPoiId(endPoint),
                mActivity.getStartPoiSource(), mActivity.getEndPoiSource(), MapShowTypeUtils.getShowTypeParam(mMapShowType),
                getLifecycle());
    }

    @Override
    public void updateBottomInfo() {
        updateTactics(routes.size());
        if (routes.size() == 1 && singleTacticsView != null) {
            singleTacticsView.initView(routes.get(0).getDuration(),
                    routes.get(0).getDistance(),
                    routes.get(0).getTraffic_lights(),
                    routes.get(0).getStrategy(), routes.get(0).getCost(), 0, true, 0, false);
        } else {
            for (int i = 0; i < routes.size(); i++) {
                if (i < mTacticsViews.size() && routes.get(i) != null) {
                    if (i == 0) {
                        mTacticsViews.get(i).initView(routes.get(i).getDuration(),
                                routes.get(i).getDistance(),
                                routes.get(i).getTraffic_lights(),
                                routes.get(i).getStrategy(), routes.get(i).getCost(), i, false, 0, true);
                        mTacticsViews.get(0).setSelected(true);
                    } else {
                        mTacticsViews.get(i).initView(routes.get(i).getDuration(),
                                routes.get(i).getDistance(),
                                routes.get(i).getTraffic_lights(),
                                routes.get(i).getStrategy(), routes.get(i).getCost(), i, false, 0, false);
                        mTacticsViews.get(i).setSelected(false);
                    }
                }
            }
        }
    }
    @Override
    public void updateBottomInfo(int index) {
        updateTactics(routes.size());
        if (routes.size() == 1 && singleTacticsView != null) {
            singleTacticsView.initView(routes.get(0).getDuration(),
                    routes.get(0).getDistance(),
                    routes.get(0).getTraffic_lights(),
                    routes.get(0).getStrategy(), routes.get(0).getCost(), 0, true, 0, false);
        } else {
            for (int i = 0; i < routes.size(); i++) {
                if (i < mTacticsViews.size() && routes.get(i) != null) {
                    if (i == index) {
                        mTacticsViews.get(i).initView(routes.get(i).getDuration(),
                                routes.get(i).getDistance(),
                                routes.get(i).getTraffic_lights(),
                                routes.get(i).getStrategy(), routes.get(i).getCost(), i, false, 0, true);
                    } else {
                        mTacticsViews.get(i).initView(routes.get(i).getDuration(),
                                routes.get(i).getDistance(),
                                routes.get(i).getTraffic_lights(),
                                routes.get(i).getStrategy(), routes.get(i).getCost(), i, false, 0, false);
                    }
                }
            }
        }
    }

    @Override
    public void updateRoute(int selected) {
        if (getContext() == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        mSelected = selected;
        clearLineAndMarker();
        routeParamReport(1, routes != null ? routes.size() : 0);
        try {
            updateFlagMarker(MapUtils.strToLatlng(startPoint),
                    MapUtils.strToLatlng(endPoint));
            getRouteBounds(mSelected);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearData(){
        if(routes != null){
            routes.clear();
        }
    }

    @Override
    public void drawPolyline(int selected){
        drawRoutePolylines(selected);
        drawDelayedPolyline();
    }

    @Override
    public void updateRoute(int index, boolean includeUserAction) {
        if (getContext() == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (includeUserAction) {
            clickReport("b_ditu_ksypbswh_mc", null);
        } else {
            clickReport("b_ditu_le9xr04n_mc", null);
        }
        updateRoute(index);
    }

    @Override
    public void addRouteInfoItem(List<CollisionDetector> list){}

    @Override
    public void updateRouteInfo() {
    }

    @Override
    public void bubbleReport(int type, int position){
        if (type == 0) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("routetype", "1");
            params.put("markertype", position+"");
            viewReport("b_ditu_xd5gafeq_mv", params);
        } else if (type == 1) {
            clickReport("b_ditu_xd5gafeq_mc", null);
        }
    }
    @Override
    public void bicycleValidChanged(boolean valid){}

    @Override
    public void getRouteBounds(int selected) {
        if (getContext() == null || routes == null) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < routes.size(); i++) {
            List<LatLng> linePoints = routes.get(i).getLatlngs();
            for (LatLng point : linePoints) {
                builder.include(point);
            }
        }
        if(MapUtils.strToLatlng(startPoint) != null){
            builder.include(MapUtils.strToLatlng(startPoint));
        }
        if(MapUtils.strToLatlng(endPoint) != null){
            builder.include(MapUtils.strToLatlng(endPoint));
        }
        mLatLngBounds = builder.build();
        moveCamera();
    }

    /**
     * Draws one polyline per route, treating index state as the selected route; null routes and
     * routes with fewer than two points are skipped. texts is built once up front, so texts[i]
     * lines up with routes[i].
     */
    public void drawRoutePolylines(int state) {
        if (getContext() == null) {
            return;
        }
        int defaultColor = -1;
        int color;
        PolylineOptions.Text[] texts = buildTexts(state);
        List<LatLng> linePoints = new ArrayList<>();
        for (int i = 0; i < routes.size(); i++) {
            DrivingRoute route = routes.get(i);
            if (route == null) {
                continue;
            }
            // Shadows the startPoint field; it is always 0 here, so the start marker below goes on
            // the line's first point.
            int startPoint = 0;
            int[] colorPoints = null;
            int[] colors = null;
            int[] borderColors = null;
            linePoints = route.getPolyline() != null ? route.getLatlngs() : null;

            if (isGaodeSource) {
                if (linePoints != null && linePoints.size() > 1) {
                    colors = new int[1];
                    colors[0] = LineOffsetUtils.getLineColor(defaultColor, (i != state));

                    // One slot holding the border color, like the one-slot arrays built for a single color below.
                    borderColors = new int[]{LineOffsetUtils.getBorderColor(defaultColor, (i != state))};

                    colorPoints = new int[1];
                    colorPoints[0] = linePoints.size() - 1;
                }
            } else {
                // Each traffic segment covers its points from polylineIdx onward, and its color
                // slot ends at the segment's last point. For example, polylineIdx 10 with pointCnt
                // 5 gives an end index of 14.
                if (route.getTmcs() != null && !route.getTmcs().isEmpty()) {
                    colors = new int[route.getTmcs().size()];
                    borderColors = new int[route.getTmcs().size()];
                    colorPoints = new int[route.getTmcs().size()];
                    for (int j = 0; j < route.getTmcs().size(); j++) {
                        DrivingTmc tmc = route.getTmcs().get(j);
                        if (tmc == null) {
                            continue;
                        }
                        color = DistanceUtils.INSTANCE.getTrafficColor(tmc.getLevel(), defaultColor);
                        colors[j] = LineOffsetUtils.getLineColor(color, (i != state));
                        borderColors[j] = LineOffsetUtils.getBorderColor(color, (i != state));

                        colorPoints[j] = tmc.getPolylineIdx() + tmc.getPointCnt() - 1;
                    }
                } else if (linePoints != null && linePoints.size() > 1) {
                    colors = new int[1];
                    colors[0] = LineOffsetUtils.getLineColor(defaultColor, (i != state));


                    borderColors = new int[1];
                    borderColors[0] = LineOffsetUtils.getBorderColor(defaultColor, (i != state));

                    colorPoints = new int[1];
                    colorPoints[0] = linePoints.size() - 1;
                }
            }

            if (linePoints == null || linePoints.size() < 2) {
                continue;
            }

            // The selected line gets z-index 100 and the others 99, so it is drawn above them, and
            // it also uses the wider selected dimension.
            int zIndex = i == state ? 100 : 99;
            int width = (i == state) ? getContext().getResources().getDimensionPixelSize(R.dimen.route_selected_width) : getContext().getResources().getDimensionPixelSize(R.dimen.route_un_selected_width);
            PolylineOptions lineOptions = new PolylineOptions()
                    .addAll(linePoints)
                    .width(width)
                    .avoidable(true)
                    .zIndex(zIndex)
                    .clickable(true);
            lineOptions.setLevel(2);
            lineOptions.setText(texts[i]);



            PolylineOptions.MultiColorPattern colorPatten = new PolylineOptions.MultiColorPattern()
                    .colors(colors, colorPoints)
                    .borderColors(borderColors)
                    .borderWidth(getContext().getResources().getDimensionPixelSize(R.dimen.border_line_width));


            // Only the selected line gets the dotted-line flag, the arrow texture and the start
            // and end markers, placed on its first and last points.
            if (i == state) {
                lineOptions.setDottedLine(true);
                colorPatten.arrowTexture(BitmapDescriptorFactory.fromResource(R.drawable.polyline_arrow_large));
                updateStartEndMarker(linePoints.get(startPoint), linePoints.get(linePoints.size() - 1));
            }

            lineOptions.pattern(colorPatten);

            // While the animation is on, only the selected line is added visible and the others
            // are hidden.
            if (mIsShowAnim) {
                lineOptions.visible(i == state);
            }
            Polyline line = mMTMap.addPolyline(lineOptions);
            // A null line is logged and skipped, so mPolylineList holds only lines that were
            // actually added.
            if (line == null) {
                LogUtils.d("polyline is null");
                continue;
            }
            mPolylineList.add(line);
            if (mIsShowAnim) {
                // The line grows from the route's start point over 560 ms; the control points
                // (0,0) and (0.58,1) make it start fast and slow down at the end.
                EmergeAnimation emergeAnimation = new EmergeAnimation(CoordinateUtils.toLatLng(route.getStartPoint()));
                emergeAnimation.setDuration(560);
                PathInterpolator pathInterpolator = new PathInterpolator(0, 0, 0.58f, 1);
                emergeAnimation.setInterpolator(pathInterpolator);
                line.startAnimation(emergeAnimation, linePoints.get(0));
            }

            // The selected line's points are handed to the activity.
            if (i == state && getActivity() != null && !getActivity().isFinishing()) {
                ((MainRouteActivity) getActivity()).updateLinePoint(linePoints);
            }
        }
    }

    /**
     * For each route, collects the start index of every step plus the end index of the last step,
     * along with each step's road name. For example, steps starting at 0 (3 points) and 2 (4
     * points) give indices [0, 2, 5] and two titles. Null routes leave a null slot, and the
     * selected route's label is built with the selected flag.
     */
    private PolylineOptions.Text[] buildTexts(int state) {
        PolylineOptions.Text[] texts = new PolylineOptions.Text[routes.size()];

        for (int i = 0; i < routes.size(); i++) {
            DrivingRoute route = routes.get(i);
            if (route == null) {
                continue;
            }
            List<Integer> pointIdxs = new ArrayList<>();
            List<String> stepTitles = new ArrayList<>();
            if (route.getSteps() != null && !route.getSteps().isEmpty()) {
                for (int j = 0; j < route.getSteps().size(); j++) {
                    DrivingStep step = route.getSteps().get(j);
                    if (step == null) {
                        continue;
                    }
                    pointIdxs.add(step.getPolylineIndex());
                    if (j == route.getSteps().size() - 1) {
                        pointIdxs.add(step.getPolylineIndex() + step.getPointCount() - 1);
                    }
                    stepTitles.add(step.getRoad());
                }
            }
            texts[i] = getTextOption(pointIdxs, stepTitles, (i == state));
        }

        return texts;
    }

    @Override
    public void onCameraChangeFinish() {
        if (!isHidden()) {
            startArriveTimeDetect();
        } else {
            stopArriveTimeDetect(false);
        }
    }

    @Override
    public void drawArriveMarker() {
        if (getActivity() == null || getActivity().isFinishing() ||
                routes == null || routes.size() <= mSelected || routes.get(mSelected) == null) {
            return;
        }
        desAddressName = ((MainRouteActivity)getActivity()).getDestinationName();
        desArriveTime = TimeFormatUtils.formatDuration(routes.get(mSelected).getDuration());
        stopArriveTimeDetect(true);
        if (!mIsFirstRoute) {
            startArriveTimeDetect();
        }
        mArriveTimeHandler.removeCallbacksAndMessages(null);
        mArriveTimeHandler.sendEmptyMessageDelayed(1, 30000L);
    }
}
