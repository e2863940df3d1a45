/*
 * Drives a single-POI card over a map: it reads the entry arguments, asks DynamicMapViewModel for
 * POI data, and reacts to the LiveData results by binding the card, drawing GeoJSON layers under
 * the primary, secondary, child and default keys, and moving the camera. Map taps, POI taps, back
 * presses and search closing can all feed requestPoi, so one detail observer handles every POI
 * switch; currentPoiKey, primaryData, secondaryData and mapState record which layer is selected. A
 * collect toggle goes through CollectViewModel to an observer that records collectionMode, and
 * applyCollectionChange later writes that change into the cached "myCollection" layers. initView
 * and initData post to pageViewModel, so onCreate must have built it first.
 */
package com.meituan.sankuai.map.unity.lib.modules.poidetail;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.meituan.android.common.sniffer.util.GsonUtil;
import com.meituan.passport.UserCenter;
import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.common.Constants;
import com.meituan.sankuai.map.unity.lib.dialog.LoginDialog;
import com.meituan.sankuai.map.unity.lib.manager.DynamicMapViewModel;
import com.meituan.sankuai.map.unity.lib.models.base.HomePageCity;
import com.meituan.sankuai.map.unity.lib.models.base.SearchParamModel;
import com.meituan.sankuai.map.unity.lib.models.geo.DynamicExtraModel;
import com.meituan.sankuai.map.unity.lib.models.geo.DynamicMapGeoJson;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.ETAInfo;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.POIDetail;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.DynamicMapResult;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.FragmentArgs;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.FrontDetail;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.viewmodel.CollectViewModel;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.viewmodel.NewPoiDetailViewModel;
import com.meituan.sankuai.map.unity.lib.modules.route.MainRouteActivity;
import com.meituan.sankuai.map.unity.lib.modules.route.model.CityLocateModel;
import com.meituan.sankuai.map.unity.lib.modules.route.viewmodel.RouteViewModel;
import com.meituan.sankuai.map.unity.lib.modules.unitymap.BaseUnityMapFragment;
import com.meituan.sankuai.map.unity.lib.modules.unitymap.viewmodel.DynamicSearchConfigViewModel;
import com.meituan.sankuai.map.unity.lib.modules.util.PoiActionHelper;
import com.meituan.sankuai.map.unity.lib.network.httpmanager.NetworkChecker;
import com.meituan.sankuai.map.unity.lib.statistics.ClickStatistics;
import com.meituan.sankuai.map.unity.lib.statistics.ExposureStatistics;
import com.meituan.sankuai.map.unity.lib.statistics.PageTracker;
import com.meituan.sankuai.map.unity.lib.utils.SafeAreaUtil;
import com.meituan.sankuai.map.unity.lib.utils.PermissionUtils;
import com.meituan.sankuai.map.unity.lib.utils.MapNavigator;
import com.meituan.sankuai.map.unity.lib.utils.ToastUtils;
import com.meituan.sankuai.map.unity.lib.utils.ThreadUtil;
import com.meituan.sankuai.map.unity.lib.utils.AppInfoProvider;
import com.meituan.sankuai.map.unity.lib.utils.HomeCityProvider;
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils;
import com.meituan.sankuai.map.unity.lib.utils.DistanceFormatter;
import com.meituan.sankuai.map.unity.lib.utils.LogUtils;
import com.meituan.sankuai.map.unity.lib.utils.CoordinateUtils;
import com.meituan.sankuai.map.unity.lib.utils.FloatUtils;
import com.meituan.sankuai.map.unity.lib.utils.ListUtil;
import com.meituan.sankuai.map.unity.lib.utils.BitmapUtils;
import com.meituan.sankuai.map.unity.lib.views.ExceptionView;
import com.meituan.sankuai.map.unity.lib.views.card.CustomCard;
import com.meituan.sankuai.map.unity.lib.views.card.CardTopListener;
import com.meituan.sankuai.map.unity.lib.views.card.CardBottomListener;
import com.sankuai.meituan.mapsdk.maps.CameraMapGestureType;
import com.sankuai.meituan.mapsdk.maps.CameraUpdate;
import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory;
import com.sankuai.meituan.mapsdk.maps.MapUtils;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptorFactory;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;
import com.sankuai.meituan.mapsdk.maps.model.MapPoi;
import com.sankuai.meituan.mapsdk.maps.model.Marker;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小卡片fragment
 */
public class SingleCardFragment extends BaseUnityMapFragment{

    /**
     * Layer key for a POI that is neither primary, secondary nor child. handlePoiData,
     * resetMapState and exitCard use it next to the literal keys "SECONDARY_POI_KEY" and
     * "CHILD_KEY".
     */
    private static final String poiKeyDefault = "POI_KEY";
    /**
     * Layer key of the POI named by the entry arguments when they are marked primary.
     * currentPoiKey starts at this value, so collection events before any load treat the primary
     * layer as current.
     */
    private static final String primaryPoiKey = "PRIMARY_POI_KEY";

    /**
     * 保存当前进入详情的参数Model
     */
    private FragmentArgs argsModel;

    /**
     * 小卡片
     */
    private CustomCard cardView;

    /**
     * Built on the first collect tap by a logged-out user and reused for later taps.
     */
    private LoginDialog loginDialog;

    /**
     * viewmodel 持有
     */
    private NewPoiDetailViewModel poiDetailViewModel;
    /**
     * Sends add and remove requests from toggleCollect. Its result LiveData is read in
     * observeCollection.
     */
    private CollectViewModel collectViewModel;
    /**
     * Loads POIs through loadPoi and loadPoiDetail. Results come back through detailLiveData,
     * errorCodeLiveData and markerLiveData, which are observed in initData.
     */
    private DynamicMapViewModel dynamicMapViewModel;
    /**
     * Scoped to the activity rather than this fragment, so other fragments of the same activity
     * get the same instance and its search-bar configuration.
     */
    private DynamicSearchConfigViewModel searchConfigViewModel;
    /**
     * Created in observeRoute. onLocationChanged uses it to resolve a city from coordinates when
     * the location extras carry no city id.
     */
    private RouteViewModel routeViewModel;

    /**
     * 当前卡片展示的POI详情
     */
    private DynamicMapResult.PoiCard currentPoiDetail;
    /**
     * 当前POI的简化地图数据
     */
    private DynamicMapGeoJson simplifiedMap;
    /**
     * 副POI id
     */
    private String secondaryPoiId;

    /**
     * 搜索框点击标记
     */
    private boolean searchActive = false;
    /**
     * 保存临时markerId
     */
    private String markerId = "";
    /**
     * 保存点击的{@link MapPoi}
     */
    private MapPoi selectedMapPoi;
    /**
     * 是否仅展示了 {@link MapPoi} 信息（尚未拿到 PoiDetail）
     */
    private boolean detailShown = false;
    /**
     * 被收藏剪影Marker是否已展示过
     */
    private boolean collectMarkerShown = false;

    /**
     * 当前收藏操作类型
     * 0: 无变化
     * 1: 移除
     * 2: 添加
     */
    private int collectionMode = 0;

    /**
     * 点击的是当前POI时，不再按MapPoi id刷新收藏透明状态
     */
    private boolean skipCollectCheck = false;

    /**
     * 当前定位城市id
     */
    private long cityId = -1L;

    /**
     * 主POI数据
     */
    private DynamicMapResult primaryData = null;
    /**
     * 副POI数据
     */
    private DynamicMapResult secondaryData = null;
    /**
     * 单个POI数据
     */
    private DynamicMapGeoJson poiData = null;
    /**
     * 是否正在请求城市信息
     */
    private boolean cityRequested = false;
    /**
     * 当前选中POI的地图数据、详情和评论信息
     */
    private final MapState mapState = new MapState();
    /**
     * 当前展示的POI key
     */
    private String currentPoiKey = primaryPoiKey;
    /**
     * 上一次请求的父POI id
     */
    private String lastPoiKey = null;

    /**
     * 标记点图标
     */
    public BitmapDescriptor markerIcon = null;

    /**
     * Set when initData requests the second-stage POI first. The default-key branch of
     * handlePoiData then requests the argument POI as a child and clears the flag, so the
     * follow-up request is sent once.
     */
    private boolean pendingSearchFromArgs = false;

    /**
     * True when the arguments carry latitude, longitude and name, or after any map POI tap. While
     * it is true, load errors keep the provisional card instead of switching to an exception view.
     */
    private boolean hasCompleteArgs = false;

    /**
     * Card states that updateLoadState turns into the card's loading view or one of its exception
     * views.
     */
    enum CardState {
        STATE_LOADING,
        STATE_LOADING_FAILED,
        STATE_NO_RESULT,
        STATE_NO_NETWORK
    }

    /**
     * Creates the fragment with the given bundle as its arguments. initData reads them through
     * FragmentArgs.
     */
    public static SingleCardFragment newInstance(Bundle args) {
        SingleCardFragment fragment = new SingleCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_poi_detail;
    }

    @Override
    public String getCid() {
        // Fixed page id passed to the statistics calls together with the page info key.
        return "c_ditu_p6u9sum5";
    }

    /**
     * Wires the card's top, bottom and retry listeners, then sets the page's card mode and back
     * title and starts watching city lookups.
     */
    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {
        // 拿到poi卡片
        cardView = (CustomCard) view.findViewById(R.id.single_poi_card);
        // Enables the card's layout-change handling. onResume and onCardRestore enable it again,
        // and onStop disables it.
        cardView.setLayoutChangeValid(true);

        cardView.setOnTopClickListener(new CardTopListener() {
            @Override
            public void onChildClick(DynamicMapResult.PoiChild childPoi) {
                // Loads the tapped child at stage 2 with the current POI as parent. requestPoi
                // stores that parent in lastPoiKey, and the child branch of handlePoiData uses it
                // to redraw the parent's marker unselected.
                requestPoi(currentPoiDetail.getId(), childPoi.getId(), 2, true, "CHILD_KEY");
            }

            @Override
            public void onTitleClick() {
                onDetailClick();

                // Reports the title tap with the distance text currently stored on the detail.
                PageTracker.trackTitleClick(
                        getPageInfoKey(), getSource(),
                        currentPoiDetail.getDistance());
            }
        });

        cardView.setOnBottomClickListener(new CardBottomListener() {
            @Override
            public void onRouteClick() {
                launchRoute();
            }

            @Override
            public void onShareClick() {
                // Falls back to (0,0) when no POI is bound, so PoiActionHelper always gets a
                // coordinate, along with a null id and name.
                LatLng location = new LatLng(0, 0);
                if (currentPoiDetail != null) {
                    location = MapUtils.strToLatlng(currentPoiDetail.getLocation());
                }
                PoiActionHelper.launch(
                        SingleCardFragment.this, 0,
                        getMyLocation(), "", "", location.latitude,
                        location.longitude, currentPoiDetail == null ? null : currentPoiDetail.getId(),
                        currentPoiDetail == null ? null : currentPoiDetail.getName());
            }

            @Override
            public void onCollectClick() {
                // Asks for the opposite of the state the card shows. toggleCollect sets the card
                // to the new state before the request returns.
                toggleCollect(!cardView.getCollectionState());
            }
        });

        cardView.setPoiRetryClickListener(new ExceptionView.OnRetryClickListener() {
            @Override
            public void onRetryClicked() {
                // Repeats the initial argument request with no parent, keyed primary or default in
                // the same way as initData.
                requestPoi(
                        null,
                        argsModel.getPoiId(),
                        argsModel.getStage(),
                        true,
                        argsModel.isPrimary() ? primaryPoiKey : poiKeyDefault);
            }
        });

        pageViewModel.cardMode.postValue(1);
        pageViewModel.businessTitle.postValue(R.string.unity_map_back_business);
        // No POI is bound yet at this point and firstWaking is false, so this posts no texts.
        updateSearchBar(false);
        // Attaches the observer that receives city lookups started by onLocationChanged.
        observeRoute();
    }

    private void observeRoute() {
        routeViewModel = ViewModelProviders.of(this).get(RouteViewModel.class);

        routeViewModel.cityTwoResult.observe(
                this, new Observer<CityLocateModel>() {
                    @Override
                    public void onChanged(@Nullable CityLocateModel locateResponseInfo) {
                        onCityLocated(locateResponseInfo);
                    }

                    public void onCityLocated(@Nullable CityLocateModel locateResponseInfo) {
                        // Only a positive city id is applied. The pending flag is cleared either
                        // way, so a later location change can start a new lookup.
                        if (locateResponseInfo != null && locateResponseInfo.getCityId() > 0) {
                            applyCity((long) locateResponseInfo.getCityId());
                        }
                        cityRequested = false;
                    }
                });
    }

    /**
     * Re-enables card layout handling and sends the page's view and exposure statistics on each
     * resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        cardView.setLayoutChangeValid(true);
        PageTracker.trackPageView(getPageInfoKey(), getSource());
        ExposureStatistics.reportCardExposure(getPageInfoKey(), getSource(), getCid());
        ExposureStatistics.reportAddButtonExposure(getPageInfoKey(), getSource(), getCid());
        PageTracker.trackPageEnter(getPageInfoKey());
        ClickStatistics.reportEvent(getPageInfoKey(), getSource(), "b_ditu_70jb5wn4_mv", getCid());
    }

    /**
     * Parses the arguments, obtains the view models and attaches all result observers before
     * sending the first POI request, then chooses the first card state from the arguments and the
     * network.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        argsModel = new FragmentArgs(savedInstanceState);

        poiDetailViewModel = ViewModelProviders.of(this).get(NewPoiDetailViewModel.class);

        collectViewModel = ViewModelProviders.of(this).get(CollectViewModel.class);

        dynamicMapViewModel = ViewModelProviders.of(this).get(DynamicMapViewModel.class);
        searchConfigViewModel = ViewModelProviders.of(getActivity()).get(DynamicSearchConfigViewModel.class);

        observeMapData();
        observeMarkerSelection();
        observeEta();
        observeCollection();

        searchConfigViewModel.refreshConfig();
        dynamicMapViewModel.setLifecycle(getLifecycle());

        // All three values must be non-empty. With them, a provisional card and marker can be
        // shown before any detail arrives, and later load errors do not replace the card.
        hasCompleteArgs = !TextUtils.isEmpty(argsModel.getLatitude()) && !TextUtils.isEmpty(argsModel.getLongitude()) && !TextUtils.isEmpty(argsModel.getPoiName());
        if (hasCompleteArgs) {
            selectedMapPoi = new MapPoi(Double.parseDouble(argsModel.getLatitude()), Double.parseDouble(argsModel.getLongitude()), argsModel.getPoiName(), argsModel.getPoiId());
        }

        // A network type of 0 is treated as offline, here and in toggleCollect and onMapPoiClick.
        if (NetworkChecker.getNetworkType(getContext()) != 0) {
            if (TextUtils.isEmpty(argsModel.getPoiId())) {
                // Without a POI id nothing can be requested, so the no-result view is shown and no
                // request is made.
                updateLoadState(CardState.STATE_NO_RESULT);
            } else {
                //先尝试展示参数中的POI信息
                if (hasCompleteArgs) {
                    // Shows the name from the arguments at once. The extra data is empty because
                    // the name is given.
                    showPoiFromInfo(argsModel.getPoiName(), "", Double.parseDouble(argsModel.getLatitude()), Double.parseDouble(argsModel.getLongitude()));
                } else {
                    updateLoadState(CardState.STATE_LOADING);
                }

                //有二期poiId，直接发起二期请求
                if (!TextUtils.isEmpty(argsModel.getSecondStagePoiId())) {
                    // Loads the second-stage POI first, with showPoi false. pendingSearchFromArgs
                    // then makes the default-key branch of handlePoiData request the argument POI
                    // as a child of it.
                    requestPoiWithFlag(null, argsModel.getSecondStagePoiId(), 2, false, argsModel.isPrimary() ? primaryPoiKey : poiKeyDefault, false);
                    pendingSearchFromArgs = true;
                } else {
                    requestPoi(null, argsModel.getPoiId(), argsModel.getStage(), true, argsModel.isPrimary() ? primaryPoiKey : poiKeyDefault);
                }

                // extra json 有值时，由它决定副POI的显示
                if (argsModel.getExtraParams() != null) {
                    try {
                        JSONObject object = new JSONObject(argsModel.getExtraParams());
                        // Only the string "1" passes this check. A JSON number 1 comes back as an
                        // Integer, and String.equals rejects it.
                        if (!object.isNull("visible") && "1".equals(object.get("visible"))) {
                            //存在定位信息,直接描点
                            if (!object.isNull("location")) {
                                // A location in the extra is drawn as a plain marker, and no
                                // secondary POI is loaded.
                                showLocationMarker(CoordinateUtils.parseLatLng((String) object.get("location")));
                            } else {
                                //查询副POI
                                secondaryPoiId = object.get("poi_id") + "";
                                int stage = object.getInt("stage");
                                // Loaded under the secondary key. The first secondary result is
                                // cached and drawn as a pitch marker, and handlePoiData returns
                                // false, so the card is not rebound to it.
                                requestPoiWithFlag(null, secondaryPoiId, stage, false, "SECONDARY_POI_KEY", false);
                            }
                        }
                    } catch (JSONException e) {
                        LogUtils.error("Parameter parse extra data error", e);
                    }
                }
            }
        } else {
            // 无网
            if (hasCompleteArgs) {
                showPoiFromInfo(argsModel.getPoiName(), "", Double.parseDouble(argsModel.getLatitude()), Double.parseDouble(argsModel.getLongitude()));
                // Offline: if the collection cache holds a layer for this POI, that cached layer
                // is selected. Otherwise a plain marker is drawn at the argument coordinates.
                if (TextUtils.isEmpty(getGeoJson("myCollection" + argsModel.getPoiId()))) {
                    showMapPoiMarker(selectedMapPoi);
                } else {
                    selectCollectedPoi(argsModel.getPoiId());
                }
            } else {
                updateLoadState(CardState.STATE_NO_NETWORK);
            }
        }
    }

    /**
     * Resolves the user's city once, and only after a POI detail is bound. applyCity uses it to
     * refresh the card's distance line.
     */
    @Override
    public void onLocationChanged(Location location) {
        super.onLocationChanged(location);
        if (location == null || location.getExtras() == null) {
            return;
        }
        // Once a positive city id is known, later location updates are ignored.
        if (cityId > 0) {
            return;
        }
        if (currentPoiDetail == null) {
            return;
        }
        // Uses the city id carried in the location extras when present. Otherwise a single lookup
        // starts, guarded by cityRequested until observeRoute answers.
        long cityId = location.getExtras().getLong("cityid_mt");
        if (cityId > 0) {
            applyCity(cityId);
        } else if (!cityRequested && routeViewModel != null) {
            cityRequested = true;
            // The query string puts longitude first, for example "116.4,39.9".
            String latlon = location.getLongitude() + "," + location.getLatitude();
            routeViewModel.queryCityTwo(latlon, getLifecycle());
        }
    }

    /**
     * Stores the city and, if the current detail has a positive distance, rewrites the card's
     * address and distance line with a same-city flag.
     */
    private void applyCity(long cityId) {
        this.cityId = cityId;
        double distance = 0;
        // Parse failures are caught and leave the distance at 0, which skips the card update
        // below.
        try {
            if (!TextUtils.isEmpty(currentPoiDetail.getDistance())) {
                distance = Double.parseDouble(currentPoiDetail.getDistance());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Compares the detail's city id text with the long printed as text. For example, detail
        // "10" and cityId 10 give "10" on both sides, so the result is true.
        boolean isSameCity = (currentPoiDetail != null && TextUtils.equals(currentPoiDetail.getCityId(), String.valueOf(cityId)));
        if (distance > 0) {
            String dis = DistanceFormatter.format(distance);
            cardView.setPositionInfo(currentPoiDetail.getAddress(), dis, isSameCity);
        }

    }

    /**
     * Binds a provisional card from a name and coordinates before the detail request returns. It
     * marks detailShown, so launchRoute builds its destination from selectedMapPoi until a real
     * detail is bound.
     */
    private void showPoiFromInfo(String name, String extraData, double lat, double lng) {
        removeMarker(markerId);
        DynamicMapResult.PoiCard poi = new DynamicMapResult.PoiCard();
        // An empty name falls back to poiName in the marker's extra JSON. If both are empty, the
        // card binds with no name.
        if (TextUtils.isEmpty(name)) {
            if (!TextUtils.isEmpty(extraData)) {
                DynamicExtraModel extraModel = new Gson().fromJson(extraData, DynamicExtraModel.class);
                poi.setName(extraModel.getPoiName());
            }
        } else {
            poi.setName(name);
        }
        cardView.setCollectVisial(false);
        detailShown = true;
        cardView.bind(poi, false, true);
        cardView.setDistance(false, null);

        if (currentPoiDetail == null) {
            currentPoiDetail = new DynamicMapResult.PoiCard();
            currentPoiDetail.setName(name);
            currentPoiDetail.setLocation(lng + "," + lat);
            currentPoiDetail.setAddress("");
        }

        // Distance needs coarse location permission. Without it the card keeps the distance
        // hidden.
        if (!PermissionUtils.hasPermissions(getContext(), new String[]{"android.permission.ACCESS_COARSE_LOCATION"}))
            return;

        // A zero latitude or longitude is taken as unknown, and no distance is computed.
        if (getMyLocation() != null && lat != 0 && lng != 0) {
            double myLat = getMyLocation().getLatitude();
            double myLng = getMyLocation().getLongitude();

            float distance = MapUtils.calculateLineDistance(
                    new LatLng(lat, lng),
                    new LatLng(myLat, myLng)
            );
            // Stored as float text, for example "1234.5". applyCity later parses it back into a
            // double.
            currentPoiDetail.setDistance(distance + "");
            //距离过远不显示
            if (distance < 100000) {
                cardView.setDistance(true, DistanceFormatter.format(distance));
            } else {
                cardView.setDistance(true, "");
            }
        }
    }

    /**
     * Draws the fallback pin for a POI that has no map GeoJSON. The default and child layers and
     * the previous temporary marker are removed first, so only one temporary marker exists, and
     * its id is kept for the next removal.
     */
    private void showMapPoiMarker(MapPoi poi) {
        if (poi == null) {
            return;
        }
        removeGeoJson(poiKeyDefault);
        removeGeoJson("CHILD_KEY");
        removeMarker(markerId);
        MarkerOptions markerOptions = new MarkerOptions();
        // Anchor (0.5, 1) puts the bottom centre of the icon, the pin's tip, on the coordinate.
        markerOptions.icon(BitmapDescriptorFactory.fromView(BitmapUtils.createIconView(getActivity(), R.drawable.c_vector_icon_map_other))).anchor(0.5f, 1f);
        markerOptions.position(new LatLng(poi.getLatitude(), poi.getLongitude()));
        markerId = addMarker(markerOptions, false);
    }

    /**
     * Observes POI detail results and error codes. The detail path draws layers through
     * handlePoiData, then binds the card, sends statistics, moves the camera and requests ETA.
     */
    private void observeMapData() {
        dynamicMapViewModel.detailLiveData.observe(
                this, new Observer<DynamicMapViewModel.PoiDetailHolder>() {
                    @Override
                    public void onChanged(DynamicMapViewModel.PoiDetailHolder poiDetailHolder) {
                        onPoiDetailChanged(poiDetailHolder);
                    }

                    public void onPoiDetailChanged(DynamicMapViewModel.PoiDetailHolder poiDetailHolder) {
                        // The selection state is kept only when the first secondary result
                        // arrives. That load runs in the background, and clearing it would drop
                        // the POI the user has selected.
                        if (secondaryData != null || !"SECONDARY_POI_KEY".equals(poiDetailHolder.id)) {
                            mapState.reset();
                        }

                        // A false result means the data was a background secondary load, a
                        // secondary equal to the primary, or a pending argument search, and the
                        // card stays as it is.
                        boolean useMarkerIcon = handlePoiData(
                                poiDetailHolder.poiDetail, poiDetailHolder.id, true);
                        if (!useMarkerIcon) {
                            return;
                        }
                        if (poiDetailHolder.poiDetail == null || (poiDetailHolder.poiDetail.getDynamicMap() == null && poiDetailHolder
                                .poiDetail.getDynamicMapSimplify() == null)) {
                            showMapPoiMarker(selectedMapPoi);
                        }
                        if (poiDetailHolder.poiDetail == null) {
                            return;
                        }

                        DynamicMapResult.PoiCard card = poiDetailHolder.poiDetail.getPoiDetail();

                        // Only primary arguments set the page city that getCityId reports.
                        if (argsModel.isPrimary()) {
                            setCityId(card.getCityId());
                        }

                        // A real detail is bound from here on, so launchRoute uses
                        // currentPoiDetail instead of selectedMapPoi.
                        detailShown = false;
                        cardView.bind(card, false, true);
                        currentPoiDetail = card;

                        Bundle bundle = null;
                        if (getMyLocation() == null) {
                            bundle = null;
                        } else {
                            bundle = getMyLocation().getExtras();
                        }
                        // The location extras supply the user's city. Bundle.getLong returns 0 for
                        // a missing key, and applyCity still stores it.
                        if (bundle != null) {
                            cityId = bundle.getLong("cityid_mt");
                            applyCity(cityId);
                        }
                        // 是否显示收藏按钮
                        cardView.setCollectVisial(!TextUtils.isEmpty(card.getMtId()));

                        updateSearchTexts();

                        // Marker level and POI source exist only to label the card view
                        // statistics.
                        int markerLevel = resolveMarkerLevel(poiDetailHolder.poiDetail);
                        int poiSource = resolvePoiSource(String.valueOf(cityId), card);

                        PageTracker.trackPoiCardView(getPageInfoKey(), markerLevel, getSource(), poiSource, currentPoiDetail.getDistance());

                        int collectionState = currentPoiDetail.getCollectionStatus() ? 1 : 0;
                        if (cardView.getCollectionVisibility()) {
                            PageTracker.trackCollectView(getPageInfoKey(), collectionState);
                        }

                        PageTracker.trackPoiDetailView(getPageInfoKey(), getSource(), poiSource, card.getDistance(), card.getId(), card.getName());

                        if (cardHost != null) {
                            cardHost.setExpanded(false);
                        }

                        // Zooms for the argument POI or scrolls for another POI. It runs after
                        // currentPoiDetail is set, because isCurrentPoi reads it.
                        focusPoi(poiDetailHolder.poiDetail);
                        // The distance is hidden until loadPoiInfo's ETA arrives through
                        // observeEta.
                        cardView.setDistance(false, null);
                        // The business entry is shown only for POIs that have an mt id.
                        int bizVisibility = TextUtils.isEmpty(currentPoiDetail.getMtId()) ? View.GONE : View.VISIBLE;
                        pageViewModel.businessVisibility.postValue(bizVisibility);
                        // Called last, so the ETA request uses the POI just bound.
                        loadPoiInfo();
                    }
                });
        // Any load error falls back to a plain marker at the last tapped or argument POI and
        // clears the bound detail and selection. Marker and collection observers then ignore
        // events until the next successful load.
        dynamicMapViewModel.errorCodeLiveData.observe(
                this, new Observer<Integer>() {
                    @Override
                    public void onChanged(@Nullable Integer errCode) {
                        onErrorCode(errCode);
                    }

                    public void onErrorCode(@Nullable Integer errCode) {
                        if (errCode == null) {
                            return;
                        }
                        switch (errCode) {
                            case 407:
                            case 502:
                                // Codes 407 and 502 show the no-result view. Every other code
                                // shows the load-failed view. In both cases the view changes only
                                // when there is no provisional card.
                                if (!hasCompleteArgs) {
                                    updateLoadState(CardState.STATE_NO_RESULT);
                                }
                                //设置mapPoiMarker
                                showMapPoiMarker(selectedMapPoi);
                                currentPoiDetail = null;
                                mapState.reset();
                                break;
                            default:
                                if (!hasCompleteArgs) {
                                    updateLoadState(CardState.STATE_LOADING_FAILED);
                                }

                                //设置mapPoiMarker
                                showMapPoiMarker(selectedMapPoi);
                                currentPoiDetail = null;
                                mapState.reset();
                                break;
                        }
                    }
                });
    }


    /**
     * 处理poi数据，并在地图添加点
     *
     * @param poi     数据信息
     * @param key     地图图层key
     * @param showPoi 是否记录图标类型
     * @return 是否继续处理卡片展示
     */
    private boolean handlePoiData(DynamicMapResult poi, String key, boolean showPoi) {
        // With no map GeoJSON a plain marker is drawn, and true is returned so the caller goes on.
        // The caller then stops at a null detail.
        if (poi == null || (poi.getDynamicMap() == null && poi.getDynamicMapSimplify() == null)) {
            showMapPoiMarker(selectedMapPoi);
            return true;
        }
        DynamicMapResult.PoiCard poiDetail = poi.getPoiDetail();
        boolean isShowMarker = true;
        // A detail without an id draws nothing, and the caller still binds the card.
        if (poiDetail == null || poiDetail.getId() == null) {
            return isShowMarker;
        }
        // This local hides the field of the same name. It holds the committed GeoJSON text handed
        // to showGeoJson.
        String markerId = "";

        // Recorded before the branches, because each branch reads its collection status.
        mapState.poiDetail = poiDetail;

        int collectScore = 0;
        String preIcon = "";
        DynamicExtraModel dynamicExtraModel = new DynamicExtraModel();
        // The icon name and rank of the simplified map are saved in the extra model, so the child
        // branch can restore this marker's look when a child is later selected.
        if (poi.getDynamicMapSimplify() != null && poi.getDynamicMapSimplify().getFeatures() != null && poi.getDynamicMapSimplify().getFeatures().
                size() != 0) {
            preIcon = poi.getDynamicMapSimplify().getPropertiesValueByKey("icon-name").
                    toString();
            collectScore = Integer.parseInt(poi.getDynamicMapSimplify().getPropertiesValueByKey("rank").
                    toString());
        }
        if (showPoi) {
            dynamicExtraModel.setIconType(preIcon);
        }
        dynamicExtraModel.setPreRank(collectScore);
        // 是否收藏
        dynamicExtraModel.setCollection(poiDetail.getCollectionStatus());
        // A secondary result is handled in one of two ways. The first arrival is cached and drawn
        // as an unselected pitch marker. A later one, such as a user tap, makes the secondary the
        // selected layer, with rank 100000, and redraws the primary unselected.
        if (TextUtils.equals(key, "SECONDARY_POI_KEY")) {
            //副POI
            if (secondaryData != null) {//已有副POI数据
                currentPoiKey = "SECONDARY_POI_KEY";
                mapState.map = poi.getDynamicMap();
                simplifiedMap = poi.getDynamicMapSimplify();
                if (primaryData != null) {
                    showGeoJson(primaryPoiKey, primaryData
                            .getDynamicMapSimplify().toString());
                }
                removeGeoJson("CHILD_KEY");
                removeGeoJson(poiKeyDefault);
                dynamicExtraModel.setKey("SECONDARY_POI_KEY");
                // The collect icon is used only when no comment marker is active. With comment
                // data the guide icon from observeMarkerSelection stays.
                if (mapState.commentData == null && mapState.poiDetail.getCollectionStatus()) {
                    //收藏Marker逻辑处理
                    updateMarkerTransparency(mapState.poiDetail.getMtId());
                    if (mapState.map != null) {
                        mapState.map.setIconName("collect");
                    }
                }
                if (mapState.map != null) {
                    markerId = mapState.map.setExtra(dynamicExtraModel).setRank(100000).commit();
                }
            } else {//没有副POI数据
                // A secondary that matches the primary is dropped, so the same place is not drawn
                // twice.
                if (primaryData != null && isSamePoi(secondaryPoiId, primaryData
                        .getPoiDetail())) {//避免主副poi相同
                    return false;
                }
                secondaryData = poi;
                DynamicMapGeoJson secondaryMap = secondaryData.getDynamicMapSimplify();
                dynamicExtraModel.setKey("SECONDARY_POI_KEY");
                markerId = secondaryMap.setMarkerLevel(
                        "2").setIconName("pitch").setState("normal").setExtra(dynamicExtraModel).commit();
                // Returning false stops the caller from binding the card to this background load.
                isShowMarker = false;
            }
            showGeoJson("SECONDARY_POI_KEY", markerId);
        } else if (TextUtils.equals(key, primaryPoiKey)) {
            //主POI
            primaryData = poi;
            // A primary that matches the cached secondary by id or mt id removes the secondary
            // layer and forgets it.
            if (secondaryData != null && secondaryData.getPoiDetail() != null) {
                if (isSamePoi(secondaryData.getPoiDetail().getId(), primaryData.getPoiDetail())
                        || isSamePoi(
                        secondaryData.getPoiDetail().getMtId(), primaryData
                                .getPoiDetail())) {//主poi与副poi相同
                    removeGeoJson("SECONDARY_POI_KEY");
                    secondaryData = null;
                }
            }

            // Any remaining secondary is redrawn unselected: normal state, pitch icon, level 2.
            if (secondaryData != null) {
                String secondStr = secondaryData.getDynamicMapSimplify().setState("normal")
                        .setIconName("pitch").setMarkerLevel("2").commit();
                LogUtils.debug(secondStr);
                showGeoJson("SECONDARY_POI_KEY", secondStr);
            }
            DynamicMapGeoJson primaryMap = poi.getDynamicMapSimplify();
            // Runs only while the simplified map has no extra. It stores the primary key and
            // original icon, then swaps in a reparsed copy of the committed JSON, which later
            // branches redraw with toString when the primary must look unselected.
            if (showPoi && primaryMap != null && primaryMap.getExtra() == null) {
                //用于返回其他POI后恢复主POI刷新
                DynamicExtraModel primarymodel = new DynamicExtraModel();
                primarymodel.setKey(primaryPoiKey);
                primarymodel.setIconType(primaryMap.getIconName());
                if (mapState.poiDetail.getCollectionStatus()) {
                    primaryMap.setIconName("collect");
                }
                String newPrimaryStr = primaryMap.setExtra(primarymodel).commit();
                DynamicMapGeoJson newGeoJsonObj = new Gson().fromJson(newPrimaryStr, DynamicMapGeoJson.class);
                primaryData.setDynamicMapSimplify(newGeoJsonObj);
            }

            currentPoiKey = primaryPoiKey;
            mapState.map = primaryData.getDynamicMap();
            simplifiedMap = poi.getDynamicMapSimplify();
            dynamicExtraModel.setKey(primaryPoiKey);
            // A collected primary with no comment marker is drawn with the collect icon, and its
            // cached silhouette is hidden so it does not overlap.
            if (mapState.commentData == null && mapState.poiDetail.getCollectionStatus()) {
                updateMarkerTransparency(mapState.poiDetail.getMtId());
                markerId = mapState.map.setIconName("collect").setExtra(dynamicExtraModel).setRank(100000).commit();
            } else {
                markerId = mapState.map.setExtra(dynamicExtraModel).setRank(100000).commit();
            }
            // The primary becomes the selected layer, and any default or child selection is
            // cleared.
            showGeoJson(primaryPoiKey, markerId);
            removeGeoJson(poiKeyDefault);
            removeGeoJson("CHILD_KEY");
        } else if (TextUtils.equals(key, "CHILD_KEY")) {
            //子POI
            if (primaryData != null && isSamePoi(lastPoiKey, primaryData
                    .getPoiDetail())) {
                DynamicMapGeoJson primaryPoiLabelLevel = primaryData.getDynamicMap();
                DynamicExtraModel extraModel = DynamicExtraModel.coverToModel(
                        primaryPoiLabelLevel.getExtra());
                if (extraModel != null) {
                    if (!TextUtils.isEmpty(extraModel.getIconType())) {
                        if (extraModel.isCollection()) {
                            // 若收藏状态则设置收藏图标
                            primaryPoiLabelLevel.setIconName("collect");
                        } else {
                            primaryPoiLabelLevel.setIconName(extraModel.getIconType());
                        }
                    }
                    // 主poi排名
                    if (extraModel.getPreRank() > 0) {
                        primaryPoiLabelLevel.setRank(extraModel.getPreRank());
                    }
                }

                primaryPoiLabelLevel.setState("normal");
                primaryPoiLabelLevel.setMarkerLevel("3");
                showGeoJson(primaryPoiKey, primaryPoiLabelLevel.commit());
            } else if (lastPoiKey.equals(secondaryPoiId)) {
                //恢复副poi
                DynamicMapGeoJson secondaryPoiLabelMap = secondaryData.getDynamicMap();
                DynamicExtraModel extraModel = DynamicExtraModel.coverToModel(
                        secondaryPoiLabelMap.getExtra());
                if (extraModel != null) {
                    if (!TextUtils.isEmpty(extraModel.getIconType())) {
                        secondaryPoiLabelMap.setIconName(extraModel.getIconType());
                    }
                    if (extraModel.getPreRank() > 0) {
                        secondaryPoiLabelMap.setRank(extraModel.getPreRank());
                    }
                }
                secondaryPoiLabelMap.setState("normal");
                secondaryPoiLabelMap.setMarkerLevel("4");
                showGeoJson("SECONDARY_POI_KEY", secondaryPoiLabelMap.commit());
            } else if (poiData != null) {
                DynamicMapGeoJson poiMap = poiData;
                DynamicExtraModel extraModel = DynamicExtraModel.coverToModel(
                        poiMap.getExtra());
                if (extraModel != null && extraModel.getPreRank() > 0) {
                    poiMap.setRank(extraModel.getPreRank());
                }

                poiMap.setState("normal");
                if (extraModel != null) {
                    //收藏点恢复为收藏图标
                    if (extraModel.isCollection()) {
                        poiMap.setMarkerLevel("1").setIconName("collect");
                    } else if (!TextUtils.isEmpty(extraModel.getIconType())) {
                        poiMap.setIconName(extraModel.getIconType());
                        poiMap.setMarkerLevel("4");
                    }
                }

                showGeoJson(poiKeyDefault, poiMap.commit());
            }

            // The child becomes the selected layer, with rank 100000.
            currentPoiKey = "CHILD_KEY";
            mapState.map = poi.getDynamicMap();
            simplifiedMap = poi.getDynamicMapSimplify();
            dynamicExtraModel.setKey("CHILD_KEY");
            markerId = mapState.map.setExtra(dynamicExtraModel).setRank(100000).commit();
            showGeoJson("CHILD_KEY", markerId);
        } else if (TextUtils.equals(key, poiKeyDefault)) {
            //单个poi需要在这里删除子poi
            removeGeoJson("CHILD_KEY");

            if (secondaryData != null) {//存在副poi数据需要恢复
                DynamicMapGeoJson geoJson = secondaryData.getDynamicMapSimplify();
                String temp = geoJson.setState("normal").setIconName("pitch").setMarkerLevel("2").commit();
                showGeoJson("SECONDARY_POI_KEY", temp);
            }
            poiData = poi.getDynamicMap();
            currentPoiKey = poiKeyDefault;
            mapState.map = poiData;
            simplifiedMap = poi.getDynamicMapSimplify();

            if (primaryData != null) {//用于返回其他POI后恢复主POI刷新
                showGeoJson(primaryPoiKey, primaryData.getDynamicMapSimplify()
                        .toString());
            }

            // A collected POI uses the collect icon, and its cached silhouettes are hidden: by the
            // tapped MapPoi id unless skipCollectCheck is set, or by the argument id when nothing
            // was tapped, and always by its mt id.
            if (poiDetail.getCollectionStatus()) {
                //收藏状态下使用收藏图标
                collectMarkerShown = true;
                mapState.map.setIconName("collect");
                if (selectedMapPoi != null) {
                    if (!TextUtils.isEmpty(selectedMapPoi.getId()) && !skipCollectCheck) {
                        updateMarkerTransparency(selectedMapPoi.getId());
                    }
                } else {
                    updateMarkerTransparency(argsModel.getPoiId());
                }
                updateMarkerTransparency(mapState.poiDetail.getMtId());
            } else {
                // Leaving a collected POI brings back every silhouette hidden while it was
                // selected.
                if (collectMarkerShown) {
                    resetMarkerTransparency();
                }
                collectMarkerShown = false;
            }

            dynamicExtraModel.setKey(poiKeyDefault);
            // Pending argument search: this POI is drawn unselected at level 4, the argument POI
            // is requested as its child, and false stops the card binding, which waits for the
            // child result.
            if (pendingSearchFromArgs) {
                markerId = mapState.map.setExtra(dynamicExtraModel).setState("normal").setMarkerLevel("4").commit();
                requestPoi(argsModel.getSecondStagePoiId(), argsModel.getPoiId(), argsModel.getStage(), true, "CHILD_KEY");
                pendingSearchFromArgs = false;
                isShowMarker = false;
            } else {
                markerId = mapState.map.setExtra(dynamicExtraModel).setRank(100000).commit();
            }
            showGeoJson(poiKeyDefault, markerId);
        }
        return isShowMarker;
    }

    /**
     * 收藏存在时设置替换半透明
     *
     * @param mtId id
     */
    private void updateMarkerTransparency(String mtId) {
        Map<String, String> data = getGeoJsonCache();
        if (!data.containsKey("myCollection" + mtId)) {
            return;
        }
        int shownCount = 0;
        for (Map.Entry<String, String> entry : data.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Each cached entry is parsed back from JSON so its properties can be read and
            // rewritten.
            DynamicMapGeoJson geoJson = new Gson().fromJson(value, DynamicMapGeoJson.class);
            if (("myCollection" + mtId).equals(key)) {
                //当前收藏点设为透明
                putGeoJson(key, geoJson.setTransparent(0).commit());
                shownCount++;
            } else if (primaryData != null && key.equals("myCollection" + primaryData.getPoiDetail().getMtId())) {
                //主POI的收藏点保持不变
            } else {//其他POI如果是透明Marker，恢复可见
                Object opObj = geoJson.getPropertiesValueByKey("icon-opacity");
                if (opObj != null && Integer.parseInt(opObj.toString()) == 0) {
                    putGeoJson(key, geoJson.setTransparent(1).commit());
                    shownCount++;
                }
            }
            // The loop ends once two entries have been rewritten. For example, hiding the target
            // counts 1, and bringing back one other hidden silhouette counts 2.
            if (shownCount == 2) {
                break;
            }
        }
    }

    /**
     * Makes every hidden silhouette visible again except the primary's, which stays under the
     * primary marker.
     */
    private void resetMarkerTransparency() {
        Map<String, String> data = getGeoJsonCache();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            DynamicMapGeoJson geoJson = new Gson().fromJson(value, DynamicMapGeoJson.class);
            Object opObj = geoJson.getPropertiesValueByKey("icon-opacity");
            boolean fitPrimary = true;
            if (primaryData != null) {
                fitPrimary = !("myCollection" + primaryData.getPoiDetail().getMtId()).equals(key);
            }
            // Only entries whose icon-opacity is 0 are rewritten. Entries without the property are
            // left alone.
            if (opObj != null && Integer.parseInt(opObj.toString()) == 0 && fitPrimary) {
                putGeoJson(key, geoJson.setTransparent(1).commit());
            }
        }
    }

    /**
     * 缩放地图至当前 POI 既定样式
     *
     * @return 是否按包围盒调整了视野
     */
    private boolean zoomToPoi(final DynamicMapResult primary, boolean animate) {
        if (primary == null) {
            return false;
        }
        LatLngBounds bounds = boundsFromList(primary.getBox());
        if (bounds == null) {
            // With no box, the camera zooms in only when the current zoom is below the threshold,
            // then scrolls the POI into the space above the card.
            if (getZoomLevel() < Constants.ZOOM_LEVEL_THRESHOLD) {
                moveCamera(CameraUpdateFactory.zoomTo(Constants.ZOOM_LEVEL_TENCENT));
            }
            moveCameraToPoi(primary, animate);
            return false;
        }

        int padding = DensityUtils.dp2px(getContext(), 60.0F);
        moveCamera(CameraUpdateFactory.newLatLngBoundsRect(
                bounds,
                padding,
                padding,
                DensityUtils.dp2px(getContext(), 124.0F),
                cardView.getHeight() + padding
        ));

        //包围盒占屏幕比例不超过1/3时，放大到1/3
        LatLngBounds aoiBounds = boundsFromList(primary.getBoxAoi());
        if (aoiBounds == null) {
            return true;
        }

        // The AOI check needs a projection. Without a map, the box fit above is the only move.
        if (getMap() == null) {
            return true;
        }
        Point lbBoxPoint = CoordinateUtils.toScreenPoint(getMap(), aoiBounds.southwest);
        Point rtBoxPoint = CoordinateUtils.toScreenPoint(getMap(), aoiBounds.northeast);

        LogUtils.log("SingleCardFragment", "zoomMapIfNeed lbBoxPoint = " + lbBoxPoint + ", rtBoxPoint = " + rtBoxPoint);

        if (lbBoxPoint == null || rtBoxPoint == null) {
            return true;
        }

        int screenWidth = DensityUtils.getScreenWidth();
        int screenHeight = DensityUtils.getScreenHeight();

        // The ratio uses the AOI's larger on-screen side. For example, 200 by 100 pixels on a
        // 1080-wide screen gives 200/1080, about 0.185, which is under a third.
        int deltaX = Math.abs(rtBoxPoint.x - lbBoxPoint.x);
        int deltaY = Math.abs(rtBoxPoint.y - lbBoxPoint.y);
        double ratio = 1.0;
        if (deltaX >= deltaY) {
            ratio = 1.0 * deltaX / screenWidth;
        } else {
            ratio = 1.0 * deltaY / screenHeight;
        }

        LogUtils.log("SingleCardFragment", "zoomMapIfNeed ratio = " + ratio);

        // Builds a target view three times the AOI's larger side. For example, 200x100 pixels on a
        // 1080x1920 screen gives a width of 600, scale 1.8 and a height of 1066. A 540px card
        // becomes 300, so marginX is 200, marginTopY is 333 and marginBottomY is 633.
        if (ratio <= 1.0 / 3) {
            // 如果占比小于屏幕1/3，转换成屏幕的1/3
            int tempDeltaY = 0;
            double scale = 1;
            int tempDeltaX = 0;
            if (deltaX >= deltaY) {
                tempDeltaX = deltaX * 3;
                scale = 1.0 * screenWidth / tempDeltaX;
                tempDeltaY = (int) (screenHeight / scale);
            } else {
                tempDeltaY = deltaY * 3;
                scale = 1.0 * screenHeight / tempDeltaY;
                tempDeltaX = (int) (screenWidth / scale);
            }
            int scaleCardHeight = (int) (cardView.getHeight() / scale);

            // 包围盒居中需要上下左右留出的距离
            double marginX = tempDeltaX / 2.0 - deltaX / 2.0;
            // The scaled card height is removed before centring vertically, so the box is centred
            // in the part of the screen above the card.
            double marginTopY = (tempDeltaY - scaleCardHeight) / 2.0 - deltaY / 2.0;
            double marginBottomY = tempDeltaY - deltaY - marginTopY;

            int rtX = rtBoxPoint.x;
            int rtY = (int) (rtBoxPoint.y - marginTopY);
            int lbX = (int) (lbBoxPoint.x - marginX);
            int lbY = (int) (lbBoxPoint.y + marginBottomY);

            LogUtils.log("SingleCardFragment", "zoomMapIfNeed ratio = " + ratio
                    + ", scale = " + scale
                    + ", scaledWidth = " + tempDeltaX + ", scaledHeight = " + tempDeltaY + ", scaledCardHeight = " + scaleCardHeight);

            LogUtils.log("SingleCardFragment", "zoomMapIfNeed marginX = " + marginX + ", marginTopY = " + marginTopY + ", marginBottomY = " + marginBottomY);

            // The right edge is widened here, after the other corners were computed, so the box
            // sits with equal margins left and right.
            rtX = (int) (rtX + marginX);
            LogUtils.log("SingleCardFragment", "zoomMapIfNeed rtX = " + rtX + ", rtY = " + rtY + ", lbX = " + lbX + ", lbY = " + lbY);

            LatLng rtPoint = CoordinateUtils.fromScreenPoint(getMap(), rtX, rtY);
            LatLng lbPoint = CoordinateUtils.fromScreenPoint(getMap(), lbX, lbY);

            LatLngBounds realRect = new LatLngBounds(lbPoint, rtPoint);
            // The corner points are turned back into coordinates, and the camera is fitted to them
            // with no padding.
            moveCamera(CameraUpdateFactory.newLatLngBounds(realRect, 0));
        }
        return true;
    }

    /**
     * Scrolls the map so the POI sits in the visible area above the card, 64dp from the card.
     * Returns without moving when the detail, its location or the offset is missing.
     */
    private void moveCameraToPoi(DynamicMapResult primary, boolean animate) {
        DynamicMapResult.PoiCard poi = primary.getPoiDetail();
        if (poi == null) {
            return;
        }

        LatLng latLng = CoordinateUtils.parseLatLng(poi.getLocation());
        if (latLng == null) {
            return;
        }
        int offset = DensityUtils.dp2px(getContext(), 64.0F);
        Point point = SafeAreaUtil.getOffsetFromCenter(getMap(), latLng, cardView, offset);
        if (point == null) {
            return;
        }
        CameraUpdate update = CameraUpdateFactory.scrollBy(point.x, point.y);
        if (animate) {
            animateCamera(update);
        } else {
            moveCamera(update);
        }
    }

    /**
     * Reads a box list in the order south-west lng, south-west lat, north-east lng, north-east
     * lat. For example, [116.3, 39.9, 116.5, 40.0] gives south-west (39.9, 116.3) and north-east
     * (40.0, 116.5). Fewer than four values, or any null, gives null.
     */
    @Nullable
    private LatLngBounds boundsFromList(List<Float> coordinates) {
        if (ListUtil.size(coordinates) < 4) {
            return null;
        }
        Float lSouthWestLng = ListUtil.get(coordinates, 0);
        Float lSouthWestLat = ListUtil.get(coordinates, 1);
        Float lNorthEastLng = ListUtil.get(coordinates, 2);
        Float lNorthEastLat = ListUtil.get(coordinates, 3);

        if (lSouthWestLng == null || lSouthWestLat == null ||
                lNorthEastLng == null || lNorthEastLat == null) {
            return null;
        }

        LatLng northeast = new LatLng(lNorthEastLat, lNorthEastLng);
        LatLng southwest = new LatLng(lSouthWestLat, lSouthWestLng);

        return new LatLngBounds(southwest, northeast);
    }

    /**
     * 在指定位置添加行政区标记点
     */
    public void showLocationMarker(LatLng latLng) {
        MarkerOptions options = new MarkerOptions().position(latLng);
        options.anchor(0.5F, 1.0F);
        options.zIndex(4100.0F);
        options.level(2);
        options.useSharedLayer(true);
        options.infoWindowEnable(false);
        String id = addMarker(options, false);
        if (TextUtils.isEmpty(id)) {
            return;
        }
        setMarkerIcon(id, BitmapDescriptorFactory.fromView(BitmapUtils.createIconView(getContext(),
                R.drawable.mapchannel_ic_marker_admin)));
    }


    /**
     * Handles the comment marker for the current POI: it sends exposure statistics, replaces the
     * guide icon, draws the current layer selected with the guide icon, and stores the comment
     * data that other handlers check.
     */
    public void observeMarkerSelection() {
        dynamicMapViewModel.markerLiveData.observe(
                this, new Observer<DynamicMapViewModel.FrontMarker>() {
                    @Override
                    public void onChanged(@Nullable DynamicMapViewModel.FrontMarker frontMarker) {
                        onFrontMarkerChanged(frontMarker);
                    }

                    public void onFrontMarkerChanged(@Nullable DynamicMapViewModel.FrontMarker frontMarker) {
                        // Ignored until a detail with a location and a selected map layer exist.
                        // Load errors clear both, so late marker events after an error do nothing.
                        if (currentPoiDetail == null || TextUtils.isEmpty(currentPoiDetail
                                .getLocation())) {
                            return;
                        }
                        if (frontMarker == null) {
                            return;
                        }

                        if (mapState.map == null) {
                            return;
                        }
                        if (isSamePoi(frontMarker.poiId, currentPoiDetail)) {
                            int poiSource = resolvePoiSource(String.valueOf(cityId), currentPoiDetail);
                            PageTracker.trackCommentCardEvent(frontMarker.front.getComments() != null
                                            && frontMarker.front.getComments().size() > 0,
                                    getPageInfoKey(),
                                    getSource(),
                                    currentPoiDetail.getName(),
                                    currentPoiDetail.getId(),
                                    poiSource,
                                    currentPoiDetail.getDistance(),
                                    "b_ditu_ncy3k2e7_mv",
                                    getCid());

                            PageTracker.trackMarkerView(getPageInfoKey(), getSource(), frontMarker.front.getComments() != null
                                    && frontMarker.front.getComments().size() > 0, currentPoiDetail);

                            // Only one guide icon is kept: the previous one is released before the
                            // new descriptor is added.
                            if (markerIcon != null) {
                                // 回收上次的icon
                                removeIcon(markerIcon);
                            }
                            markerIcon = frontMarker.descriptor;
                            addIcon(markerIcon);
                            String markerId = mapState.map
                                    .setIconName("guide")
                                    .setState("selecting")
                                    .commit();

                            // The layer key is read from the map's extra, so the guide marker
                            // replaces the layer it belongs to. Comment data is stored only when
                            // that key is known.
                            if (!TextUtils.isEmpty(mapState.map.getExtra())) {
                                showGeoJson(DynamicExtraModel.coverToModel(
                                        mapState.map.getExtra()).getKey(),
                                        markerId);
                                mapState.commentData = frontMarker.front;
                            }

                            // Called after the guide marker is drawn, so the POI's collection
                            // silhouette is hidden under it.
                            updateMarkerTransparency(mapState.poiDetail.getMtId());
                        }
                    }
                });
    }

    /**
     * 将 poi 移至卡片上方的可见区域
     */
    private void scrollMapToCard(LatLng latLng) {

        if (getActivity() == null) {
            return;
        }
        View decoreView = getActivity().getWindow().getDecorView();

        if (!(decoreView instanceof ViewGroup)) {
            return;
        }

        Point offset = SafeAreaUtil.getMoveDistanceForLatLng(getMap(), (ViewGroup) decoreView,
                cardView, latLng
        );

        if (offset != null) {
            animateCamera(CameraUpdateFactory.scrollBy(offset.x, offset.y));
        }
    }

    /**
     * 当前POI是入参指定的POI时缩放地图，否则将POI移至卡片上方
     */
    private void focusPoi(final DynamicMapResult result) {
        if (isCurrentPoi()) {
            updateCardOnMove(false);
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    zoomToPoi(result, false);
                }
            });
        } else {
            if (result == null) {
                return;
            }
            DynamicMapResult.PoiCard poiDetail = result.getPoiDetail();
            if (poiDetail == null) {
                return;
            }
            scrollMapToCard(MapUtils.strToLatlng(poiDetail.getLocation()));
        }
    }

    /**
     * 获取主/子POIid
     *
     * @param poi 主/子poi
     * @return id
     */
    static String poiKeyOf(DynamicMapResult.PoiCard poi) {
        if (poi == null) {
            return "";
        }

        String key = poi.getMtId();
        if (TextUtils.isEmpty(key)) {
            key = poi.getId();
        }
        return key;
    }

    /**
     * 根据当前POI刷新搜索框文案
     */
    private void updateSearchTexts() {

        final String poiName = currentPoiDetail.getName();

        if (argsModel.getPoiId() == null) {
            return;
        }
        if (argsModel.getStage() == 1 && argsModel.getPoiId().equals(currentPoiDetail.getMtId())) {
            List<String> areas = searchConfigViewModel.getSearchAreaList("front_text_single_card", currentPoiDetail.getName(), "behind_text_single_card");
            if (areas.isEmpty()) {
                // The list returned by the config must accept additions, because the default text
                // is appended to it in place.
                areas.add(searchConfigViewModel.getSearchAreaContent("default_single_card"));
            }
            pageViewModel.searchTexts.postValue(areas);
        } else if (argsModel.isPrimary() && argsModel.getStage() == 2 && argsModel.getPoiId().equals(currentPoiDetail.getId())) {
            pageViewModel.searchTexts.postValue(new LinkedList<String>() {{
                add(poiName);
            }});
        }
    }

    /**
     * 请求ETA信息
     */
    private void loadPoiInfo() {
        if (!TextUtils.isEmpty(currentPoiDetail.getMtId())) {
            poiDetailViewModel.fetchEta(
                    currentPoiDetail.getMtId(),
                    0.0,
                    0.0,
                    getSource(),
                    getLifecycle()
            );
        }
    }

    /**
     * 点击卡片标题
     */
    private void onDetailClick() {
        final String mtPoiId = currentPoiDetail.getMtId();
        if (TextUtils.isEmpty(mtPoiId)) {
            return;
        }
        if (mtPoiId.equals(argsModel.getPoiId())) {
            openPoiDetail();
        } else {
            String schemeUrl = currentPoiDetail.getSchemeUrl();
            if (!TextUtils.isEmpty(schemeUrl)) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(schemeUrl)));
            }
        }
    }

    /**
     * 启动路线规划展示页
     */
    private void launchRoute() {
        POIDetail from = null;
        String routeType = null;
        if (!TextUtils.isEmpty(argsModel.getFromName()) && CoordinateUtils.isValidLatLng(new LatLng(
                argsModel.getFromLatitude(),
                argsModel.getFromLongitude()
        ))) {
            from = new POIDetail();
            from.name = argsModel.getFromName();
            from.latitude = argsModel.getFromLatitude();
            from.longitude = argsModel.getFromLongitude();
            from.addr = "";
            from.id = 0;

            String poiId = argsModel.getFromPoiId();
            if (!TextUtils.isEmpty(poiId)) {
                // An unparsable origin POI id leaves the id at 0.
                try {
                    from.id = Long.parseLong(poiId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            routeType = argsModel.getRouteMode();
            if (!TextUtils.equals(routeType, "walking")
                    && !TextUtils.equals(routeType, "riding")
                    && !TextUtils.equals(routeType, "transit")
                    && !TextUtils.equals(routeType, "driving")
                    && !TextUtils.equals(routeType, "taxi")) {
                routeType = null;
            }
        }

        POIDetail to = new POIDetail();
        if (detailShown) {
            to.poiType = "meituan";
            if (selectedMapPoi != null) {
                String poiName = "";
                if (TextUtils.isEmpty(selectedMapPoi.getName())) {
                    String extraData = selectedMapPoi.getExtraData();
                    if (!TextUtils.isEmpty(extraData)) {
                        DynamicExtraModel extraModel = new Gson().fromJson(extraData, DynamicExtraModel.class);
                        poiName = extraModel.getPoiName();
                    }
                } else {
                    poiName = selectedMapPoi.getName();
                }
                to.name = poiName;
                to.poiId = selectedMapPoi.getId();
                to.latitude = selectedMapPoi.getLatitude();
                to.longitude = selectedMapPoi.getLongitude();
                LatLng fromPosition = new LatLng(argsModel.getFromLatitude(), argsModel.getFromLongitude());
                LatLng toPosition = new LatLng(to.latitude, to.longitude);
                // A straight-line distance is set only when the argument origin is a valid
                // location. Otherwise it is left unset.
                if (isValidLocation(fromPosition)) {
                    to.distance = MapUtils.calculateLineDistance(fromPosition, toPosition);
                }
            }
        } else if (currentPoiDetail != null) {
            to.name = currentPoiDetail.getName();
            to.addr = currentPoiDetail.getAddress();
            if (!TextUtils.isEmpty(currentPoiDetail.getId())) {
                to.poiId = currentPoiDetail.getId();
                to.poiType = "meituan";
            } else {
                to.poiId = "";
                to.poiType = "";
            }
            if (!TextUtils.isEmpty(currentPoiDetail.getMtId())) {
                // The mt id is parsed as a long for the numeric destination id.
                to.id = Long.parseLong(currentPoiDetail.getMtId());
            }

            LatLng location = CoordinateUtils.parseLatLng(currentPoiDetail.getLocation());
            if (location != null) {
                to.latitude = location.latitude;
                to.longitude = location.longitude;
                LatLng fromPosition = new LatLng(argsModel.getFromLatitude(), argsModel.getFromLongitude());
                LatLng toPosition = location;
                if (isValidLocation(fromPosition) && isValidLocation(toPosition)) {
                    to.distance = MapUtils.calculateLineDistance(fromPosition, toPosition);
                }

            }
        }
        PageTracker.trackRouteClick(getPageInfoKey(), getSource(), String.valueOf(0.0));
        MainRouteActivity.launch(getContext(), from, to, 0.0, getSource(), false, routeType);
    }

    /**
     * 收藏/取消
     *
     * @param isCollect true：收藏， false：取消收藏
     */
    private void toggleCollect(boolean isCollect) {
        PageTracker.trackCollectClick(getPageInfoKey(), getSource());
        if (!UserCenter.getInstance(getContext()).isLogin()) {
            if (loginDialog == null) {
                loginDialog = new LoginDialog(getActivity());
            }
            loginDialog.show();
            return;
        }

        if (NetworkChecker.getNetworkType(getContext()) == 0) {
            ToastUtils.show(getActivity(), getString(R.string.unity_network_error), false);
            return;
        }

        cardView.setCollectionState(isCollect);

        if (currentPoiDetail == null) {
            return;
        }
        String uid = "" + UserCenter.getInstance(getActivity().getApplicationContext()).getUserId();
        if (isCollect) {
            collectViewModel.addCollect(currentPoiDetail.getCityId(), currentPoiDetail.getMtId() + "", uid, getLifecycle());
        } else {
            collectViewModel.removeCollect(currentPoiDetail.getCityId(), currentPoiDetail.getMtId() + "", uid, getLifecycle());
        }
    }

    /**
     * 收藏状态变化Marker刷新
     */
    private void observeCollection() {
        collectViewModel.getCollectResult().observe(
                this, new Observer<Integer>() {
                    @Override
                    public void onChanged(@Nullable Integer collectStatus) {
                        onCollectChanged(collectStatus);
                    }

                    public void onCollectChanged(@Nullable Integer collectStatus) {
                        if (currentPoiDetail == null) {
                            return;
                        }

                        // An mt id that is missing, unparsable or not positive stops the update,
                        // so POIs without one never change collection markers.
                        long curPoiId = -1;
                        try {
                            curPoiId = Long.parseLong(currentPoiDetail.getMtId());
                        } catch (NumberFormatException e) {
                            LogUtils.error(" Error analysed MTpoiId of current mPoiDetail", e);
                            return;
                        }
                        if (curPoiId <= 0) {
                            return;
                        }

                        boolean collectState = currentPoiDetail.getCollectionStatus();

                        // Status 2 is handled as an add. Mode 2 is set only when the loaded detail
                        // was not collected; a detail already collected gives 0, since the cache
                        // already has its silhouette.
                        if (2 == collectStatus) {
                            if (collectState) {
                                collectionMode = 0;
                            } else {
                                collectionMode = 2;
                            }
                            //更新marker图标
                            if (primaryPoiKey.equals(currentPoiKey)) {
                                // The primary's simplified map is updated as well, so later
                                // unselected redraws of the primary keep the collect icon.
                                simplifiedMap.setIconName("collect").commit();
                            }
                            if (mapState.commentData == null) {
                                setGeoJsonProperty(currentPoiKey, "icon-name", "collect");
                            }
                        } else if (collectStatus == 1) {
                            if (collectState) {
                                collectionMode = 1;
                            } else {
                                collectionMode = 0;
                            }
                            //更新marker图标
                            if (primaryPoiKey.equals(currentPoiKey)) {
                                // Restores the icon type saved in the simplified map's extra by
                                // handlePoiData's primary branch.
                                String iconName = new Gson().fromJson(simplifiedMap.getExtra(), DynamicExtraModel.class).getIconType();
                                simplifiedMap.setIconName(iconName).commit();
                            }

                            if (mapState.commentData == null) {
                                restoreMarkerIcon(currentPoiKey);
                            }
                        }
                    }
                });
    }

    /**
     * ETA信息
     */
    private void observeEta() {
        poiDetailViewModel.getEtaLiveData().observe(
                this, new Observer<ETAInfo>() {
                    @Override
                    public void onChanged(@Nullable ETAInfo eta) {
                        onEtaChanged(eta);
                    }

                    public void onEtaChanged(@Nullable ETAInfo eta) {
                        if (eta != null && !TextUtils.isEmpty(eta.etaInfo)) {
                            cardView.setDistance(true, eta.etaInfo);
                        } else {
                            cardView.setDistance(false, null);
                        }
                    }
                });
    }

    /**
     * Each state maps to the card's loading view or to an exception view with a fixed type code.
     */
    private void updateLoadState(CardState state) {
        switch (state) {
            case STATE_LOADING:
                cardView.showLoading();
                break;
            case STATE_LOADING_FAILED:
                cardView.showException(3, true, "1");
                break;
            case STATE_NO_RESULT:
                cardView.showException(17, true, "1");
                break;
            case STATE_NO_NETWORK:
                cardView.showException(2, true, "1");
                break;
            default:
                break;
        }
    }

    /**
     * Opens a new detail page at the pressed point. Its extra describes the current primary with
     * visible "0", so the new page's initData neither draws it nor loads it as a secondary. A zero
     * latitude or longitude is ignored.
     */
    @Override
    public void onMapLongClick(LatLng latLng) {
        PageTracker.trackLongClick(getPageInfoKey());
        if (latLng != null && latLng.latitude != 0 && latLng.longitude != 0) {
            Bundle arguments = new Bundle();
            arguments.putDouble("latitude", latLng.latitude);
            arguments.putDouble("longitude", latLng.longitude);
            arguments.putString("extra_params", buildExtraParams());
            PoiDetailNavigator.open(this, arguments);
        }
    }

    /**
     * Builds the extra JSON for a new page. With primary data it lists name, city, location,
     * poi_id (id, else mt id) and stage (2 with an id, else 1). Otherwise the original argument
     * extra is reused with visible forced to "0". An empty or unparsable extra gives "".
     */
    private String buildExtraParams() {
        if (primaryData != null && primaryData.getPoiDetail() != null) {
            final DynamicMapResult.PoiCard poiCard = primaryData.getPoiDetail();

            JsonObject poiObject = new JsonObject();
            String tId = poiCard.getId();

            poiObject.addProperty("name", poiCard.getName());
            poiObject.addProperty("cityName", poiCard.getCityName());

            poiObject.addProperty("extra_location", poiCard.getLocation());
            poiObject.addProperty("poi_id", tId != null ? tId : poiCard.getMtId());
            poiObject.addProperty("stage", Integer.valueOf(tId != null ? 2 : 1));
            poiObject.addProperty("visible", "0");

            return poiObject.toString();
        } else {

            String oldExtra = getArguments().getString("extra_params");

            if (oldExtra != null) {
                JSONObject poiData = null;
                try {
                    if (!TextUtils.isEmpty(oldExtra)) {
                        poiData = new JSONObject(oldExtra);
                        if (poiData.length() > 0) {
                            // The old value is removed first, so the result always holds the
                            // string "0" whatever type was there before.
                            poiData.remove("visible");
                            poiData.put("visible", "0");

                            return poiData.toString();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * Only gesture-driven camera moves refresh the search bar. Programmatic moves, with no gesture
     * type, leave it alone.
     */
    @Override
    public void onCameraChanged(CameraPosition cameraPosition, boolean reason, CameraMapGestureType gestureType) {
        super.onCameraChanged(cameraPosition, reason, gestureType);

        if (gestureType != CameraMapGestureType.NONE) {
            updateCardOnMove(true);
        }
    }

    /**
     * 一期POI且无搜索词时更新搜索栏
     */
    private void updateCardOnMove(boolean isFirstWaking) {
        if (argsModel != null && argsModel.getStage() == 1) {
            if (TextUtils.isEmpty(argsModel.getQuery())) {
                updateSearchBar(isFirstWaking);
            }
        }
    }

    /**
     * Opens search with an extra that the reopened card reads in initData. After the bar was
     * activated, the user's location is sent with visible "1". Otherwise the primary card, or else
     * the original argument extra, supplies name, place and POI id, and the placeholder names the
     * primary POI.
     */
    @Override
    public void onSearchBarClick() {
        ClickStatistics.reportSearchBarClick(getSource(), getPageInfoKey(), getCid());
        SearchParamModel paramModel = createSearchParamModel();

        JsonObject extraObject = new JsonObject();

        List<String> areas = new LinkedList<>();
        String content = searchConfigViewModel.getSearchAreaContent("default_single_card");
        if (searchActive) {//from search
            if (getMyLocation() != null) {
                extraObject.addProperty("location", paramModel.longitude + "," + paramModel.latitude);
                extraObject.addProperty("cityName", paramModel.cityName);
                extraObject.addProperty("visible", "1");
            }
        } else {//from single
            if (primaryData != null && primaryData.getPoiDetail() != null) {
                final DynamicMapResult.PoiCard poiCard = primaryData.getPoiDetail();
                paramModel.placeholder = getString(R.string.search_for_nearby, ellipsizeName(poiCard.getName()));

                LatLng position = MapUtils.strToLatlng(poiCard.getLocation());
                if (position != null) {
                    paramModel.latitude = position.latitude;
                    paramModel.longitude = position.longitude;
                }
                paramModel.cityName = poiCard.getCityName();
                paramModel.poiId = poiKeyOf(poiCard);

                List<String> areaTemp = pageViewModel.searchTexts.getValue();

                // Configured area texts are added only when the bar currently shows texts.
                if (areaTemp != null && !areaTemp.isEmpty()) {
                    areas = searchConfigViewModel.getSearchAreaList("front_text_single_card", poiCard.getName(), "behind_text_single_card");
                }
                final String poiId = poiCard.getId();
                extraObject.addProperty("name", poiCard.getName());
                extraObject.addProperty("cityName", poiCard.getCityName());
                extraObject.addProperty("extra_location", poiCard.getLocation());
                extraObject.addProperty("visible", "1");
                extraObject.addProperty("poi_id", poiId != null ? poiId : poiCard.getMtId());
                extraObject.addProperty("stage", Integer.valueOf(poiId != null ? 2 : 1));

            } else {
                String oldExtra = getArguments().getString("extra_params");
                if (oldExtra != null) {
                    JSONObject poiData = null;
                    try {
                        if (!TextUtils.isEmpty(oldExtra)) {
                            poiData = new JSONObject(oldExtra);
                            if (poiData.length() > 0) {
                                String poiName = poiData.getString("name");

                                extraObject.addProperty("name", poiName);
                                extraObject.addProperty("poi_id", poiData.getString("poi_id"));
                                // The stage is copied as a string here, while the primary branch
                                // writes it as a number.
                                extraObject.addProperty("stage", poiData.getString("stage"));
                                List<String> cachelist = pageViewModel.searchTexts.getValue();
                                if (cachelist != null && !cachelist.isEmpty()) {
                                    areas = searchConfigViewModel.getSearchAreaList("front_text_single_card", poiName, "behind_text_single_card");
                                }

                                LatLng position = MapUtils.strToLatlng(poiData.getString("extra_location"));
                                if (position != null) {
                                    paramModel.latitude = position.latitude;
                                    paramModel.longitude = position.longitude;
                                    paramModel.cityName = poiData.getString("cityName");

                                    extraObject.addProperty("cityName", paramModel.cityName);
                                    extraObject.addProperty("extra_location", position.longitude + "," + position.latitude);
                                }
                                extraObject.addProperty("visible", "1");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        Uri.Builder builder = MapNavigator.buildSearchUri(getSource(), "select_route", "2", paramModel, 0L);
        if (extraObject.size() > 0) {
            builder.appendQueryParameter("extra_params", extraObject.toString());
        }
        MapNavigator.appendSearchTexts(builder, areas, content, null);
        List<com.meituan.sankuai.map.unity.lib.modules.poidetail.model.DynamicConfigBean.ShortcutAreaItem> shortcutList = searchConfigViewModel.getShortcutAreas();
        MapNavigator.appendShortcuts(builder, shortcutList);
        // The search screen is started with request code 1001, clearing the task's activities
        // above it.
        MapNavigator.startSearch(getActivity(), Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP, Uri.parse(builder.build().toString()), 1001);
    }

    /**
     * Back from a primary card that shows another POI reloads the argument POI instead of leaving.
     * For example, with stage-2 arguments for "A" and a child "B" on the card, the first back
     * reloads "A" and the next one exits.
     */
    @Override
    public void handleBack() {
        if (currentPoiDetail == null) {
            exitCard((Bundle) null);
            return;
        }
        String temp = "";
        // Stage 1 compares the mt id and stage 2 the plain id. Any other stage compares "", which
        // differs from a non-empty argument id.
        if (argsModel.getStage() == 1) {
            temp = currentPoiDetail.getMtId();
        } else if (argsModel.getStage() == 2) {
            temp = currentPoiDetail.getId();
        }
        if (argsModel.isPrimary() && argsModel.getPoiId() != null && !argsModel.getPoiId().equals(temp)) {
            requestPoi(null, argsModel.getPoiId(), argsModel.getStage(), true, primaryPoiKey);
            return;
        }
        exitCard((Bundle) null);
    }

    /**
     * Opens the POI's report URL when one is set. It does nothing while no POI is bound.
     */
    @Override
    public void onReportClick() {
        if (currentPoiDetail == null) {
            return;
        }

        String feedbackUrl = currentPoiDetail.getReportUrl();
        if (!TextUtils.isEmpty(feedbackUrl)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(feedbackUrl)));
        }
    }

    /**
     * Leaving search goes back to the primary POI: the bar shows its name, the camera zooms to it
     * with animation, and it is reloaded at stage 1 by mt id only when the card shows a different
     * POI.
     */
    @Override
    public void onSearchClosed() {
        super.onSearchClosed();
        searchActive = false;
        if (primaryData == null || primaryData.getPoiDetail() == null) {
            return;
        }
        DynamicMapResult.PoiCard poiDetail = primaryData.getPoiDetail();
        updateCardOnMove(false);
        zoomToPoi(primaryData, true);
        final String id = poiDetail.getMtId();
        final String name = poiDetail.getName();

        pageViewModel.searchTexts.postValue(new LinkedList<String>() {{
            add(name);
        }});

        if (!TextUtils.isEmpty(id) && (currentPoiDetail == null || !id.equals(currentPoiDetail.getMtId()))) {
            requestPoi(
                    null,
                    id,
                    1,
                    true,
                    primaryPoiKey
            );
        }
    }

    /**
     * 构造SearchParamModel
     *
     * @return SearchParamModel
     */
    protected SearchParamModel createSearchParamModel() {
        SearchParamModel model = new SearchParamModel();
        if (getMyLocation() != null) {
            model.latitude = getMyLocation().getLatitude();
            model.longitude = getMyLocation().getLongitude();
            Bundle extras = getMyLocation().getExtras();
            if (extras != null && !TextUtils.isEmpty(extras.getString("city"))) {
                model.cityName = extras.getString("city");
            }
        } else {
            HomePageCity city = HomeCityProvider.getHomePageCity();
            model.latitude = city.getLat();
            model.longitude = city.getLng();
            model.cityName = city.getCityName();
        }
        model.placeholder = getString(R.string.unity_travel_address_search);
        return model;
    }

    /**
     * lastPoiKey must be set before the load, because the child branch of handlePoiData reads it
     * to find the parent to restore.
     */
    private void requestPoi(String parentId, String poiId, int stage, boolean showPoi, String key) {
        lastPoiKey = parentId;
        dynamicMapViewModel.loadPoi(poiId, stage, showPoi, key, getMyLocation());
    }

    /**
     * Same as requestPoi, but goes through loadPoiDetail and passes the extra flag.
     */
    private void requestPoiWithFlag(String parentId, String poiId, int stage, boolean showPoi, String key, boolean flag) {
        lastPoiKey = parentId;
        dynamicMapViewModel.loadPoiDetail(poiId, stage, showPoi, key, flag, getMyLocation());
    }

    /**
     * Redraws a collected selected POI with the collect icon in the selecting state and hides its
     * silhouette. Without comment data the guide marker is kept.
     */
    @Override
    public void refreshCollectMarker() {
        if (mapState.poiDetail != null && mapState.poiDetail.getCollectionStatus()) {
            updateMarkerTransparency(mapState.poiDetail.getMtId());
            if (mapState.commentData == null) {
                String markerJson = mapState.map.setIconName("collect").setState("selecting").commit();
                showGeoJson(currentPoiKey, markerJson);
            }
        }
    }

    /**
     * 激活searchBar
     */
    @Override
    public boolean onSearchBarActivated() {
        searchActive = true;

        if (argsModel != null && argsModel.getStage() == 1) {
            String text = searchConfigViewModel.getSearchAreaContent("default_single_card");
            if (TextUtils.isEmpty(text)) {
                text = getString(R.string.unity_travel_address_search);
            }

            pageViewModel.searchTexts.postValue(new LinkedList<String>());
            final String temp = text;
            pageViewModel.searchHints.postValue(new LinkedList<String>() {{
                add(temp);
            }});
        }
        return false;
    }

    /**
     * A tap on the map closes a non-primary card. A primary card instead reloads the argument POI,
     * unless that POI is already shown, by the same stage-based id check as handleBack.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if (!argsModel.isPrimary()) {
            exitCard((Bundle) null);
        } else {
            String temp = "";
            if (currentPoiDetail != null && argsModel.getStage() == 1) {
                temp = currentPoiDetail.getMtId();
            } else if (currentPoiDetail != null && argsModel.getStage() == 2) {
                temp = currentPoiDetail.getId();
            }
            if (argsModel.getPoiId() == null || !argsModel.getPoiId().equals(temp)) {
                requestPoi(null, argsModel.getPoiId(), argsModel.getStage(), true, primaryPoiKey);
            }
        }
    }

    /**
     * Draws every card layer back to its unselected form and removes the temporary marker. It then
     * applies any pending collection change before bringing back hidden silhouettes, so the cache
     * already reflects the change when transparency is reset.
     */
    @Override
    public void resetMapState() {
        if (primaryData != null) {
            DynamicMapGeoJson dynamicMapGeoJson = primaryData.getDynamicMapSimplify();
            if (dynamicMapGeoJson != null) {
                showGeoJson(primaryPoiKey, dynamicMapGeoJson.toString());
            }
        }
        removeGeoJson("CHILD_KEY");
        if (secondaryData != null) {
            showGeoJson("SECONDARY_POI_KEY",
                    secondaryData.getDynamicMapSimplify().setState("normal")
                            .setIconName("pitch")
                            .setMarkerLevel("2")
                            .commit());
        }
        removeGeoJson(poiKeyDefault);
        removeMarker(markerId);
        applyCollectionChange();
        resetMarkerTransparency();
    }

    @Override
    public void syncCollection() {
        applyCollectionChange();
    }

    /**
     * Rebuilds a result from the kept map, detail and simplified map and replays it through
     * handlePoiData under the current key. showPoi is false, so the saved icon type is not
     * overwritten.
     */
    @Override
    public void onCardRestore(Bundle args) {
        cardView.setLayoutChangeValid(true);

        int bizVisibility = TextUtils.isEmpty(currentPoiDetail == null ? null : currentPoiDetail.getMtId()) ? View.GONE : View.VISIBLE;
        pageViewModel.businessVisibility.postValue(bizVisibility);


        DynamicMapResult result = new DynamicMapResult();
        result.setDynamicMap(mapState.map);
        result.setPoiDetail(currentPoiDetail);
        result.setDynamicMapSimplify(simplifiedMap);
        handlePoiData(result, currentPoiKey, false);

        // Posted so the card's Y is read after layout, and the map controls line up with the
        // restored card.
        cardView.post(new Runnable() {
            @Override
            public void run() {
                onCardYChanged(cardView.getY());
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        cardView.setLayoutChangeValid(false);
    }

    @Override
    public void onCameraChangeFinished(CameraPosition cameraPosition, boolean reason, CameraMapGestureType gestureType) {
    }

    @Override
    public void onNewArguments(Bundle args) {
    }

    /**
     * The selected POI's full map GeoJSON, its card data and its comment data. New detail results
     * and load errors reset it. A non-null commentData means the guide marker is showing, and the
     * collection handlers leave the icon alone.
     */
    public static class MapState {
        DynamicMapGeoJson map;
        DynamicMapResult.PoiCard poiDetail;
        FrontDetail commentData;

        public void reset() {
            map = null;
            poiDetail = null;
            commentData = null;
        }
    }

    /**
     * 超出宽度的名称截断并追加省略号
     */
    public String ellipsizeName(String poiName) {
        StringBuilder sb = new StringBuilder();
        Paint paint = new Paint();
        paint.setTextSize(14);
        float length = paint.measureText("...");
        for (int i = 0; i < poiName.length(); i++) {
            String current = poiName.charAt(i) + "";
            length += paint.measureText(current);
            if (length > 90) {
                sb.append("...");
                break;
            }
            sb.append(current);
        }
        return sb.toString();
    }

    /**
     * Reports the business entry's exposure, with the current POI's source classified against the
     * user's city.
     */
    @Override
    public void onBusinessEntryShown(boolean isUserClick) {
        ExposureStatistics.reportBusinessEvent(getPageInfoKey(),
                getSource(),
                resolvePoiSource(String.valueOf(cityId), currentPoiDetail), "b_ditu_feiffmh0_mv",
                "c_ditu_p6u9sum5");
    }

    @Override
    public void onBusinessEntryClick(int status) {
        ExposureStatistics.reportBusinessEvent(getPageInfoKey(),
                getSource(),
                resolvePoiSource(String.valueOf(cityId), currentPoiDetail), "b_ditu_feiffmh0_mc",
                "c_ditu_p6u9sum5");
    }

    /**
     * A card matches when the id equals either its id or its mt id. An empty id or a null card
     * never matches.
     */
    private boolean isSamePoi(String id, DynamicMapResult.PoiCard poiCard) {
        if (poiCard == null || TextUtils.isEmpty(id)) {
            return false;
        }
        return TextUtils.equals(id, poiCard.getId()) || TextUtils.equals(id, poiCard.getMtId());
    }

    /**
     * Uses the same rule as updateSearchTexts and handleBack. The current detail must be set.
     * Without an arguments' POI id the result is false.
     */
    private boolean isCurrentPoi() {
        return argsModel.getPoiId() != null && ((argsModel.getStage() == 1 && argsModel.getPoiId().equals(currentPoiDetail.getMtId())) || (argsModel.isPrimary() && argsModel
                .getStage() == 2 && argsModel.getPoiId().equals(currentPoiDetail.getId())));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    /**
     * 清除卡片相关图层后退出
     */
    @Override
    public void exitCard(Bundle args) {
        List<String> temp = new ArrayList<>();
        temp.add(primaryPoiKey);
        temp.add("CHILD_KEY");
        temp.add("SECONDARY_POI_KEY");
        temp.add(poiKeyDefault);
        removeGeoJsons(temp);
        resetMarkerTransparency();
        super.exitCard(args);
    }

    /**
     * Parses each feature of the full map. Any Polygon gives 2 when the POI has children and 0
     * when it has none, and no polygon gives 3. For example, a polygon POI with three children
     * gives 2.
     */
    public static int resolveMarkerLevel(DynamicMapResult poiDetail) {
        ArrayList<String> geoTypes = new ArrayList<>();
        int markerLevel = 0;
        DynamicMapGeoJson geoJson = poiDetail.getDynamicMap();
        for (int idx = 0; idx < geoJson.getFeatures().size(); idx++) {
            DynamicMapResult.GeometryFeature feature = GsonUtil.getGson().fromJson(geoJson.getFeatures().get(idx), DynamicMapResult.GeometryFeature.class);
            geoTypes.add(feature.getGeometry().getType());
        }

        if (geoTypes.contains("Polygon")) {
            int childLength = poiDetail.getPoiDetail().getChild().size();
            markerLevel = childLength > 0 ? 2 : 0;
        } else {
            markerLevel = 3;
        }
        return markerLevel;
    }

    /**
     * Classifies a POI against a city id. Foreign POIs give 3 in the same city and 4 elsewhere.
     * Others give 1 in the same city and 2 elsewhere. A null card gives 2. For example, city "10"
     * and a domestic POI in "10" give 1.
     */
    public static int resolvePoiSource(String cityId, DynamicMapResult.PoiCard poiDetail) {
        if (poiDetail == null) {
            return 2;
        }
        int poiSource = 2;

        Boolean isForeign = poiDetail.getIsForeign();
        if (isForeign != null && isForeign) {
            poiSource = 4;
            if (TextUtils.equals(cityId, poiDetail.getCityId())) {
                poiSource = 3;
            }
        } else {
            if (TextUtils.equals(cityId, poiDetail.getCityId())) {
                poiSource = 1;
            }
        }
        return poiSource;
    }

    /**
     * Handles a tap on a map POI. It ignores taps without an id or at zero coordinates, reports
     * the tap, shows a provisional card, then either hands scope POIs back to the host, falls back
     * to cached markers offline, or requests the POI under a layer key chosen from its extra.
     */
    @Override
    public void onMapPoiClick(MapPoi poi) {
        if (poi == null || TextUtils.isEmpty(poi.getId())) {
            return;
        }

        if (FloatUtils.isEqual(0.0d, poi.getLatitude()) || FloatUtils.isEqual(0.0d, poi.getLongitude())) {
            return;
        }

        // From now on load errors keep the provisional card, because a tapped POI always has a
        // name and coordinates.
        hasCompleteArgs = true;
        selectedMapPoi = poi;
        String uid = "" + UserCenter.getInstance(getContext().getApplicationContext()).getUserId();
        String channel = AppInfoProvider.getInstance().getDeviceId(getContext());
        String clickType = "normal";
        DynamicExtraModel dynamicExtraModel = DynamicExtraModel.coverToModel(poi.getExtraData());
        if (dynamicExtraModel != null) {
            // The tap type for statistics: "user" for collected POIs or a re-tap of the current
            // POI with comments, "search" for scope or multi-card POIs, "dynamic" otherwise, and
            // "normal" when the POI has no extra.
            if (dynamicExtraModel.isCollection()
                    || (mapState.poiDetail != null && poi.getId().equals(mapState.poiDetail.getId()) && mapState.commentData != null)) {
                clickType = "user";
            } else clickType = "type_scope_poi".equals(dynamicExtraModel.getType()) || (findGeoJson("multiCard" + poi.getId()) != null) ? "search" : "dynamic";
        }
        double myLat = 0;
        double myLng = 0;
        if (getMyLocation() != null) {
            myLat = getMyLocation().getLatitude();
            myLng = getMyLocation().getLongitude();
        }
        String coords = myLng + "," + myLat;
        long time = System.currentTimeMillis();
        float zoomLevel = getZoomLevel();
        ExposureStatistics.reportPoiClick(getPageInfoKey(),
                clickType, 0, coords, getSource(), poi.getName(), 3,
                channel + time, time, uid, zoomLevel, getCid());

        //点击的是当前poi且已有评论信息时，直接打开评论卡片
        if (mapState.poiDetail != null && poi.getId().equals(mapState.poiDetail.getId())) {
            // A re-tap on the current POI with comment data opens the comment card and loads
            // nothing.
            if (mapState.commentData != null) {
                trackCommentClick(mapState.commentData, mapState.poiDetail);
                return;
            } else {
                // A re-tap without comments skips hiding silhouettes by the MapPoi id in the
                // default-key branch, which hides them by mt id instead.
                skipCollectCheck = true;
            }
        } else {
            skipCollectCheck = false;
        }

        showPoiFromInfo(poi.getName(), poi.getExtraData(), poi.getLatitude(), poi.getLongitude());

        int poiStage = 2;
        if (dynamicExtraModel != null) {
            // Scope and multi-card POIs are not shown on this card. The card exits and passes the
            // POI id to the host.
            if ("type_scope_poi".equals(dynamicExtraModel.getType()) || (findGeoJson("multiCard" + poi
                    .getId()) != null)) {
                Bundle args = new Bundle();
                args.putString("scope_poi_id", poi.getId());
                exitCard(args);
                return;
            } else if (dynamicExtraModel.getServerAddCollection() && dynamicExtraModel.getKey().startsWith("myCollection")) {
                poiStage = 1;
            }
        }

        //无网情况处理逻辑
        if (NetworkChecker.getNetworkType(getContext()) == 0) {
            if (dynamicExtraModel != null && dynamicExtraModel.isCollection()) {
                selectCollectedPoi(poi.getId());
            } else {
                showMapPoiMarker(poi);
                resetMarkerTransparency();
            }
            return;
        }
        // Pending collection changes are written to the cache before the next POI loads, while
        // simplifiedMap and mapState still describe the old POI.
        applyCollectionChange();
        String parentId = poi.getParentID();
        String key = dynamicExtraModel == null ? null : dynamicExtraModel.getKey();

        // Primary and secondary keys from the extra are kept, so those layers redraw in place. Any
        // other POI gets the child key when it has a parent and the default key when it does not.
        if (TextUtils.isEmpty(key) || (!key.equals(primaryPoiKey) && !key.equals("SECONDARY_POI_KEY"))) {
            if (!TextUtils.isEmpty(parentId)) {
                key = "CHILD_KEY";
            } else {
                key = poiKeyDefault;
            }
        }

        requestPoi(parentId, poi.getId(), poiStage, true, key);
    }

    /**
     * Selects a cached collection silhouette without network access. The cached JSON is parsed,
     * drawn selected with the collect icon under the default key, and the original silhouette is
     * hidden. It becomes poiData and the selected map.
     */
    private void selectCollectedPoi(String poiId) {
        removeGeoJson(poiKeyDefault);
        String temp = getGeoJson("myCollection" + poiId);
        poiData = new Gson().fromJson(temp, DynamicMapGeoJson.class);
        mapState.map = poiData;
        String selectedJson = poiData.setIconName("collect").setState("selecting").commit();
        updateMarkerTransparency(poiId);
        putGeoJson(poiKeyDefault, selectedJson);
    }

    /**
     * Applies the change recorded by observeCollection to the silhouette cache. Removal deletes
     * the entries keyed by mt id and by simplified map id. Addition writes a small level-1 collect
     * silhouette with no name, which is transparent when the primary is selected. The mode is then
     * reset, so each change is applied once.
     */
    private void applyCollectionChange() {
        if (simplifiedMap != null) {
            String key = "";
            String id = "";
            DynamicExtraModel dynamicExtraModel = null;
            String poiName = "";
            if (mapState.map != null) {
                if (mapState.map.getExtra() != null) {
                    dynamicExtraModel = DynamicExtraModel.coverToModel(
                            mapState.map.getExtra());
                }
            }
            if (collectionMode == 1) {//取消收藏
                key = "myCollection" + currentPoiDetail.getMtId();
                id = "myCollection" + simplifiedMap.getId();
                //清除缓存
                deleteGeoJson(key);
                deleteGeoJson(id);
                if (dynamicExtraModel != null) {
                    dynamicExtraModel.setCollection(false);
                }
            } else if (collectionMode == 2) {//收藏
                key = "myCollection" + simplifiedMap.getId();
                poiName = simplifiedMap.getPropertiesValueByKey("rendername").toString();
                DynamicExtraModel model = new DynamicExtraModel();
                model.setKey(key);
                model.setPoiName(poiName);
                // The silhouette is built from a reparsed copy, so the selected map's own
                // simplified GeoJSON is left as it was.
                DynamicMapGeoJson dygeoClone = new Gson().fromJson(simplifiedMap.toString(), DynamicMapGeoJson.class);
                //主poi收藏剪影地图显示透明
                if (primaryPoiKey.equals(currentPoiKey)) {
                    dygeoClone.setTransparent(0);
                }
                String collectStr = dygeoClone.setExtra(model).setIconName("collect").setMarkerLevel("1").setState("small").setPoiName("").commit();
                putGeoJson(key, collectStr);
                if (dynamicExtraModel != null) {
                    dynamicExtraModel.setCollection(true);
                }
            }
            // The collection flag in the selected map's extra is updated as well, so later taps on
            // it see the new state.
            if (mapState.map != null) {
                mapState.map.setExtra(dynamicExtraModel).commit();
            }
            collectionMode = 0;
        }
    }

    /**
     * Opens the comment card for the POI, then reports the tap with the same fields as the comment
     * exposure event in observeMarkerSelection.
     */
    private void trackCommentClick(FrontDetail detail, DynamicMapResult.PoiCard poiCard) {

        MapNavigator.openCommentCard(getContext(), detail, poiCard.getId(), poiCard.getName(), getSource(), poiCard.getTypeId(), poiCard.getDistance());
        int poiSource = resolvePoiSource(String.valueOf(cityId), poiCard);
        PageTracker.trackCommentCardEvent(detail.getComments() != null &&
                        detail.getComments().size() > 0,
                getPageInfoKey(),
                getSource(),
                poiCard.getName(),
                poiCard.getId(),
                poiSource,
                poiCard.getDistance(),
                "b_ditu_ncy3k2e7_mc",
                getCid());

    }

    /**
     * Always consumes the back press, after reporting it. handleBack decides whether to reload the
     * primary POI or leave.
     */
    @Override
    public boolean onBackPressed() {
        ClickStatistics.reportEvent(getPageInfoKey(), getSource(), "b_ditu_70jb5wn4_mc", getCid());
        handleBack();
        return true;
    }

    // ---- the page's map layers and the map home's controls ----

    /** The map home's controls as this card drives them. */
    private CardPageModel pageViewModel;
    /** The card's expandable host; no host gives this page one, so it stays null. */
    private CardHost cardHost;
    /**
     * Key-to-GeoJSON store behind the layer helpers below. Both the drawn card layers and the
     * "myCollection" silhouettes live in it, which is why the transparency methods can scan all
     * entries through getGeoJsonCache.
     */
    private PoiLayerStore layers;
    /** The city of the primary POI, once one is shown. */
    private String pageCityId;

    /**
     * Host that can expand or collapse the card. The detail observer collapses it after each bind
     * when one is set.
     */
    private interface CardHost {
        void setExpanded(boolean expanded);
    }

    /**
     * Builds the page model from the base fragment's map view model, and the layer store, before
     * the view and data setup that uses them.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageViewModel = new CardPageModel(mapViewModel);
        layers = new PoiLayerStore(this);
    }

    public void showGeoJson(String key, String geoJson) {
        layers.show(key, geoJson);
    }

    public void putGeoJson(String key, String geoJson) {
        layers.put(key, geoJson);
    }

    public String getGeoJson(String key) {
        return layers.get(key);
    }

    /**
     * Reads the same store as getGeoJson. onMapPoiClick uses it to detect multi-card POIs.
     */
    public String findGeoJson(String key) {
        return layers.get(key);
    }

    public void removeGeoJson(String key) {
        layers.remove(key);
    }

    /**
     * Does the same as removeGeoJson. applyCollectionChange uses it to drop cached silhouettes.
     */
    public void deleteGeoJson(String key) {
        layers.remove(key);
    }

    /**
     * Removes each key in list order through the same store call as removeGeoJson.
     */
    public void removeGeoJsons(List<String> keys) {
        for (String key : keys) {
            layers.remove(key);
        }
    }

    public Map<String, String> getGeoJsonCache() {
        return layers.all();
    }

    /**
     * Changes one property of a stored layer. observeCollection uses it to swap the current
     * layer's icon name.
     */
    public void setGeoJsonProperty(String key, String name, String value) {
        layers.setProperty(key, name, value);
    }

    /** Draws the layer with the icons it was kept with. */
    public void restoreMarkerIcon(String key) {
        layers.redraw(key);
    }

    /**
     * Sets the icon of a marker added with addMarker, by the id that call returned.
     */
    public void setMarkerIcon(String markerId, BitmapDescriptor icon) {
        addMarkerIcon(markerId, icon);
    }

    /** The guide icon the next layer markers are drawn with. */
    public void addIcon(BitmapDescriptor icon) {
        setCustomIcon(icon);
    }

    public void removeIcon(BitmapDescriptor icon) {
        removeCustomIcon(icon);
    }

    /** The map's projection (screen points to coordinates), null without a map. */
    public com.sankuai.meituan.mapsdk.maps.model.Projection getMap() {
        return getProjection();
    }

    /** The card's top moved to y: the map's controls follow it. */
    public void onCardYChanged(float y) {
        setBottomPanelY(y);
    }

    /**
     * Set from the primary detail's city by the detail observer. getCityId returns it once it is
     * non-empty.
     */
    public void setCityId(String cityId) {
        pageCityId = cityId;
    }

    /**
     * Falls back to the base class's city while no primary city is set, or when the primary's city
     * id is empty.
     */
    @Override
    public String getCityId() {
        return TextUtils.isEmpty(pageCityId) ? super.getCityId() : pageCityId;
    }

    /** Shows the current POI's name in the map's search bar. */
    public void updateSearchBar(boolean firstWaking) {
        List<String> texts = new LinkedList<>();
        if (currentPoiDetail != null && !TextUtils.isEmpty(currentPoiDetail.getName())) {
            texts.add(currentPoiDetail.getName());
        }
        if (firstWaking || !texts.isEmpty()) {
            pageViewModel.searchTexts.postValue(texts);
        }
    }

    /** Opens the POI detail screen for the POI on the card. */
    public void openPoiDetail() {
        if (currentPoiDetail == null) {
            return;
        }
        LatLng position = MapUtils.strToLatlng(currentPoiDetail.getLocation());
        PoiActionHelper.openPoiDetail(this, 0, getMyLocation(), "", "",
                position == null ? 0 : position.latitude, position == null ? 0 : position.longitude,
                currentPoiDetail.getId(), currentPoiDetail.getName());
    }
}
