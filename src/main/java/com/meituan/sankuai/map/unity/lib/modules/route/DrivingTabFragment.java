/*
 * Drives the driving-route tab. A search goes out through a fragment-scoped view model, and the
 * LiveData observer passes each response to handleRouteResult. On success, that method saves a
 * route-history entry, stores the routes and redraws the map through a lazily created
 * DrivingRouteOverlay. It also fills the tactics views and asks for the destination's AOI and
 * parking data. The fields routes, mSelected, overlay, poiClicked and the selected via marker are
 * shared state read by the map, camera, marker and card callbacks. Call order matters: searchRoute
 * sets requesting until a response clears it, and updateRoute reads routes only after
 * handleRouteResult has replaced it.
 */
package com.meituan.sankuai.map.unity.lib.modules.route;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.base.BaseRouteTabFragment;
import com.meituan.sankuai.map.unity.lib.collision.CollisionItem;
import com.meituan.sankuai.map.unity.lib.common.Constants;
import com.meituan.sankuai.map.unity.lib.manager.DynamicMapViewModel;
import com.meituan.sankuai.map.unity.lib.models.geo.DynamicMapGeoJson;
import com.meituan.sankuai.map.unity.lib.models.poi.POI;
import com.meituan.sankuai.map.unity.lib.models.route.DrivingRoute;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.RouteBounds;
import com.meituan.sankuai.map.unity.lib.modules.overlay.DrivingRouteOverlay;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.MultiCardFragment;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.CardResultBean;
import com.meituan.sankuai.map.unity.lib.modules.route.model.CarParkDetail;
import com.meituan.sankuai.map.unity.lib.modules.route.model.TaxiState;
import com.meituan.sankuai.map.unity.lib.modules.route.viewmodel.AoiViewModel;
import com.meituan.sankuai.map.unity.lib.modules.route.viewmodel.DrivingViewModel;
import com.meituan.sankuai.map.unity.lib.modules.unitymap.UnityMapListener;
import com.meituan.sankuai.map.unity.lib.modules.unitymap.model.MapElements;
import com.meituan.sankuai.map.unity.lib.network.response.APIResponse;
import com.meituan.sankuai.map.unity.lib.overlay.MarkerBean;
import com.meituan.sankuai.map.unity.lib.preference.RoutePreference;
import com.meituan.sankuai.map.unity.lib.statistics.Statistics2;
import com.meituan.sankuai.map.unity.lib.utils.LatLngUtils;
import com.meituan.sankuai.map.unity.lib.utils.MarkerViewFactory;
import com.meituan.sankuai.map.unity.lib.utils.OnSingleClickListener;
import com.meituan.sankuai.map.unity.lib.utils.PixelUtils;
import com.meituan.sankuai.map.unity.lib.utils.RouteUtils;
import com.meituan.sankuai.map.unity.lib.utils.TimeUtils;
import com.meituan.sankuai.map.unity.lib.views.unitymap.CardBackgroundView;
import com.sankuai.meituan.mapsdk.maps.MapUtils;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptorFactory;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.MapPoi;
import com.sankuai.model.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Route tab for driving; the base class supplies the shared map state (startPoint, endPoint,
 * mVias, mSelected, view models, tactics views), and this class overrides its hooks for
 * driving-specific drawing, parking cards and via-marker selection.
 */
public class DrivingTabFragment extends BaseRouteTabFragment {

    /**
     * Created in onCreateView; its route LiveData is the only path by which results reach
     * handleRouteResult.
     */
    private DrivingViewModel drivingViewModel;

    /**
     * Routes from the last successful response; updateRoute, the tactics views, drawArriveMarker
     * and the parking card all index into it with mSelected, and clearData empties it in place.
     */
    private List<DrivingRoute> routes = new ArrayList<>();

    /**
     * Set by searchRoute and cleared at the start of handleRouteResult whatever the outcome, so at
     * most one driving request is outstanding.
     */
    private boolean requesting = false;

    private boolean resumed = true;

    private boolean pendingRefresh = false;

    /**
     * Becomes true once the parking card is opened; while true, the destination info window and
     * end-marker bounds are no longer produced. searchRoute resets it only for a non-refresh
     * search when isChangeTipsState holds.
     */
    private boolean poiClicked = false;

    /**
     * The via marker currently drawn with the selected icon; it and selectedMarkerId are always
     * set and cleared together, with "" and null meaning nothing is selected.
     */
    private MarkerBean selectedMarker;

    private String selectedMarkerId = "";

    /**
     * Draws the route lines and endpoint markers; it can stay null when mRouteFragmentsViewModel
     * is missing, which is why every use checks for null and updateOverlay and updateStartEnd
     * create it on demand.
     */
    private DrivingRouteOverlay overlay;

    /**
     * Passes the values through setArguments, so the framework restores them with the fragment
     * when it is recreated; nothing in this class reads them back.
     */
    public static DrivingTabFragment newInstance(boolean isOversea, String pageInfoKey, String mapSource, int topPadding) {
        DrivingTabFragment drivingTabFragment = new DrivingTabFragment();
        Bundle args = new Bundle();
        args.putBoolean("oversea_tag", isOversea);
        args.putString("page_info_key", pageInfoKey);
        args.putString("map_source", mapSource);
        args.putInt("extra_top_padding", topPadding);
        drivingTabFragment.setArguments(args);
        return drivingTabFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The same 1 is sent as "routetype" in every report here and passed to setRouteType in
        // syncRouteType.
        mType = 1;
        View rootView = inflater.inflate(R.layout.fragment_driving, container, false);

        // The inherited view fields and view models are assigned before initClickListener and
        // super.onCreateView run, so any use those calls make of them finds them set.
        cardBackgroundView = (CardBackgroundView) rootView.findViewById(R.id.driving_route_card_background);
        llEndGuide = (LinearLayout) rootView.findViewById(R.id.ll_end_guide);
        tvEndGuide = (TextView) rootView.findViewById(R.id.tv_end_guide);

        // ViewModelProviders.of(this) scopes each view model to this fragment, so the instances
        // outlive configuration changes but are not shared with other tabs.
        drivingViewModel = ViewModelProviders.of(this).get(DrivingViewModel.class);
        mAoiViewModel = ViewModelProviders.of(this).get(AoiViewModel.class);
        mAoiViewModel.setLifecycle(getLifecycle());
        mDynamicMapViewModel = ViewModelProviders.of(this).get(DynamicMapViewModel.class);

        initClickListener(rootView, false);

        // Simulated navigation stays hidden while the taxi entry starts visible; updateTaxiCost
        // hides it later when the taxi state is invalid.
        tvSimulateNavi.setVisibility(View.GONE);
        routeOperation.setVisibility(View.VISIBLE);
        // Observing with the fragment as lifecycle owner means responses are delivered only while
        // the fragment is at least started, and the observer is dropped on destroy.
        drivingViewModel.getRouteData().observe(this, new Observer<APIResponse<List<DrivingRoute>>>() {
            @Override
            public void onChanged(@Nullable APIResponse<List<DrivingRoute>> listAPIResponse) {
                onResponse(listAPIResponse);
            }

            public void onResponse(@Nullable APIResponse<List<DrivingRoute>> data) {
                handleRouteResult(data);
            }
        });

        tvSimulateNavi.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

            }
        });


        // The taxi entry does nothing once the activity is finishing or the shared view model is
        // absent; otherwise it reports the click with the current render type and opens the taxi
        // page on the driving channel.
        routeOperation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null || getActivity().isFinishing() || mRouteFragmentsViewModel == null) {
                    return;
                }
                HashMap<String, Object> labMap = new HashMap<>();
                labMap.put("routetype", "1");
                labMap.put("tab_name", "驾车");
                labMap.put("mapsource", mMapSource);
                labMap.put("map-render", RouteRenderUtils.renderType(mRouteFragmentsViewModel.getMapRenderType()));
                clickReport("b_ditu_ghg0n4qi_mc", labMap);
                mRouteFragmentsViewModel.openTaxiPage(Constants.QCSC_MAP_CHANNEL_DRIVING);
            }
        });

        addAoiAndParkObserver();
        addDynamicSearchObserver();
        initBottomDoorView(rootView);

        routeException.setExceptionOnClickListener(this);

        // The marker view provider is attached only when the shared view model exists;
        // onHiddenChanged later swaps it in and out as the tab shows and hides.
        if (mRouteFragmentsViewModel != null) {
            mRouteFragmentsViewModel.setMapListener(markerViewProvider);
        }

        // The overlay may remain null here; updateOverlay and updateStartEnd create it once the
        // shared view model is available.
        if (mRouteFragmentsViewModel != null) {
            overlay = new DrivingRouteOverlay(getContext(), mRouteFragmentsViewModel.getMapController());
        }

        // The base onCreateView runs last and its return value is discarded; the layout inflated
        // above is what the fragment shows.
        super.onCreateView(inflater, container, savedInstanceState);

        return rootView;
    }

    /**
     * Both the normal and selected views inflate the same parking-marker layout and ignore
     * markerName, so the view itself looks the same in either state.
     */
    private UnityMapListener markerViewProvider = new UnityMapListener() {
        @Override
        public View createMarkerView(String markerName) {
            View markerView = View.inflate(getContext(), R.layout.map_car_park_marker, null);
            return markerView;
        }

        @Override
        public View createSelectedMarkerView(String markerName) {
            View markerView = View.inflate(getContext(), R.layout.map_car_park_marker, null);
            return markerView;
        }
    };

    /**
     * A response counts as success only with status 200, a non-empty result and a non-null first
     * route with positive distance and duration; a 200 response whose first route has distance 0.0
     * takes the failure branch. On success while the fragment is invisible, it returns after
     * clearing requesting and leaves the old routes in place.
     */
    private void handleRouteResult(@Nullable APIResponse<List<DrivingRoute>> data) {
        requesting = false;
        if (data != null && data.result != null && data.status == 200 && data.result.size() > 0
                && data.result.get(0) != null
                    && data.result.get(0).getDistance() > 0.0 && data.result.get(0).getDuration() > 0.0) {
            if (!isVisible()) {
                return;
            }
            if (mRouteFragmentsViewModel == null) {
                return;
            }
            // Builds the history entry from eight fields joined by "-->": start name, end name,
            // start location, end location, their two POI ids, route strategy and history extra.
            String history = mRouteFragmentsViewModel.getStartName() + "-->" + mRouteFragmentsViewModel.getEndName()
                    + "-->" + mRouteFragmentsViewModel.getStartLocation() + "-->" + mRouteFragmentsViewModel.getEndLocation()
                    + "-->" + mRouteFragmentsViewModel.getPoiId(mRouteFragmentsViewModel.getStartLocation()) + "-->" + mRouteFragmentsViewModel.getPoiId(mRouteFragmentsViewModel.getEndLocation())
                    + "-->" + mRouteFragmentsViewModel.getRouteStrategy() + "-->" + mRouteFragmentsViewModel.getHistoryExtra();
            // Vias are appended as a Gson JSON array only when there are any, so entries have
            // eight segments without vias and nine with them.
            if (mVias != null && mVias.size() > 0) {
                Gson gson = new Gson();
                String viaJson = gson.toJson(mVias);
                history = history + "-->" + viaJson;
            }
            // putStringList stores the same list object that was read, so any change
            // addAndRemoveHistoryPoi makes to the "driving" list must be in place.
            List<String> historyList = RoutePreference.getInstance(getContext()).getStringList("driving");
            addAndRemoveHistoryPoi(history, historyList);
            RoutePreference.getInstance(getContext()).putStringList("driving", historyList);
            // routes must be replaced before updateRoute(0), because updateOverlay and the
            // end-guide lookup inside it read this field.
            routes = data.result;

            updateState(3, 605);
            // The overlay receives showAnimation(true) before updateRoute(0) redraws it through
            // updateOverlay, and the first route is the one shown.
            showAnimation(true);
            queryAoiByEndPoint();
            updateRoute(0);

            reportDrivingView();

            // After this assignment, routes and routeList point at the same list object, so
            // clearData's clear() empties both.
            routeList = data.result;
            routeSource = data.source;
        } else {
            // During a refresh, a failure only shows the error and keeps the routes already drawn.
            if (isRefreash) {
                showError();
            } else {
                // A first-time failure wipes routes and map objects, then redraws the overlay with
                // the now empty list and centres on the endpoints. The state code is 2 for a null
                // response and the response status otherwise, so a 500 response passes 500.
                clearData();
                clearLineAndMarker();
                updateState(2, data == null ? 2 : data.status);
                updateOverlay();
                moveStartEndToCenter();
                routeParamReport(1, 0);
            }
        }
    }


    @Override
    public void bicycleValidChanged(boolean isValid) {

    }

    /**
     * Expects a non-null taxiState; the taxi entry is visible exactly when it reports valid, and
     * reportOperationView reads that visibility.
     */
    @Override
    public void updateTaxiCost(TaxiState taxiState) {
        if (!taxiState.isValid()) {
            routeOperation.setVisibility(View.GONE);
        } else {
            routeOperation.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tabs are shown and hidden rather than replaced. Showing re-registers the marker provider,
     * reports the taxi-entry exposure and starts the traffic presenter. Hiding passes null to the
     * map listener and stops and clears traffic.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            if (mRouteFragmentsViewModel != null) {
                mRouteFragmentsViewModel.setMapListener(markerViewProvider);
            }
            reportOperationView();
            if (mTrafficPresenter != null) {
                mTrafficPresenter.start();
            }
        } else {
            if (mRouteFragmentsViewModel != null) {
                mRouteFragmentsViewModel.setMapListener(null);
            }
            if (mTrafficPresenter != null) {
                mTrafficPresenter.stop();
                mTrafficPresenter.clear();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A tab that is resumed while hidden neither reports nor starts traffic; onHiddenChanged
        // handles that once it is shown.
        if (!isHidden()) {
            reportOperationView();
            if (mTrafficPresenter != null) {
                mTrafficPresenter.start();
            }
        }
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Exposure report for a freshly drawn route set, sent from handleRouteResult with an empty
     * marker type.
     */
    private void reportDrivingView() {
        if (mRouteFragmentsViewModel == null) {
            return;
        }
        HashMap<String, Object> labMap = new HashMap<>();
        labMap.put("routetype", "1");
        labMap.put("markertype", "");
        labMap.put("tab_name", "驾车");
        labMap.put("map-render", RouteRenderUtils.renderType(mRouteFragmentsViewModel.getMapRenderType()));
        viewReport("b_ditu_oy4gsnl5_mv", labMap);
    }

    private void reportOperationView() {
        if (mRouteFragmentsViewModel == null) {
            return;
        }
        // The exposure is counted only while the taxi entry is visible, so an invalid taxi state
        // sends nothing.
        if (routeOperation != null && routeOperation.getVisibility() == View.VISIBLE) {
            HashMap<String, Object> labMap = new HashMap<>();
            labMap.put("routetype", "1");
            labMap.put("tab_name", "驾车");
            labMap.put("map-render", RouteRenderUtils.renderType(mRouteFragmentsViewModel.getMapRenderType()));
            viewReport("b_ditu_ghg0n4qi_mv", labMap);
        }
    }

    @Override
    public void syncRouteType() {
        if (getActivity() == null || getActivity().isFinishing() || mRouteFragmentsViewModel == null) {
            return;
        }
        mRouteFragmentsViewModel.setRouteType(1);
    }

    /**
     * A call made while a request is outstanding is dropped. The flag is set only after the
     * view-model check, so a missing view model never leaves requesting stuck at true. The request
     * carries formatted start and end locations, names, POI ids, strategy, extra params, render
     * parameter and this fragment's lifecycle.
     */
    @Override
    public void searchRoute() {
        if (requesting) {
            return;
        }
        if (mRouteFragmentsViewModel == null) {
            return;
        }
        requesting = true;
        drivingViewModel.requestDrivingRoute(mRouteFragmentsViewModel.formatLocation(startPoint), mRouteFragmentsViewModel.formatLocation(endPoint),
                mRouteFragmentsViewModel.getPointName(startPoint), mRouteFragmentsViewModel.getPointName(endPoint),
                mRouteFragmentsViewModel.getPoiId(startPoint), mRouteFragmentsViewModel.getPoiId(endPoint),
                mRouteFragmentsViewModel.getRouteStrategy(), mRouteFragmentsViewModel.getExtraParams(), RouteUtils.getRenderParam(mRouteFragmentsViewModel.getMapRenderType()), getLifecycle());

        // A refresh keeps poiClicked as it was, so an opened parking card still suppresses the
        // destination info window afterwards.
        if(!isRefreash && isChangeTipsState) {
            poiClicked = false;
        }
    }

    @Override
    public void addRouteInfoItem(List<CollisionItem> collisionItemList) {

    }

    @Override
    public void updateRouteInfo() {

    }

    /**
     * With exactly one route and a single-route view present, that view is filled without
     * highlight. Otherwise each route fills the tactics view at the same index, only while views
     * remain: three routes with two views fill two. Index 0 is highlighted and selected, and the
     * rest are deselected.
     */
    @Override
    public void updateBottomInfo() {
        updateTactics(routes.size());
        // When routes has one entry but singleTacticsView is null, the loop below fills
        // mTacticsViews instead.
        if (routes.size() == 1 && singleTacticsView != null) {
            singleTacticsView.initView(routes.get(0).getDuration(), routes.get(0).getDistance(), routes.get(0).getTraffic_lights(),
                routes.get(0).getStrategy(), routes.get(0).getCost(), 0, true, 0, false);
        } else {
            for (int i = 0; i < routes.size(); i++) {
                if (i < mTacticsViews.size() && routes.get(i) != null) {
                    if (i == 0) {
                        mTacticsViews.get(i).initView(routes.get(i).getDuration(), routes.get(i).getDistance(), routes.get(i).getTraffic_lights(),
                            routes.get(i).getStrategy(), routes.get(i).getCost(), i, false, 0, true);
                        mTacticsViews.get(0).setSelected(true);
                    } else {
                        mTacticsViews.get(i).initView(routes.get(i).getDuration(), routes.get(i).getDistance(), routes.get(i).getTraffic_lights(),
                            routes.get(i).getStrategy(), routes.get(i).getCost(), i, false, 0, false);
                        mTacticsViews.get(i).setSelected(false);
                    }
                }
            }
        }
    }

    /**
     * Same filling rules as the no-argument form, but the highlight flag follows selected, and
     * each view's selected state is left as it was.
     */
    @Override
    public void updateBottomInfo(int selected) {
        updateTactics(routes.size());
        if (routes.size() == 1 && singleTacticsView != null) {
            singleTacticsView.initView(routes.get(0).getDuration(), routes.get(0).getDistance(), routes.get(0).getTraffic_lights(),
                routes.get(0).getStrategy(), routes.get(0).getCost(), 0, true, 0, false);
        } else {
            for (int i = 0; i < routes.size(); i++) {
                if (i < mTacticsViews.size() && routes.get(i) != null) {
                    if (i == selected) {
                        mTacticsViews.get(i).initView(routes.get(i).getDuration(), routes.get(i).getDistance(), routes.get(i).getTraffic_lights(),
                            routes.get(i).getStrategy(), routes.get(i).getCost(), i, false, 0, true);
                    } else {
                        mTacticsViews.get(i).initView(routes.get(i).getDuration(), routes.get(i).getDistance(), routes.get(i).getTraffic_lights(),
                            routes.get(i).getStrategy(), routes.get(i).getCost(), i, false, 0, false);
                    }
                }
            }
        }
    }

    /**
     * mSelected is recorded first because getRouteBounds, drawArriveMarker and the parking card
     * read it. The map is cleared and every route redrawn before the camera moves. An index
     * outside routes throws from routes.get after the flag markers and camera are done, and the
     * catch only prints the trace.
     */
    @Override
    public void updateRoute(int selected) {
        if (getContext() == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        mSelected = selected;
        clearLineAndMarker();
        updateOverlay();

        routeParamReport(1, routes != null ? routes.size() : 0);
        try {
            updateFlagMarker(MapUtils.strToLatlng(startPoint), MapUtils.strToLatlng(endPoint));
            getRouteBounds(mSelected);
            if (routes.get(selected) != null && routes.get(selected).getRouteEndMsg() != null) {
                updateRouteGuide(routes.get(selected).getRouteEndMsg().getEndGuide());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the overlay if the shared view model is now available, then hands it the full route
     * list, endpoints and vias; with an empty list after clearData it still receives the
     * endpoints.
     */
    private void updateOverlay() {
        if (overlay == null) {
            if (mRouteFragmentsViewModel != null) {
                overlay = new DrivingRouteOverlay(getContext(), mRouteFragmentsViewModel.getMapController());
            }
        }
        if (overlay != null) {
            overlay.updateRoutes(routes, startPoint, endPoint, mVias);
        }
    }

    /**
     * Clears the list in place rather than replacing it, so any other reference to this list sees
     * it emptied.
     */
    @Override
    public void clearData() {
        if (routes != null) {
            routes.clear();
        }
        clearDymamicData();
    }

    @Override
    public void drawPolyline(int selected) {
        if (overlay != null) {
            overlay.drawPolyline(selected);
        }
    }

    /**
     * The camera moves even when the overlay is null, using whatever mLatLngBounds already held.
     */
    @Override
    public void getRouteBounds(int selected) {
        if (overlay != null) {
            mLatLngBounds = overlay.getRouteBounds(selected);
        }
        moveCamera();
    }

    /**
     * resetSelect only chooses which click event key is reported; both cases then redraw with
     * position as the selected route.
     */
    @Override
    public void updateRoute(int position, boolean resetSelect) {
        if (getContext() == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        HashMap<String, Object> labMap = new HashMap<>();
        labMap.put("mapsource", mMapSource);
        String keyName = (resetSelect) ? "b_ditu_ksypbswh_mc" : "b_ditu_le9xr04n_mc";
        clickReport(keyName, labMap);
        updateRoute(position);
    }

    /**
     * Type 0 sends an exposure carrying markerType, type 1 a click with no labels, and any other
     * type sends nothing.
     */
    @Override
    public void bubbleReport(int type, int markerType) {
        if (type == 0) {
            //mv
            HashMap<String, Object> labMap = new HashMap<>();
            labMap.put("routetype", "1");
            labMap.put("markertype", markerType + "");
            viewReport("b_ditu_xd5gafeq_mv", labMap);
        } else if (type == 1) {
            //mc
            clickReport("b_ditu_xd5gafeq_mc", null);
        }
    }

    @Override
    public void showInfoWindow() {
        // Requires, in order: no parking card opened yet, AOI geometry and a non-empty parking
        // list loaded, a destination, and the shared view model. onCameraChangeFinish and
        // onAoiBack use the same check.
        if (!poiClicked && mAOIGeoJson != null && !CollectionUtils.isEmpty(mParkDetail)
            && !TextUtils.isEmpty(endPoint) && mRouteFragmentsViewModel != null) {
            if (endMarkerId != null) {
                mRouteFragmentsViewModel.showMarkerInfoWindow(endMarkerId);
                Statistics2.statistics.reportView(mMapSource, "b_ditu_tignyvyy_mv", mRouteFragmentsViewModel.getCid(), null);
            }
        }
    }

    /**
     * End-marker bounds are recomputed after every camera change because their size in degrees
     * depends on zoom. Arrival-time detection runs only while the tab is visible.
     */
    @Override
    public void onCameraChangeFinish() {
        if (!isHidden()) {
            if (!poiClicked && mAOIGeoJson != null && !CollectionUtils.isEmpty(mParkDetail)
                    && !TextUtils.isEmpty(endPoint) && mRouteFragmentsViewModel != null) {
                updateEndMarkerBounds();
            }
            startArriveTimeDetect();
        } else {
            stopArriveTimeDetect(false);
        }
    }

    /**
     * Returns unless mSelected indexes a non-null route. The arrival time comes from that route's
     * duration, and detection restarts only when mIsFirstRoute is false.
     */
    @Override
    public void drawArriveMarker() {
        if (getActivity() == null || getActivity().isFinishing() || mRouteFragmentsViewModel == null
            || routes == null || routes.size() <= mSelected || routes.get(mSelected) == null) {
            return;
        }

        desAddressName = mRouteFragmentsViewModel.getEndName();
        desArriveTime = TimeUtils.getArriveTime(routes.get(mSelected).getDuration());

        if (routes.get(mSelected).getRouteEndMsg() != null) {
            endDoorInfo = routes.get(mSelected).getRouteEndMsg().getEndDoorInfo();
        }

        stopArriveTimeDetect(true);
        if (!mIsFirstRoute) {
            startArriveTimeDetect();
        }

        // Removing every pending callback first leaves exactly one message 1 queued, delivered
        // after 30 * 1000 = 30000 ms.
        mArriveTimeHandler.removeCallbacksAndMessages(null);
        mArriveTimeHandler.sendEmptyMessageDelayed(1, 30 * 1000);
    }

    /**
     * Measures freshly inflated end-marker and parking-label views with UNSPECIFIED specs to get
     * their natural pixel size, then converts pixels to degrees at the current zoom. The result
     * replaces mBoundsList with one box sitting above the end marker, centred on its longitude.
     */
    private void updateEndMarkerBounds() {
        if (mRouteFragmentsViewModel == null) {
            return;
        }
        LatLng endMarkerLatLng = MapUtils.strToLatlng(endPoint);
        //地图移动时更新endMarkerBounds
        View endMarkerView = MarkerViewFactory.createIconView(getContext(), R.drawable.ic_end_marker);
        endMarkerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        double endMarkerHeight = PixelUtils.pixelToLatitudeSpan(mRouteFragmentsViewModel.getZoomLevel(), endMarkerView.getMeasuredHeight());

        View aoiLabel = View.inflate(getContext(), R.layout.map_car_park_marker, null);
        aoiLabel.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        double aoiLabelWidth = PixelUtils.pixelToLongitudeSpan(mRouteFragmentsViewModel.getZoomLevel(), aoiLabel.getMeasuredWidth());
        double aoiLabelHeight = PixelUtils.pixelToLatitudeSpan(mRouteFragmentsViewModel.getZoomLevel(), aoiLabel.getMeasuredHeight());

        int labelMargin = getContext().getResources().getDimensionPixelSize(R.dimen.transit_marker_name_padding);
        double pixel = PixelUtils.pixelToLatitudeSpan(mRouteFragmentsViewModel.getZoomLevel(), labelMargin);

        // With latitude 30, marker height 0.0004, label height 0.0003 and margin 0.0001, bottom is
        // 30.0005 and top is 30.0008: the label box starts one margin above the marker's top.
        double top = endMarkerLatLng.latitude + endMarkerHeight + aoiLabelHeight + pixel;
        double bottom = endMarkerLatLng.latitude + pixel + endMarkerHeight;
        double left = endMarkerLatLng.longitude - aoiLabelWidth / 2;
        double right = endMarkerLatLng.longitude + aoiLabelWidth / 2;

        RouteBounds bounds = new RouteBounds(left, right, bottom, top);
        mBoundsList.clear();
        mBoundsList.add(bounds);
    }

    @Override
    public void onAoiBack() {
        // Same visibility check as showInfoWindow; besides showing the window it refreshes the
        // label bounds and restarts arrival-time detection unless this is the first route.
        if (!poiClicked && mAOIGeoJson != null && !CollectionUtils.isEmpty(mParkDetail)
                && !TextUtils.isEmpty(endPoint) && mRouteFragmentsViewModel != null) {
            if (endMarkerId != null) {
                updateEndMarkerBounds();
                mRouteFragmentsViewModel.showMarkerInfoWindow(endMarkerId);
                Statistics2.statistics.reportView(mMapSource, "b_ditu_tignyvyy_mv", mRouteFragmentsViewModel.getCid(), null);
                stopArriveTimeDetect(true);
                if (!mIsFirstRoute) {
                    startArriveTimeDetect();
                }
            }
        }
    }

    /**
     * The AOI geometry and parking list are nulled before the query, so the info-window checks
     * fail until new data arrives. If endPoint does not parse, nothing is queried and the old data
     * stays.
     */
    protected void queryAoiByEndPoint() {
        if (mRouteFragmentsViewModel == null) {
            return;
        }
        LatLng endMarkerLatLng = MapUtils.strToLatlng(endPoint);
        if (endMarkerLatLng != null) {
            mAOIGeoJson = null;
            mParkDetail = null;
            mAoiViewModel.queryAoi(mRouteFragmentsViewModel.getPoiId(endPoint), endMarkerLatLng.longitude, endMarkerLatLng.latitude);
        }
    }

    /**
     * Returns a new GeoJSON holding only the features the parking card needs, keeping the original
     * type. Each feature is deep-copied, so adding icon-allow-overlap never alters mAOIGeoJson,
     * which onFragmentReShow pushes to the map unchanged. With features a (role "1"), b and c, and
     * parks whose mids include only c, the result holds a and c.
     */
    private DynamicMapGeoJson filterFeatures(DynamicMapGeoJson originalAoiGeoJson) {
        if (originalAoiGeoJson == null || originalAoiGeoJson.getFeatures() == null) {
            return null;
        }
        JsonArray originalFeatures = originalAoiGeoJson.getFeatures();
        JsonArray filteredFeatures = new JsonArray();

        for (int i = 0; i < originalFeatures.size(); ++i) {
            JsonObject feature = originalFeatures.get(i).getAsJsonObject().deepCopy();
            String mid = feature.get("id").getAsString();
            JsonObject properties = feature.get("properties").getAsJsonObject();
            String role = properties.get("role").getAsString();
            // role为1的要素总是保留
            if ("1".equals(role)) {
                filteredFeatures.add(feature);
                continue;
            }
            // A non-role-"1" feature survives only when its id equals some park's mid; the break
            // stops duplicates when several parks share a mid.
            for (CarParkDetail item : mParkDetail) {
                if (mid.equals(item.getMid())) {
                    properties.addProperty("icon-allow-overlap", true);
                    filteredFeatures.add(feature);
                    break;
                }
            }
        }
        DynamicMapGeoJson aoiGeoJson = new DynamicMapGeoJson();
        aoiGeoJson.setFeatures(filteredFeatures);
        aoiGeoJson.setType(originalAoiGeoJson.getType());
        return aoiGeoJson;
    }

    /**
     * Does nothing without parking data or the shared view model. Each park becomes a card item
     * with its straight-line distance from the destination, rounded up, so 12.3 is stored as "13";
     * parks whose location does not parse get no distance.
     */
    @Override
    public void onParkPoiClick(String parkId) {
        if (!CollectionUtils.isEmpty(mParkDetail) && mRouteFragmentsViewModel != null) {
            poiClicked = true;
            MapElements mapElements = new MapElements();
            ArrayList<CardResultBean.PoiDetailData> cardItems = new ArrayList<>();
            LatLng lastLatLng = LatLngUtils.strToLatLng(mRouteFragmentsViewModel.getEndLocation());
            for (CarParkDetail carParkDetail : mParkDetail) {
                CardResultBean.PoiDetailData parkItem = new CardResultBean.PoiDetailData();
                parkItem.setName(carParkDetail.getName());
                parkItem.setLocation(carParkDetail.getLocation());
                parkItem.setId(carParkDetail.getMid());
                parkItem.setMtId(carParkDetail.getMtId());
                LatLng latLng = LatLngUtils.strToLatLng(carParkDetail.getLocation());
                if (lastLatLng != null && latLng != null) {
                    int distance = (int)Math.ceil(MapUtils.calculateLineDistance(lastLatLng, latLng));
                    parkItem.setDistance("" + distance);
                }
                cardItems.add(parkItem);
            }

            // The card's map state is the selected route, the filtered AOI geometry and the start
            // and end elements; parkId is null when opened from the info window, and then no
            // "poi_id" is put.
            mapElements.setRoute(routes.get(mSelected));
            DynamicMapGeoJson aoiGeoJson = filterFeatures(mAOIGeoJson);
            if (aoiGeoJson != null) {
                mapElements.setAoiGeoJson(aoiGeoJson.toString());
            }
            mapElements.addElement(mRouteFragmentsViewModel.getStartElement());
            mapElements.addElement(mRouteFragmentsViewModel.getEndElement());

            Bundle bundle = new Bundle();
            bundle.putParcelable("element_in_map", mapElements);
            bundle.putParcelableArrayList("multi_card_list", cardItems);
            if (parkId != null) {
                bundle.putString("poi_id", parkId);
            }

            // Arrival info, route info and map lines are cleared before the card fragment is
            // shown, and the bottom tactics views are then refilled from routes.
            clearArriveTimeInfo();
            clearRouteInfo();
            clearLineAndMarker();

            mRouteFragmentsViewModel.showFragment(MultiCardFragment.a(bundle));
            showDoorCard(false);
            updateBottomInfo();
        }
    }

    @Override
    public void onMapPoiClick(MapPoi mapPoi) {
        // The base handling runs first, even for a null POI; only a non-null POI starts the
        // dynamic search.
        super.onMapPoiClick(mapPoi);
        if (mapPoi == null) {
            return;
        }

        getDynamicSearch(mapPoi);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        super.onMapClick(latLng);
        // A map tap closes the door detail panel only when it is showing.
        if (mDoorDetailView != null && mDoorDetailView.getVisibility() == View.VISIBLE) {
            mDoorDetailView.close();
        }
    }

    /**
     * When this tab's content is shown again, the stored AOI geometry is re-pushed under the
     * "dynamic_aoi" key and the previously selected route is redrawn.
     */
    @Override
    public void onFragmentReShow() {
        if (mRouteFragmentsViewModel == null) {
            return;
        }
        if (mAOIGeoJson != null) {
            mRouteFragmentsViewModel.updateGeoJson("dynamic_aoi", mAOIGeoJson.toString());
        }
        updateRoute(mSelected);
    }

    /**
     * Opens the parking card with no preselected park; poiClicked is set even when the parking
     * list is empty and the card does not open.
     */
    @Override
    public void onInfoWindowClick(String markerId) {
        poiClicked = true;
        onParkPoiClick(null);
        Statistics2.statistics.reportClick(mMapSource, "b_ditu_tignyvyy_mc", mRouteFragmentsViewModel.getCid(), null);
    }

    /**
     * The selection record is dropped together with the overlay's markers, because its marker id
     * would no longer match anything on the map.
     */
    @Override
    public void clearLineAndMarker() {
        super.clearLineAndMarker();
        if (overlay != null) {
            overlay.clear();
        }
        selectedMarker = null;
        selectedMarkerId = "";
    }

    /**
     * Falls back to the inherited polyline id list when no overlay exists.
     */
    @Override
    public List<String> getPolylines() {
        if (overlay != null) {
            return overlay.getPolylines();
        }
        return mPolylineIdList;
    }

    @Override
    public boolean isShowAnimation() {
        if (overlay != null) {
            return overlay.isShowAnimation();
        }
        return false;
    }

    @Override
    public void showAnimation(boolean showAnimation) {
        if (overlay != null) {
            overlay.showAnimation(showAnimation);
        }
    }

    /**
     * Returns a new empty list when no overlay exists, so callers never receive null.
     */
    public List<LatLng> getPolylinePoints() {
        if (overlay != null) {
            return overlay.getPolylinePoints();
        }
        return new ArrayList<>();
    }

    /**
     * Both endpoints must parse; the bounds come from the overlay's selected route, or are null
     * without one, before the flag markers are placed and the camera moves.
     */
    @Override
    public void moveStartEndToCenter() {
        if (MapUtils.strToLatlng(startPoint) == null || MapUtils.strToLatlng(endPoint) == null) {
            return;
        }
        if (overlay != null) {
            mLatLngBounds = overlay.getRouteBounds(mSelected);
        } else {
            mLatLngBounds = null;
        }
        updateFlagMarker(MapUtils.strToLatlng(startPoint), MapUtils.strToLatlng(endPoint));
        moveCamera();
    }

    /**
     * Redraws the current routes against the given endpoints without storing them into startPoint
     * or endPoint.
     */
    @Override
    public void updateStartEnd(String newStart, String newEnd) {
        if (mRouteFragmentsViewModel == null) {
            return;
        }
        if (overlay == null) {
            overlay = new DrivingRouteOverlay(getContext(), mRouteFragmentsViewModel.getMapController());
        }
        overlay.updateRoutes(routes, newStart, newEnd, mVias);
    }

    /**
     * Only MarkerBean tags of type 5 are handled. The marker's current icon and z-index are saved
     * as its normal values before it switches to the selected look. The previous selection is then
     * restored, and this marker becomes the recorded one.
     */
    @Override
    public void onMarkerClick(String markerId) {
        if (mRouteFragmentsViewModel == null || TextUtils.isEmpty(markerId)) {
            return;
        }
        Object marker = mRouteFragmentsViewModel.getMarkerTag(markerId);
        if (marker instanceof MarkerBean) {
            MarkerBean markerBean = (MarkerBean) marker;
            if (markerBean.getType() != 5) {
                return;
            }
            showDoorDetail((POI) markerBean.getObject(), markerBean.getIndex());
            markerBean.setNormalBitmapDescriptor(mRouteFragmentsViewModel.getMarkerIcon(markerId));
            markerBean.setNormalZIndex(mRouteFragmentsViewModel.getMarkerZIndex(markerId));
            setSelectedViaIcon(markerId, markerBean.getIndex());

            if (!TextUtils.isEmpty(selectedMarkerId) && selectedMarker != null) {
                setNormalViaIcon(selectedMarkerId, selectedMarker);
            }
            selectedMarker = markerBean;
            selectedMarkerId = markerId;
        }
    }

    /**
     * One via gets the plain selected drawable, several get a numbered icon showing index + 1
     * (index 0 shows "1") at text size 24, and no vias leaves the icon unchanged. The z-index is
     * raised to 90 * 60 = 5400 in every case when the view model exists.
     */
    private void setSelectedViaIcon(String markerId, int index) {
        if (TextUtils.isEmpty(markerId)) {
            return;
        }
        BitmapDescriptor selectedDescriptor = null;
        if (mVias.size() == 1) {
            selectedDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.unity_one_via_selected);
        } else if (mVias.size() > 1) {
            View icon = MarkerViewFactory.createNumberIconView(getContext(), R.drawable.unity_via_num_selected, index + 1, ContextCompat.getColor(getContext(), R.color.white),
                    24.0F);
            selectedDescriptor = BitmapDescriptorFactory.fromView(icon);
        }
        if (selectedDescriptor != null && mRouteFragmentsViewModel != null) {
            mRouteFragmentsViewModel.setMarkerIcon(markerId, selectedDescriptor);
        }
        if (mRouteFragmentsViewModel != null) {
            mRouteFragmentsViewModel.setMarkerZIndex(markerId, 90 * 60);
        }
    }

    /**
     * Mirrors setSelectedViaIcon with the normal drawables and text size 11, restores the z-index
     * saved by onMarkerClick, and clears the selection record; callers passing the recorded marker
     * end with both fields reset.
     */
    private void setNormalViaIcon(String markerId, MarkerBean markerBean) {
        if (TextUtils.isEmpty(markerId) || markerBean == null) {
            return;
        }
        BitmapDescriptor normalDescriptor = null;
        if (mVias.size() == 1) {
            normalDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.unity_one_via);
        } else if (mVias.size() > 1) {
            View icon = MarkerViewFactory.createNumberIconView(getContext(), R.drawable.unity_via_num_normal, markerBean.getIndex() + 1, ContextCompat.getColor(getContext(), R.color.white),
                    11.0F);
            normalDescriptor = BitmapDescriptorFactory.fromView(icon);
        }
        if (normalDescriptor != null && mRouteFragmentsViewModel != null) {
            mRouteFragmentsViewModel.setMarkerIcon(markerId, normalDescriptor);
        }
        if (mRouteFragmentsViewModel != null) {
            mRouteFragmentsViewModel.setMarkerZIndex(markerId, markerBean.getNormalZIndex());
        }
        selectedMarkerId = "";
        selectedMarker = null;
    }

    /**
     * Hides the route card while the door detail panel shows the POI. Both panel buttons restore
     * the route card and the via icon, hide the panel and refill the tactics views. The
     * set-destination button also asks the shared view model to make the via at index the
     * destination.
     */
    private void showDoorDetail(POI poi, final int index) {
        if (mDoorDetailView != null) {
            setRouteCardVisible(false);
            mDoorDetailView.setVisibility(View.VISIBLE);
            mDoorDetailView.updateState(3);
            mDoorDetailView.updateView(poi, 2);
            mDoorDetailView.setOnSetDestClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setRouteCardVisible(true);
                    setNormalViaIcon(selectedMarkerId, selectedMarker);
                    mDoorDetailView.setVisibility(View.GONE);
                    updateBottomInfo();
                    if (mRouteFragmentsViewModel != null) {
                        mRouteFragmentsViewModel.setDestinationVia(index);
                    }
                }
            });
            mDoorDetailView.setOnCloseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setRouteCardVisible(true);
                    setNormalViaIcon(selectedMarkerId, selectedMarker);
                    mDoorDetailView.setVisibility(View.GONE);
                    updateBottomInfo();
                }
            });
        }
    }
}
