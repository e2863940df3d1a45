/*
 * Shows an info card for a point picked by long-pressing the map. parseArguments reads the point
 * and an optional JSON `extra_params` string from a bundle, drops a marker and starts a two-step
 * lookup: `queryCityTwo` resolves the city, and only a positive, supported city id goes on to
 * `fetchRegeo` for the address. Observers set up in initViewModels turn each result into card
 * content or an exception state, and `requestMode` records which step the retry button restarts.
 * The route, navigate and search actions reuse the resolved name, address, coordinates and
 * distance. A back press sets `cardDismissed`, which makes search fall back to the user's location
 * or the home city.
 */
package com.meituan.sankuai.map.unity.lib.modules.poidetail;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonObject;
import com.meituan.passport.UserCenter;
import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.models.base.HomePageCity;
import com.meituan.sankuai.map.unity.lib.models.base.SearchParamModel;
import com.meituan.sankuai.map.unity.lib.models.geo.DynamicExtraModel;
import com.meituan.sankuai.map.unity.lib.models.poi.ReGeoCodeResult;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.POIDetail;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.DynamicMapResult;
import com.meituan.sankuai.map.unity.lib.modules.route.MainRouteActivity;
import com.meituan.sankuai.map.unity.lib.modules.route.model.CityLocateModel;
import com.meituan.sankuai.map.unity.lib.modules.route.viewmodel.RouteViewModel;
import com.meituan.sankuai.map.unity.lib.modules.selectpoint.model.PointSelectorModel;
import com.meituan.sankuai.map.unity.lib.modules.unitymap.BaseUnityMapFragment;
import com.meituan.sankuai.map.unity.lib.modules.unitymap.viewmodel.DynamicSearchConfigViewModel;
import com.meituan.sankuai.map.unity.lib.modules.util.PoiActionHelper;
import com.meituan.sankuai.map.unity.lib.network.httpmanager.NetworkChecker;
import com.meituan.sankuai.map.unity.lib.statistics.ClickStatistics;
import com.meituan.sankuai.map.unity.lib.statistics.PageStatistics;
import com.meituan.sankuai.map.unity.lib.statistics.ExposureStatistics;
import com.meituan.sankuai.map.unity.lib.utils.MapNavigator;
import com.meituan.sankuai.map.unity.lib.utils.AppInfoProvider;
import com.meituan.sankuai.map.unity.lib.utils.HomeCityProvider;
import com.meituan.sankuai.map.unity.lib.utils.BitmapUtils;
import com.meituan.sankuai.map.unity.lib.utils.LogUtils;
import com.meituan.sankuai.map.unity.lib.utils.CoordinateUtils;
import com.meituan.sankuai.map.unity.lib.views.ExceptionView;
import com.meituan.sankuai.map.unity.lib.views.card.CustomCard;
import com.meituan.sankuai.map.unity.lib.views.card.CardBottomListener;
import com.sankuai.meituan.mapsdk.maps.MapUtils;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptorFactory;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.MapPoi;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MapLongClickCardFragment extends BaseUnityMapFragment {
    private CustomCard cardView;
    /**
     * Empty until a marker is added; addMarker uses a non-empty id to remove the previous marker
     * first, so the map holds at most one marker from this fragment.
     */
    private String markerId = "";
    private double latitude;
    private double longitude;
    /**
     * Stays 0 until a successful regeo result arrives while the user location is known;
     * parseArguments resets it to 0 for each new point.
     */
    private double distance = 0;
    private String poiName;
    private String poiAddress;
    /**
     * Filled from the JSON `extra_params` in parseArguments; an empty `name` makes
     * launchRouteSelect ignore it and use the fallback location.
     */
    private SearchParamModel searchParam = new SearchParamModel();
    private int stage;
    private PointSelectorModel pointSelector;
    private RouteViewModel routeViewModel;
    private boolean cardDismissed = false;
    /**
     * Scoped to the activity rather than this fragment, so the search config is shared with other
     * screens of the same activity.
     */
    private DynamicSearchConfigViewModel searchConfigViewModel;
    // 1: retry queries the city first, 2: retry queries the regeo directly
    private int requestMode = 1;

    /**
     * parseArguments reads the keys `latitude`, `longitude` and the optional `extra_params`, which
     * are the keys onMapLongClick puts in the bundle it builds.
     */
    public static MapLongClickCardFragment newInstance(Bundle bundle) {
        MapLongClickCardFragment fragment = new MapLongClickCardFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.c_fragment_map_long_click_card;
    }

    @Override
    public void initView(View root, @Nullable Bundle savedInstanceState) {
        cardView = root.findViewById(R.id.card);
        // Layout-change handling is switched off in onStop and on again in onResume and onShown.
        cardView.setLayoutChangeValid(true);
        cardView.setOnBottomClickListener(new CardBottomListener() {
            @Override
            public void onRouteClick() {
                // Distance is sent as text, so it reads "0.0" when no distance has been computed
                // yet.
                PageStatistics.reportRouteClick(getPageInfoKey(), getSource(), distance + "");
                POIDetail poiDetail = new POIDetail();
                poiDetail.name = poiName;
                poiDetail.addr = poiAddress;
                poiDetail.latitude = latitude;
                poiDetail.longitude = longitude;
                // The detail is built from fields set by the regeo observer, so before an address
                // arrives the name and address are null while the coordinates are already set.
                MainRouteActivity.launch(getContext(), null, poiDetail, distance, getSource(), false, null);
            }

            @Override
            public void onNavigateClick() {
                // The long-pressed point is the destination, with poiName as its label; the other
                // string arguments are passed empty.
                PoiActionHelper.startNavigation(MapLongClickCardFragment.this, 0, getMyLocation(), "", "", latitude, longitude, "", poiName);
            }

            // Left empty; parseArguments hides the collect button on the card.
            @Override
            public void onCollectClick() {

            }

        });
        cardView.setPoiRetryClickListener(new ExceptionView.OnRetryClickListener() {
            @Override
            public void onRetryClicked() {
                // With no network (type 0) the tap is ignored and the current exception view stays
                // up, so nothing is sent.
                int validConnection = NetworkChecker.getNetworkType(getContext());
                if (validConnection == 0) {
                    return;
                }
                cardView.showLoading();
                // Mode 1 restarts from the city step; the coordinate string is longitude first,
                // e.g. longitude 116.4 and latitude 39.9 give "116.4,39.9".
                if (requestMode == 1) {
                    String coord = longitude + "," + latitude;
                    routeViewModel.queryCityTwo(coord,getLifecycle());
                } else {
                    // Mode 2 is set only after a regeo error, so the city was already accepted and
                    // the retry goes straight to the address lookup.
                    pointSelector.fetchRegeo(new LatLng(latitude, longitude), -1, "GENERAL", getLifecycle());
                }
            }
        });
        hideMapControls();
        PageStatistics.reportPageView(getPageInfoKey(), getSource());
        ClickStatistics.report(getPageInfoKey(), getSource(), "b_ditu_70jb5wn4_mv", getPageCid());
        ExposureStatistics.reportPageShow(getPageInfoKey(), getSource(), getPageCid());
        mapViewModel.cardState.postValue(1);
        // Creates routeViewModel and pointSelector; parseArguments and the retry listener both use
        // them, so this must run before either of them.
        initViewModels();
    }

    @Override
    public void onResume() {
        super.onResume();
        cardView.setLayoutChangeValid(true);
    }

    private void initViewModels() {
        pointSelector = ViewModelProviders.of(this).get(PointSelectorModel.class);
        routeViewModel = ViewModelProviders.of(this).get(RouteViewModel.class);
        routeViewModel.cityTwoResult.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object cityLocateModel) {
                CityLocateModel locateModel = (CityLocateModel) cityLocateModel;
                // A null result or a city id of 0 or less marks the city step as failed and sets
                // mode 1, so a retry queries the city again.
                if (locateModel == null || locateModel.getCityId() <= 0) {
                    requestMode = 1;
                    cardView.showException(11, true, "3");
                } else {
                    // An unsupported city shows the same exception but leaves requestMode
                    // unchanged.
                    if(CoordinateUtils.isUnsupportedCity(locateModel.getCityId())){
                        cardView.showException(11, true, "3");
                    }else {
                        // This is the only place where the city step chains on to the address
                        // lookup.
                        pointSelector.fetchRegeo(new LatLng(latitude, longitude), -1, "GENERAL", getLifecycle());
                    }
                }
            }
        });
        pointSelector.getRegeoResult().observe(this, new Observer(){

            @Override
            public void onChanged(@Nullable Object o) {
                ReGeoCodeResult regeoResult = (ReGeoCodeResult) o;
                if(regeoResult == null){
                    cardView.showException(3, true, "3");
                    return;
                }
                // Fails only when both sources are empty; a blank formatted address with address
                // info still present goes on to the check below.
                if (TextUtils.isEmpty(regeoResult.getFormattedAddress()) && (regeoResult.getAddrInfo() == null || regeoResult.getAddrInfo().size() == 0)) {
                    cardView.showException(3, true, "3");
                    return;
                }
                // The formatted address must be non-blank, so a result that has only address info
                // ends in the else branch with exception type 11 instead.
                if(regeoResult.getFormattedAddress() != null && !"".equals(regeoResult.getFormattedAddress().trim())) {
                    DynamicMapResult.PoiCard poiCard = new DynamicMapResult.PoiCard();
                    // The card title comes from the address info, while poiName keeps the
                    // formatted address; route and navigation use poiName as the place name.
                    poiAddress = CoordinateUtils.getAddressName(regeoResult.getAddrInfo());
                    if(!"".equals(poiAddress)){
                        poiCard.setName(poiAddress);
                    }
                    poiName = regeoResult.getFormattedAddress();
                    cardView.setPoiCard(poiCard,false, true);
                    // The formatted address is shown in the card's distance slot through a string
                    // resource, not as a distance.
                    cardView.setDistance(true,getString(R.string.address_text, regeoResult.getFormattedAddress()));
                    //计算距离 和用户位置
                    if(getMyLocation() != null) {
                        // When the user location is unknown, distance keeps its previous value,
                        // which is 0 after parseArguments.
                        distance = MapUtils.calculateLineDistance(new com.sankuai.meituan.mapsdk.maps.model.LatLng(latitude, longitude), new com.sankuai.meituan.mapsdk.maps.model.LatLng(getMyLocation().getLatitude(), getMyLocation().getLongitude()));
                    }
                    PageStatistics.reportModuleShow(getPageInfoKey(), 3,getSource(), 2,distance + "");
                    PageStatistics.reportCardShow(getPageInfoKey());
                }else{
                    //无地址情况下
                    cardView.showException(11, true, "3");
                }


            }
        });
        pointSelector.errorCode.observe(this,new Observer(){

            @Override
            public void onChanged(@Nullable @org.jetbrains.annotations.Nullable Object o) {
                Integer errorCode = (Integer) o;
                // A 408 code shows exception type 11 and leaves requestMode as it was; any other
                // code, including null, sets mode 2 so a retry skips the city step.
                if(errorCode != null && errorCode.equals(408)){
                    cardView.showException(11, true, "3");
                }else{
                    requestMode = 2;
                    cardView.showException(3, true, "3");
                }
            }
        });
    }

    private void hideMapControls() {
        setTrafficVisible(false);
        setLayerVisible(false);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        searchConfigViewModel = ViewModelProviders.of(getActivity()).get(DynamicSearchConfigViewModel.class);
        parseArguments(savedInstanceState);
        searchConfigViewModel.refreshConfig();
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        parseArguments(savedInstanceState);
    }

    /**
     * Resets distance and requestMode so a reused fragment starts fresh. It returns early until
     * initView has set cardView, so no request goes out before the view exists.
     */
    private void parseArguments(Bundle savedInstanceState) {
        if (cardView == null) {
            return;
        }
        distance = 0;
        requestMode = 1;
        cardView.setCollectVisial(false);
        // A Bundle returns 0.0 for a missing key, and a point at 0,0 is then rejected by the
        // validity check further down.
        latitude = savedInstanceState.getDouble("latitude");
        longitude = savedInstanceState.getDouble("longitude");
        LatLng latLng = new LatLng(latitude, longitude);
        // The marker is placed before the coordinates are validated or any network check runs.
        addMarker(latLng);
        // Each getString or getInt throws when its key is missing, which stops the remaining
        // fields. For example, JSON without `stage` sets name and poiId but leaves location and
        // cityName as they were.
        try {
            String extraParams = savedInstanceState.getString("extra_params");
            if (extraParams != null && !TextUtils.isEmpty(extraParams)) {
                JSONObject jsonObject = new JSONObject(extraParams);
                if (jsonObject.length() > 0) {
                    searchParam.name = jsonObject.getString("name");
                    searchParam.poiId = jsonObject.getString("poi_id");
                    stage = jsonObject.getInt("stage");
                    // The string is parsed into a LatLng; a null result keeps the previous search
                    // coordinates.
                    com.sankuai.meituan.mapsdk.maps.model.LatLng extraLatLng = MapUtils.strToLatlng(jsonObject.getString("extra_location"));
                    if (extraLatLng != null) {
                        searchParam.longitude = extraLatLng.longitude;
                        searchParam.latitude = extraLatLng.latitude;
                    }
                    searchParam.cityName = jsonObject.getString("cityName");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Offline shows exception type 2 and sends no request; requestMode is still 1, so a retry
        // begins with the city query.
        int validConnection = NetworkChecker.getNetworkType(getContext());
        if (validConnection == 0) {
            cardView.showException(2, true, "3");
            return;
        }
        cardView.showLoading();
        // Invalid coordinates never reach the network and show exception type 11 at once.
        if (!CoordinateUtils.isValidLatLng(latLng)) {
            cardView.showException(11, true, "3");
        } else {
            String coord = longitude + "," + latitude;
            routeViewModel.queryCityTwo(coord,getLifecycle());
        }
    }

    private void addMarker(LatLng position) {
        if (!TextUtils.isEmpty(markerId)) {
            removeMarker(markerId);
        }
        // If the fragment is detached, the old marker is still removed but no new one is drawn.
        if (getContext() == null) {
            return;
        }
        MarkerOptions mo = new MarkerOptions().position(position);
        // Anchor (0.5, 1.0) places the icon's bottom centre on the tapped point.
        mo.icon(BitmapDescriptorFactory.fromView(BitmapUtils.createIconView(getContext(), R.drawable.c_vector_icon_map_other))).anchor(0.5f, 1.0f);
        mo.zIndex(5002);
        mo.infoWindowEnable(false);
        // The returned id is kept so the next addMarker call and onMapDestroy can remove this
        // marker.
        markerId = addMapMarker(mo, false);
    }

    @Override
    public void onShown(Bundle arguments) {
        cardView.setLayoutChangeValid(true);
    }

    /**
     * Opens the search page for result 1001 and seeds it with a location, a city and, when a
     * long-click context exists, the original extra_params.
     */
    @Override
    public void launchRouteSelect() {
        ClickStatistics.reportSearchClick(getSource(), getPageInfoKey(), getPageCid());
        SearchParamModel searchParamModel = new SearchParamModel();
        List<String> behindText = new LinkedList<>();
        JsonObject jsonArguments = new JsonObject();
        // The click is reported before this check, so a null config still produces the statistic
        // but opens nothing.
        if( searchConfigViewModel == null){
            return;
        }
        String predictText = searchConfigViewModel.getSearchAreaContent("default_long_click");
        // Falls back when the card was dismissed with back or when no name came from extra_params.
        // The user location, with a `city` extra if present, is tried first, and the home page
        // city is used otherwise.
        if (cardDismissed || TextUtils.isEmpty(searchParam.name)) {
            if (getMyLocation() != null) {
                searchParamModel.latitude = getMyLocation().getLatitude();
                searchParamModel.longitude = getMyLocation().getLongitude();
                Bundle bundle = getMyLocation().getExtras();
                if (bundle != null && !TextUtils.isEmpty(bundle.getString("city")))
                    searchParamModel.cityName = bundle.getString("city");
            } else {
                HomePageCity homePageCity = HomeCityProvider.getHomePageCity();
                searchParamModel.latitude = homePageCity.getLat();
                searchParamModel.longitude = homePageCity.getLng();
                searchParamModel.cityName = homePageCity.getCityName();
            }
        } else {
            searchParamModel.latitude = searchParam.latitude;
            searchParamModel.longitude = searchParam.longitude;
            searchParamModel.name = searchParam.name;
            searchParamModel.cityName = searchParam.cityName;
            if (!TextUtils.isEmpty(searchParamModel.name)) {
                // Builds the hint text around the name using the long-click card's front and
                // behind text config.
                behindText = searchConfigViewModel.getSearchAreaList("front_text_long_click_card", searchParam.name, "behind_text_long_click_card");
            }
            // The context is sent back as JSON so the search page keeps the same name, city,
            // location, poi id and stage; the location string is longitude first.
            jsonArguments.addProperty("name", searchParam.name);
            jsonArguments.addProperty("cityName", searchParam.cityName);
            jsonArguments.addProperty("extra_location", searchParam.longitude + "," + searchParam.latitude);
            jsonArguments.addProperty("visible", "1");
            jsonArguments.addProperty("poi_id", searchParam.poiId);
            jsonArguments.addProperty("stage", stage);
        }
        Uri.Builder builder = MapNavigator.buildSearchUri(getSource(),"select_route", "2",searchParamModel,0L);
        // Properties are added only in the non-fallback branch, so fallback searches carry no
        // extra_params.
        if (jsonArguments.size() > 0) {
            builder.appendQueryParameter("extra_params", jsonArguments.toString());
        }
        MapNavigator.appendSearchText(builder, behindText, predictText,null);
        // 添加推荐数据
        MapNavigator.appendShortcuts(builder,searchConfigViewModel.getShortcutAreas());
        MapNavigator.startForResult(getActivity(), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, Uri.parse(builder.build().toString()), 1001);
    }

    @Override
    public void onReload() {
        backToMain(null);
    }

    @Override
    public void onMapPoiClick(MapPoi mapPoi) {
        // Both ids are read for the statistics call; the agent id joined with the current time
        // forms the click's id string.
        String userId = "" + UserCenter.getInstance(getContext().getApplicationContext()).getUserId();
        String agentId = AppInfoProvider.getInstance().getDeviceId(getContext());
        DynamicExtraModel extra = DynamicExtraModel.coverToModel(mapPoi.getExtraData());
        LogUtils.debug("MapLongClickCardFragment","onMapPoiClick extra = " + extra);
        String dynamicFlag = "normal";
        // The flag is normal without extra data, user for a collected POI, search for a scope POI
        // and dynamic otherwise.
        if(extra != null){
            if(extra.isCollection()){
                dynamicFlag = "user";
            }else if(extra != null && TextUtils.equals("type_scope_poi", extra.getType())){
                dynamicFlag = "search";
            }else{
                dynamicFlag = "dynamic";
            }
        }
        Location location = getMyLocation();
        // With no location the view location is reported as "0.0,0.0".
        double latitude = 0, longitude = 0;
        if (location != null) {
            latitude = getMyLocation().getLatitude();
            longitude = getMyLocation().getLongitude();
        }
        String location_view = longitude +  "," + latitude;
        long nowTime = System.currentTimeMillis();
        float zoomLevel = getZoomLevel();
        ExposureStatistics.reportMapPoiClick(getPageInfoKey(), dynamicFlag, 0, location_view, getSource(), mapPoi.getName(), 3, agentId + nowTime, nowTime, userId, zoomLevel,getPageCid());
        // Scope POIs return to the main page with their id, and all other POIs open the detail
        // view with this card's own extra_params forwarded.
        if (extra != null && TextUtils.equals("type_scope_poi", extra.getType())) {
            Bundle bundle = new Bundle();
            bundle.putString("scope_poi_id", mapPoi.getId());
            backToMain(bundle);
        } else {
            Bundle bundle = PoiDetailNavigator.buildPoiBundle(mapPoi, getSource()
            );
            bundle.putString("extra_params", getArguments().getString("extra_params"));
            PoiDetailNavigator.showPoiDetail(this, bundle);
        }
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        // The long press is reported even when it is rejected just below.
        PageStatistics.reportLongClick(getPageInfoKey());
        // A point with latitude or longitude exactly 0 is ignored.
        if (latLng == null || latLng.latitude == 0 || latLng.longitude == 0) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putDouble("latitude", latLng.latitude);
        bundle.putDouble("longitude", latLng.longitude);
        bundle.putString("extra_params", getArguments().getString("extra_params"));
        // A new card is opened for the new point, forwarding the same extra_params so the search
        // context is kept.
        PoiDetailNavigator.showLongClickCard(this, bundle);
    }

    @Override
    public boolean onBackIntercept() {
        // Makes the next launchRouteSelect use the fallback location instead of the long-click
        // context.
        cardDismissed = true;
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        cardView.setLayoutChangeValid(false);
    }

    @Override
    public void onSwitchChanged(boolean isBroad) {
        ExposureStatistics.reportLayerEvent(getPageInfoKey(), getSource(), 2, "b_ditu_feiffmh0_mv", "c_ditu_p6u9sum5");
    }

    @Override
    public void onTabChanged(int position) {
        ExposureStatistics.reportLayerEvent(getPageInfoKey(), getSource(), 2, "b_ditu_feiffmh0_mc", "c_ditu_p6u9sum5");
    }

    @Override
    public boolean onBackClick() {
        ClickStatistics.report(getPageInfoKey(), getSource(), "b_ditu_70jb5wn4_mc", getPageCid());
        return false;
    }

    @Override
    public void onMapDestroy() {
        // Removes the marker before the base class tears the map down, while markerId still refers
        // to a live marker.
        removeMarker(markerId);
        super.onMapDestroy();
    }

    @Override
    public String getPageCid() {
        return "c_ditu_ni4wcbkl";
    }
}
