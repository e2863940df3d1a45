/*
 * Runs the travel home screen: a bottom panel lists home, company and common addresses and shows
 * travel time and road condition for home and company. Addresses come from a fragment-scoped view
 * model that reloads on every resume, and each delivery passes through updateAddresses. When
 * location permission and a current fix exist, updateAddresses calls requestRoutes, which drops
 * addresses that are too near or too far and sends the rest to the traffic view model. The traffic
 * observer then writes times back into the panel. The routeRequested flag stops later location
 * fixes from asking again, and panelY caches the panel's measured offset for onLoadData. Panel
 * taps start route planning, the search bar and route button open search, map taps open POI
 * details, and most interactions report statistics events.
 */
package com.meituan.sankuai.map.unity.lib.modules.travelhome;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.meituan.passport.UserCenter;
import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.base.ConfigManager;
import com.meituan.sankuai.map.unity.lib.models.base.HomePageCity;
import com.meituan.sankuai.map.unity.lib.models.base.SearchParamModel;
import com.meituan.sankuai.map.unity.lib.models.geo.DynamicExtraModel;
import com.meituan.sankuai.map.unity.lib.models.poi.POI;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.PoiDetailNavigator;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.DynamicConfigBean;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.Address;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.TrafficConditionResult;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.TmcSegment;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.viewmodel.TrafficViewModel;
import com.meituan.sankuai.map.unity.lib.modules.unitymap.BaseUnityMapFragment;
import com.meituan.sankuai.map.unity.lib.modules.unitymap.viewmodel.DynamicSearchConfigViewModel;
import com.meituan.sankuai.map.unity.lib.network.response.AddressBundle;
import com.meituan.sankuai.map.unity.lib.preference.MapPreferences;
import com.meituan.sankuai.map.unity.lib.statistics.ClickStatistics;
import com.meituan.sankuai.map.unity.lib.statistics.ExposureStatistics;
import com.meituan.sankuai.map.unity.lib.statistics.PageTracker2;
import com.meituan.sankuai.map.unity.lib.utils.PermissionUtils;
import com.meituan.sankuai.map.unity.lib.utils.MapNavigator;
import com.meituan.sankuai.map.unity.lib.utils.TimeFormatUtils;
import com.meituan.sankuai.map.unity.lib.utils.AppInfoProvider;
import com.meituan.sankuai.map.unity.lib.utils.HomeCityProvider;
import com.meituan.sankuai.map.unity.lib.utils.LogUtils;
import com.meituan.sankuai.map.unity.lib.views.mapchanneltab.ChannelTab;
import com.meituan.sankuai.map.unity.lib.views.unitymap.MapHomeBottomPanel;
import com.sankuai.meituan.mapsdk.maps.MapUtils;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.MapPoi;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导航Home首页面
 */
public class TravelHomeFragment extends BaseUnityMapFragment {

    /**
     * Last travel mode picked in the panel; it is only turned into a label for the click report.
     */
    protected String travelMode;
    /**
     * First home entry of the latest address bundle, or null; onResume and onLoadData treat a
     * non-null value as a reason to switch the home preference back on.
     */
    protected Address homeAddress;
    protected Address companyAddress;
    private MapHomeBottomPanel bottomPanel;
    private TrafficViewModel trafficViewModel;
    private TravelHomeAddressesViewModel addressesViewModel;
    private DynamicSearchConfigViewModel searchConfigViewModel;

    /**
     * Stays -1 until the first posted measurement runs, so onLoadData can pass -1 to
     * setBottomPanelY if it runs before layout.
     */
    private float panelY = -1;

    /**
     * Becomes true once requestRoutes hands a request to the traffic view model; after that
     * onLocationChanged returns at once, so each new fix does not trigger another traffic request.
     */
    private boolean routeRequested = false;

    /**
     * Passes the arguments through setArguments so the framework keeps them when it recreates the
     * fragment.
     */
    public static TravelHomeFragment newInstance(Bundle args) {
        TravelHomeFragment fragment = new TravelHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.c_fragment_travel_home;
    }

    @Override
    public void initViews(View view, @Nullable Bundle savedInstanceState) {
        bottomPanel = view.findViewById(R.id.travel_bottom_panel);
        // Measures after the panel is found but before any data arrives; the observers measure
        // again once content changes its height.
        updatePanelPosition();
        initPanelListener();

        // 首页面默认隐藏的控件
        uiState.backButtonVisibility.postValue(View.GONE);
        uiState.channelTabVisibility.postValue(View.GONE);
        // Page view and page exposure are reported once each time the view is built.
        ExposureStatistics.reportPageView(getPageInfoKey(), getCityId(), getPageId());
        ExposureStatistics.reportPageExposure(getPageInfoKey(), getCityId(), getPageId());
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Gets the location as it is now, which may still be null this early.
        bottomPanel.setPanelParams(this, getCurrentLocation(), getCityId(), getPageInfoKey());
        // Traffic and address models are scoped to this fragment, but the search config is scoped
        // to the activity, so other fragments of the same activity share it and it outlives this
        // fragment.
        trafficViewModel = ViewModelProviders.of(this).get(TrafficViewModel.class);
        addressesViewModel = ViewModelProviders.of(this).get(TravelHomeAddressesViewModel.class);
        searchConfigViewModel = ViewModelProviders.of(getActivity()).get(DynamicSearchConfigViewModel.class);
        trafficViewModel.getTrafficData().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                updateTraffic((TrafficConditionResult) o);
            }

            // Skips segments with zero duration or no road condition. The rest are matched on
            // address type: "home" fills the home row and "company" fills the company row, and any
            // other type is ignored. Duration is cast to int before formatting.
            public void updateTraffic(@Nullable TrafficConditionResult trafficConditionResult) {
                if (trafficConditionResult == null || trafficConditionResult.getTmc() == null) {
                    return;
                }
                for (TmcSegment segment : trafficConditionResult.getTmc()) {
                    if (segment.getDuration() != 0 && segment.getRoadCondition() != null) {
                        String time = TimeFormatUtils.formatDuration((int) segment.getDuration());
                        if (segment.getAddressType().equals("home")) {
                            bottomPanel.setRecentPois(time, segment.getRoadCondition());
                        } else if (segment.getAddressType().equals("company")) {
                            bottomPanel.setRecentTrips(time, segment.getRoadCondition());
                        }
                    }
                }
                // Traffic text can change the panel's height, so its position is measured again.
                updatePanelPosition();
            }
        });
        addressesViewModel.addresses.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleAddresses((AddressBundle) o);
            }

            // Takes only the first entry of the home and company lists; a missing or empty list
            // gives null. The common list is passed on as it is.
            public void handleAddresses(@Nullable AddressBundle addressBundle) {
                Address home = addressBundle.getHome() != null && addressBundle.getHome().size() > 0 ? (Address) addressBundle.getHome().get(0) : null;
                Address company = addressBundle.getCompany() != null && addressBundle.getCompany().size() > 0 ? (Address) addressBundle.getCompany().get(0) : null;
                updateAddresses(home, company, addressBundle.getCommon());
                updatePanelPosition();
            }
        });

        // The hint list below reads whatever config is present at this moment; a config fetched
        // here is picked up again in onStart.
        if (!searchConfigViewModel.hasValidConfig()) {
            searchConfigViewModel.refreshConfig();
        }
        refreshData("");
        ConfigManager.INSTANCE.getOnOffData(getContext()).getCross_town();

        updateHintList();
    }

    /**
     * Always builds a one-element list: the config's "default_map_home" search-area text when it
     * is non-empty, otherwise the default search string resource.
     */
    private void updateHintList() {
        List<String> hintList = new LinkedList<>();
        DynamicConfigBean config = searchConfigViewModel.getConfig();
        if (config != null && !TextUtils.isEmpty(config.getSearchAreaContent("default_map_home"))) {
            hintList.add(config.getSearchAreaContent("default_map_home"));
        } else {
            hintList.add(getString(R.string.unity_travel_address_search));
        }

        uiState.searchHints.postValue(hintList);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Covers the case where the config was still invalid during initData: it asks for the
        // config again and rebuilds the hints from what is available now.
        if (!searchConfigViewModel.hasValidConfig()) {
            searchConfigViewModel.refreshConfig();
            updateHintList();
        }
    }

    private void updatePanelPosition() {
        // Posting delays the read until the view's queue runs it, after the pending layout pass,
        // so getY gives the laid-out offset rather than the pre-layout one.
        bottomPanel.post(new Runnable() {
            @Override
            public void run() {
                panelY = bottomPanel.getY();
                setBottomPanelY(panelY);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A known address turns its preference back on before the cached bundle is replayed, so
        // updateAddresses below does not null it out.
        if (homeAddress != null) {
            MapPreferences.getInstance(getContext()).setHomeEnabled(true);
        }
        if (companyAddress != null) {
            MapPreferences.getInstance(getContext()).setCompanyEnabled(true);
        }
        // Replays the last delivered bundle so the panel shows data at once. The fresh load that
        // follows reports back through the observer.
        AddressBundle value = addressesViewModel.addresses.getValue();
        if (value != null) {
            updateAddresses(
                    value.getHome() != null && value.getHome().size() > 0 ? (Address) value.getHome().get(0) : null,
                    value.getCompany() != null && value.getCompany().size() > 0 ? (Address) value.getCompany().get(0) : null,
                    value.getCommon());
        }

        // A new tab object is built on each resume and handed to the address load.
        final ChannelTab channelTab = new ChannelTab("","1",0,0,0);
        addressesViewModel.loadAddresses(this, channelTab);

        ClickStatistics.init(getPageInfoKey());
        ClickStatistics.report();
        ClickStatistics.reportEvent(getPageInfoKey(), getCityId(), "b_ditu_70jb5wn4_mv", getPageId());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only logs the hidden flag; the panel and data are left as they are.
        LogUtils.d("是否展示" + hidden);
    }

    private void initPanelListener() {
        // Both callbacks build an origin POI that has only a current-location name and start route
        // planning from it to the tapped POI. The plain callback passes an empty travel mode. The
        // source-aware one stores the mode, passes it on and reports the click with the mode's
        // display label.
        bottomPanel.setPanelListener(new MapHomeBottomPanel.PanelListener() {
            @Override
            public void onPoiSelected(POI data) {
                POI my = new POI();
                my.setName("我的位置");

                MapNavigator.startRoute(getActivity(), my, data, getCityId(), "");
            }

            @Override
            public void onPoiSelectedWithSource(POI poi, String travelMode) {
                TravelHomeFragment.this.travelMode = travelMode;

                POI my = new POI();
                my.setName("我的位置");

                MapNavigator.startRoute(getActivity(), my, poi, getCityId(), travelMode);
                PageTracker2.trackClick(getPageInfoKey(), "b_ditu_hu8h03kx_mc",
                        "c_ditu_d0w27wb0", getTravelModeName(TravelHomeFragment.this.travelMode), getCityId());
            }
        });
    }

    //常用地址
    public void updateAddresses(Address home, Address company, List<Address> commons) {
        // The panel always shows home, company and commons as given. Only addresses whose
        // preference is enabled feed the traffic request: a disabled one is nulled locally, so its
        // LatLng stays null. Example: home enabled with a location string and company disabled
        // leads to requestRoutes(homeLatLng, null).
        homeAddress = home;
        companyAddress = company;

        bottomPanel.setHomePoi(homeAddress);
        bottomPanel.setCompanyPoi(companyAddress);
        bottomPanel.setRecentList(commons);

        boolean enableHome = MapPreferences.getInstance(getContext()).isHomeEnabled();
        boolean enableCompany = MapPreferences.getInstance(getContext()).isCompanyEnabled();
        LatLng homeLatLng = null;
        LatLng companyLatLng = null;
        if (!enableHome) {
            home = null;
        }
        if (!enableCompany) {
            company = null;
        }
        if (home != null && home.getLocation() != null) {
            homeLatLng = MapUtils.strToLatlng(home.getLocation());
        }
        if (company != null && company.getLocation() != null) {
            companyLatLng = MapUtils.strToLatlng(company.getLocation());
        }
        String[] LOCATION_AND_CONTACTS =
                {Manifest.permission.ACCESS_COARSE_LOCATION};
        // Without coarse-location permission the panel keeps the addresses but gets no travel
        // times.
        if (!PermissionUtils.hasPermissions(getContext(), LOCATION_AND_CONTACTS)) {
            return;
        }

        // requestRoutes reads the current location without a null check, so this guard is its
        // precondition.
        if (getCurrentLocation() != null) {
            requestRoutes(homeLatLng, companyLatLng);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Until the first request goes out, each fix replays the cached bundle, so traffic is
        // requested as soon as a location becomes available after the addresses.
        if (routeRequested) {
            return;
        }

        AddressBundle value = addressesViewModel.addresses.getValue();
        if (value != null) {
            updateAddresses(
                    value.getHome() != null && value.getHome().size() > 0 ? (Address) value.getHome().get(0) : null,
                    value.getCompany() != null && value.getCompany().size() > 0 ? (Address) value.getCompany().get(0) : null,
                    value.getCommon());
        }
    }


    public void requestRoutes(LatLng home, LatLng company) {
        // Callers must ensure getCurrentLocation() is non-null; updateAddresses checks this before
        // calling.
        Location curLocation = getCurrentLocation();
        LatLng curLatLng = new LatLng(curLocation.getLatitude(), curLocation.getLongitude());
        //将离当前位置过近或过远的地址去掉
        if (home != null && checkDistance(curLatLng, home, 1)) {
            home = null;
        }
        if (company != null && checkDistance(curLatLng, company, 2)) {
            company = null;
        }
        // Returning here leaves routeRequested false, so the next location fix replays the
        // addresses and tries again.
        if (company == null && home == null) {
            return;
        }
        // Each array entry carries address_type ("home" or "company") and location_info. The
        // traffic observer dispatches on these same type strings. Example: home rejected as nearby
        // and company kept gives a one-element array holding only the company object.
        String curAddr = MapUtils.latlngToStr(curLatLng);
        JSONArray addrArr = new JSONArray();
        try {
            //拼接多个地址的json对象形成jsonArray
            if (home != null) {
                JSONObject homeObj = new JSONObject();
                homeObj.put("address_type", "home");
                homeObj.put("location_info", MapUtils.latlngToStr(home));
                addrArr.put(homeObj);
            }
            if (company != null) {
                JSONObject companyObj = new JSONObject();
                companyObj.put("address_type", "company");
                companyObj.put("location_info", MapUtils.latlngToStr(company));
                addrArr.put(companyObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The flag is set before the request is sent and does not depend on the request's outcome.
        routeRequested = true;
        trafficViewModel.requestTraffic(curAddr, addrArr, getLifecycle());
    }

    /**
     * Returns true when the target is at most 300 or more than 100000 away, in the units
     * calculateLineDistance returns, and labels the row as nearby or far away. For type 1 the home
     * row is labelled, for any other type the company row. Example: exactly 300 counts as nearby,
     * while exactly 100000 returns false and the panel row is left untouched.
     */
    private boolean checkDistance(LatLng curLatLng, LatLng tarLatLng, int type) {
        if (MapUtils.calculateLineDistance(curLatLng, tarLatLng) <= 300) {
            if (type == 1) {
                bottomPanel.setHomeAddress(getResources().getString(R.string.unity_travel_address_nearby));
            } else {
                bottomPanel.setCompanyAddress(getResources().getString(R.string.unity_travel_address_nearby));
            }
            return true;
        }
        if (MapUtils.calculateLineDistance(curLatLng, tarLatLng) > 100000) {
            if (type == 1) {
                bottomPanel.setHomeAddress(getResources().getString(R.string.unity_travel_address_faraway));
            } else {
                bottomPanel.setCompanyAddress(getResources().getString(R.string.unity_travel_address_faraway));
            }
            return true;
        }
        return false;
    }

    /**
     * Maps a mode key to its display label for statistics; null, empty or unknown keys give an
     * empty string.
     */
    private String getTravelModeName(String mode) {
        if (TextUtils.isEmpty(mode)) {
            return "";
        }

        switch (mode) {
            case "walking":
                return "步行";
            case "riding":
                return "骑行";
            case "driving":
                return "驾车";
            case "taxi":
                return "打车";
            case "transit":
                return "公交";
            default:
                return "";
        }
    }

    @Override
    public void onLoadData(Bundle bundle) {
        // Writes a preference only when it is currently off and the matching address is known,
        // then replays the cached bundle. It then restores the page's default chrome and the
        // cached panel offset.
        boolean enableHome = MapPreferences.getInstance(getContext()).isHomeEnabled();
        boolean enableCompany = MapPreferences.getInstance(getContext()).isCompanyEnabled();

        if (!enableHome && homeAddress != null) {
            MapPreferences.getInstance(getContext()).setHomeEnabled(true);
        }
        if (!enableCompany && companyAddress != null) {
            MapPreferences.getInstance(getContext()).setCompanyEnabled(true);
        }

        AddressBundle value = addressesViewModel.addresses.getValue();
        if (value != null) {
            updateAddresses(
                    value.getHome() != null && value.getHome().size() > 0 ? (Address) value.getHome().get(0) : null,
                    value.getCompany() != null && value.getCompany().size() > 0 ? (Address) value.getCompany().get(0) : null,
                    value.getCommon());
        }

        resetViews();
        // 首页面默认隐藏的控件
        uiState.channelTabVisibility.postValue(View.GONE);
        uiState.backButtonVisibility.postValue(View.GONE);
        // Uses the cached offset rather than measuring again; this is -1 if no measurement has run
        // yet.
        setBottomPanelY(panelY);
        uiState.panelState.postValue(3);
    }

    @Override
    public String getPageId() {
        return "c_ditu_zu6buq5k";
    }

    @Override
    public void onSearchBarClick() {
        // Opens search without arguments and reports the search-bar click.
        openSearch((Bundle) null);

        ClickStatistics.reportEvent(getPageInfoKey(), getCityId(), "b_ditu_70jb5wn4_mc", getPageId());
    }

    @Override
    public void onRouteClick() {
        // Route search uses search type 0 and request code 1001. Its result returns through
        // onActivityResult.
        startSearch("select_route", 0, 1001);

        ClickStatistics.reportRouteClick(getCityId(), getPageInfoKey(), getPageId());
    }

    // searchType: 3 家, 4 公司, 0 默认
    private void startSearch(String action, int searchType, int requestCodeHOMEToSearch) {
        // Hint depends on searchType: 3 gives the home prompt, 4 the company prompt, 0 the default
        // search prompt, and any other value an empty hint. The "select_route" branch builds a
        // search URI from createSearchParam, the activity-scoped default text and shortcuts. The
        // other branch passes the hinted param and an empty origin model to the search page.
        String hint = "";
        if (searchType == 3) {
            hint = getString(R.string.unity_input_home_address);
        } else if (searchType == 4) {
            hint = getString(R.string.unity_input_company_address);
        } else if (searchType == 0) {
            hint = getString(R.string.unity_travel_address_search);
        }
        SearchParamModel param = new SearchParamModel(0, 0, "", "", "", "", hint);
        SearchParamModel my = new SearchParamModel(0, 0, "", "", "", "", "");
        if ("select_route".equals(action)) {
            SearchParamModel searchParamModel = createSearchParam();
            //创建Uri.Builder
            Uri.Builder cBuilder = MapNavigator.buildSearchUri(getCityId(),action,"2", searchParamModel, 0L);
            //默认地址
            String defaultMapHome = searchConfigViewModel.getSearchAreaContent("default_map_home");
            //添加默认文本
            MapNavigator.appendSearchHints(cBuilder, new LinkedList(), defaultMapHome, null);
            //添加捷径
            MapNavigator.appendShortcuts(cBuilder, searchConfigViewModel.getShortcutAreas());
            //Activity跳转
            MapNavigator.startSearchByUri(getActivity(), Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, Uri.parse(cBuilder.build().toString()), requestCodeHOMEToSearch);
        } else {
            // Only FLAG_ACTIVITY_CLEAR_TOP is used here; the URI branch also adds
            // FLAG_ACTIVITY_NEW_TASK.
            MapNavigator.startSearchPage(getActivity(), null, Intent.FLAG_ACTIVITY_CLEAR_TOP, getCityId(), action, param, my, searchType, "", requestCodeHOMEToSearch);
        }
    }

    /**
     * Uses the current fix for coordinates and takes the city name from the location extras'
     * "city" when it is present. Without a fix it falls back to the last home-page city's
     * coordinates and name. The placeholder is always the default search string.
     */
    protected SearchParamModel createSearchParam() {
        SearchParamModel searchParamModel = new SearchParamModel();
        if (getCurrentLocation() != null) {
            //经纬度
            searchParamModel.latitude = getCurrentLocation().getLatitude();
            searchParamModel.longitude = getCurrentLocation().getLongitude();
            Bundle location = getCurrentLocation().getExtras();
            //定位中包含城市
            if (location != null && !TextUtils.isEmpty(location.getString("city"))) {
                //城市名
                searchParamModel.cityName = location.getString("city");
            }
        } else {
            HomePageCity lastCity = HomeCityProvider.getHomePageCity();
            searchParamModel.latitude = lastCity.getLat();
            searchParamModel.longitude = lastCity.getLng();
            searchParamModel.cityName = lastCity.getCityName();
        }
        searchParamModel.placeholder = getString(R.string.unity_travel_address_search);
        return searchParamModel;
    }

    /**
     * 点击地图上的poi
     *
     * @param mapPoi
     */
    @Override
    public void onMapPoiClick(MapPoi mapPoi) {
        // The click report uses the user id as a string, the device id, and the current position
        // written longitude first, for example lon 116.4 and lat 39.9 give "116.4,39.9". It uses
        // "0.0,0.0" when there is no fix.
        String userId = "" + UserCenter.getInstance(getContext().getApplicationContext()).getUserId();

        AppInfoProvider appInfoProvider = AppInfoProvider.getInstance();
        String appInfo = appInfoProvider.getDeviceId(getContext());

        double lat = 0d;
        double lon = 0d;
        Location location = getCurrentLocation();
        if (location != null) {
            lat = getCurrentLocation().getLatitude();
            lon = getCurrentLocation().getLongitude();
        }

        // The type is "normal" when the POI has no parsable extra data, "user" for a collected POI
        // and "dynamic" otherwise.
        DynamicExtraModel dynamicExtraModel = DynamicExtraModel.coverToModel(mapPoi.getExtraData());
        String type = "normal";
        if (dynamicExtraModel != null) {
            type = dynamicExtraModel.isCollection() ? "user" : "dynamic";
        }
        String location1 = lon + "," + lat;
        // The current time in milliseconds serves as the session id. It is also appended to the
        // device id to form the combined identifier.
        long session_id = System.currentTimeMillis();
        float duaration = getStayDuration();
        ExposureStatistics.reportPoiClick(getPageInfoKey(), type, 0, location1, getCityId(), mapPoi.getName(), 3, appInfo + session_id, session_id, userId, duaration, getPageId());
        Bundle bundle = PoiDetailNavigator.buildArguments(mapPoi, getCityId());
        PoiDetailNavigator.showPoiDetail(this, bundle);
    }

    /**
     * Plain map taps have no effect on this page.
     */
    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        // Null points and points with a zero latitude or longitude are dropped. Other points open
        // point details, with the coordinates passed as "latitude" and "longitude" extras.
        if (latLng == null || latLng.latitude == 0 || latLng.longitude == 0) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putDouble("latitude", latLng.latitude);
        bundle.putDouble("longitude", latLng.longitude);
        PoiDetailNavigator.showPointDetail(this, bundle);
    }

    @Override
    public void onPanelVisibilityChanged(boolean hidden) {
        // The same event is reported whatever the hidden flag is.
        ExposureStatistics.reportEvent(getPageInfoKey(), getCityId(), 0, "b_ditu_feiffmh0_mv", getPageId());
    }

    /**
     * 底部面板的状态变化
     *
     * @param newState
     */
    @Override
    public void onPanelStateChanged(int newState) {
        // The same event is reported for every new state.
        ExposureStatistics.reportEvent(getPageInfoKey(), getCityId(), 0, "b_ditu_feiffmh0_mc", getPageId());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded whatever its request code; the address view model decides
        // which ones it handles.
        addressesViewModel.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public String getCityId() {
        return super.getCityId();
    }
}
