/*
 * Runs a map page for one keyword search, showing the results as a draggable list panel and as a
 * horizontal card strip, with one map marker per result. initData parses the arguments, registers
 * the LiveData observers and starts the first paged fetch. Each response draws markers, caches
 * their GeoJSON under a "multiCard" key and appends the cards to poiList, which the list, the
 * strip and the selection all index into. isListMode is true while the panel shows and false while
 * the strip shows. Selecting a card demotes the previously selected marker, promotes the new one
 * and requests its detail, whose reply upgrades that marker.
 */
package com.meituan.sankuai.map.unity.lib.modules.poidetail;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.meituan.passport.UserCenter;
import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.dialog.LoginDialog;
import com.meituan.sankuai.map.unity.lib.manager.DynamicMapViewModel;
import com.meituan.sankuai.map.unity.lib.models.base.HomePageCity;
import com.meituan.sankuai.map.unity.lib.models.base.SearchParamModel;
import com.meituan.sankuai.map.unity.lib.models.geo.DynamicExtraModel;
import com.meituan.sankuai.map.unity.lib.models.geo.DynamicMapGeoJson;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.adapter.PoiListAdapter;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.POIDetail;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.DynamicMapResult;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.DynamicMapResult.PoiCard;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.FrontDetail;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.FragmentArgs;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.GenericResultItem;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.viewmodel.CollectViewModel;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.viewmodel.GenericResultViewModel;
import com.meituan.sankuai.map.unity.lib.modules.route.MainRouteActivity;
import com.meituan.sankuai.map.unity.lib.modules.route.model.CityLocateModel;
import com.meituan.sankuai.map.unity.lib.modules.route.viewmodel.RouteViewModel;
import com.meituan.sankuai.map.unity.lib.modules.search.SearchFooter;
import com.meituan.sankuai.map.unity.lib.modules.unitymap.BaseUnityMapFragment;
import com.meituan.sankuai.map.unity.lib.modules.unitymap.viewmodel.DynamicSearchConfigViewModel;
import com.meituan.sankuai.map.unity.lib.modules.util.PoiActionHelper;
import com.meituan.sankuai.map.unity.lib.network.response.APIResponse;
import com.meituan.sankuai.map.unity.lib.statistics.ClickStatistics;
import com.meituan.sankuai.map.unity.lib.statistics.ExposureStatistics;
import com.meituan.sankuai.map.unity.lib.statistics.MapStatistics;
import com.meituan.sankuai.map.unity.lib.statistics.PageTracker;
import com.meituan.sankuai.map.unity.lib.utils.AppInfoProvider;
import com.meituan.sankuai.map.unity.lib.utils.BitmapUtils;
import com.meituan.sankuai.map.unity.lib.utils.CoordinateUtils;
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils;
import com.meituan.sankuai.map.unity.lib.utils.FloatUtils;
import com.meituan.sankuai.map.unity.lib.utils.HomeCityProvider;
import com.meituan.sankuai.map.unity.lib.utils.ListUtil;
import com.meituan.sankuai.map.unity.lib.utils.LogUtils;
import com.meituan.sankuai.map.unity.lib.utils.MapNavigator;
import com.meituan.sankuai.map.unity.lib.utils.SafeAreaUtil;
import com.meituan.sankuai.map.unity.lib.utils.ThreadUtil;
import com.meituan.sankuai.map.unity.lib.utils.ToastUtils;
import com.meituan.sankuai.map.unity.lib.network.httpmanager.NetworkChecker;
import com.meituan.sankuai.map.unity.lib.views.ExceptionView;
import com.meituan.sankuai.map.unity.lib.views.card.CardActionListener;
import com.meituan.sankuai.map.unity.lib.views.card.CustomMultiCard;
import com.meituan.sankuai.map.unity.lib.views.recyclerview.WrapperAdapter;
import com.meituan.sankuai.map.unity.lib.views.slide.DragablePanel;
import com.meituan.sankuai.map.unity.lib.views.slide.PanelSlideListener;
import com.meituan.sankuai.map.unity.lib.views.slide.PanelState;
import com.sankuai.meituan.mapsdk.maps.CameraMapGestureType;
import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory;
import com.sankuai.meituan.mapsdk.maps.MapUtils;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptorFactory;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;
import com.sankuai.meituan.mapsdk.maps.model.MapPoi;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多个POI的列表与卡片页
 */
public class MultiCardFragment extends BaseUnityMapFragment {

    /**
     * Card type of a placeholder card that shows a state instead of a result; the three state
     * strings below are the values put in its cardstate, and such cards are appended only to the
     * card strip, never to poiList.
     */
    public static String CARD_TYPE_STATE = "stateCard";

    public static String NO_NETWORK_STATE = "noNetWork";

    public static String LOADING_STATE = "loading";

    public static String LOADING_FAILED_STATE = "loadingFailed";

    /**
     * Page size sent with every fetch; it also sets the cap in updateFrontImageMode, which samples
     * at most PAGE_SIZE * 5 = 75 cards.
     */
    public static int PAGE_SIZE = 15;

    /**
     * The arguments go through setArguments, so buildExtraParams and openReportRequest can read
     * "extra_params" back later through getArguments.
     */
    public static MultiCardFragment newInstance(Bundle args) {
        MultiCardFragment fragment = new MultiCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /** newInstance under the name the driving tab calls it by. */
    public static MultiCardFragment a(Bundle args) {
        return newInstance(args);
    }

    private View rootView;
    private ConstraintLayout listContainer;
    /**
     * Kept in a field so enterMapMode can remove and re-add the same instance instead of stacking
     * copies on the view tree observer.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    // 保存请求参数
    private FragmentArgs requestParams;
    private View multiCardBg;
    private GenericResultViewModel genericResultViewModel;
    private CollectViewModel collectViewModel;
    private DynamicMapViewModel dynamicMapViewModel;
    private DynamicSearchConfigViewModel searchConfigViewModel;
    private DragablePanel slidingPanel;
    private View slidingDragView;
    private View anchorView;
    private TextView collapseTipsView;
    private ExceptionView exceptionView;
    private RecyclerView surroundRecyclerView;
    private PoiListAdapter poiListAdapter;
    private WrapperAdapter wrapperAdapter;
    private LinearLayoutManager layoutManager;
    private LoginDialog loginDialog;
    private CustomMultiCard multiCardView;
    private String cityName;
    /**
     * Front detail that came with the guide marker for the selected POI; while non-null, tapping
     * that selected marker opens this detail instead of selecting again. Cleared whenever the
     * selection changes or the panel returns.
     */
    private FrontDetail selectedPoiModel;
    /**
     * Stays null until updateFrontImageMode first runs with a non-empty poiList; it is then passed
     * to the card strip on every setData.
     */
    private Boolean frontImageMode;
    /**
     * Pixel offset of the panel top, written on every upward drag and on each panel state change
     * from the panel height and anchor point.
     */
    private int panelOffset = 0;
    private RouteViewModel routeViewModel;

    /**
     * Written only in onPanelStateChanged and read in onPanelSlide to decide whether the map
     * controls hide or show during a drag.
     */
    int panelAnchorState; // 锚点位置状态  0 - 展开  1 - 锚点  2 - 收起

    // 可视范围内最后一个Item的位置
    private int lastVisiblePosition = 0;
    /**
     * Clamped to 0 because findFirstVisibleItemPosition gives -1 when nothing is laid out; onBack
     * uses this value as the card to open in the strip.
     */
    private int firstVisiblePosition = 0;
    /**
     * True until the first response with two or more results; it decides whether a failure fills
     * the page or only marks the footer, is passed to the fetch, and controls panel overlay
     * visibility.
     */
    private boolean isFirstLoad = true;
    /**
     * Set when a fetch starts and cleared when its response arrives, so at most one page request
     * is in flight.
     */
    private boolean isRequesting = false;

    /**
     * True while the sliding panel list shows; enterListMode sets it false when it switches to the
     * card strip, and enterMapMode sets it back to true.
     */
    private boolean isListMode = true; // 默认显示列表模式

    /**
     * Results in arrival order, appended in step with poiListAdapter, so a list row index, a card
     * strip page and currentPosition all point at the same entry.
     */
    private List<PoiCard> poiList = new ArrayList<>();

    /**
     * Index of the card strip page last selected; enterMapMode scrolls the list to it and
     * openReport reads its report URL.
     */
    private int currentPosition = 0;

    /**
     * Set true by onBackHandled and false by onBack and enterMapMode; openReportRequest sends the
     * user's location when true and the selected POI or launch POI when false.
     */
    private boolean isPoiSelected = false;
    /**
     * Bounds of the first multi-result page only, built by fitBoundsToPois and reused by
     * fitMarkersInView on every collapse or anchor.
     */
    private LatLngBounds poiBounds;
    /**
     * GeoJSON of each result marker under "multiCard" plus its id; a key found here marks a tapped
     * marker as a search result in onMapPoiClick.
     */
    private HashMap<String, DynamicMapGeoJson> geoJsonCache = new HashMap<>();
    private SearchFooter searchFooter;
    /**
     * The current selection: the card, its simplified marker GeoJSON and the full detail GeoJSON.
     * enterMapMode empties all three, and observers compare incoming replies against it.
     */
    private final DynamicMapResult poiHolder = new DynamicMapResult();

    /**
     * Icon last passed to addGuideMarker; it is removed before a newer one is added so only one
     * guide icon stays registered.
     */
    public BitmapDescriptor guideMarker = null;

    /**
     * Set when the panel comes back from the card strip; the next appending response in panel mode
     * scrolls the list to currentPosition once and clears it.
     */
    private boolean needScrollToCurrent = false;

    /**
     * Keeps showCardState from appending a second no-network card during one card strip session;
     * enterListMode resets it and sets it again when it adds its own.
     */
    private boolean hasLoadedOffline = false;

    /**
     * Set when a map gesture collapses the panel so the COLLAPSED callback's fitMarkersInView
     * returns once without moving the camera back over the user's pan.
     */
    private boolean skipCameraUpdate = false;

    /**
     * Set by onPageShow; addMarkers highlights collected markers immediately only when this is
     * true.
     */
    private boolean isPageVisible = false; // 页面是否可见

    /**
     * Set after any addMarkers call so that a later onPageShow applies pendingMarkerKeys.
     */
    private boolean hasPendingMarkers = false; // 是否有待显示的标记

    /**
     * Collected-marker keys ("myCollection" plus mtId) from the first page only; later pages
     * highlight their own keys at once and do not replace this list.
     */
    private List<String> pendingMarkerKeys; // 待高亮的标记key

    /**
     * Last y the layout listener sent to scrollPanelTo; starting at 0, it stops the same value
     * being re-sent on every layout pass.
     */
    private float lastPanelY = 0;
    /**
     * Guards the city lookup so repeated location updates start only one queryCityTwo; the
     * observer clears it whatever the reply.
     */
    private boolean isRouteRequesting = false;
    /**
     * Stays -1 until a positive city id arrives; updateDistanceVisibility returns early while it
     * is negative, and onLocationUpdated stops resolving once it is positive.
     */
    private long cityId = -1;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_multicard;
    }

    /**
     * Binds views, sizes the panel and wires every listener. initData later relies on
     * poiListAdapter, slidingPanel and layoutManager created here.
     */
    @Override
    public void initViews(View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        multiCardView = view.findViewById(R.id.custom_multicard);
        multiCardBg = view.findViewById(R.id.multi_card_bg);
        slidingPanel = view.findViewById(R.id.slidingLayout);
        slidingDragView = view.findViewById(R.id.slidingLayoutDragView);
        anchorView = view.findViewById(R.id.anchorView);
        collapseTipsView = view.findViewById(R.id.collapse_tips_tv);
        // Collapsed height 88 dp; the anchor point 0.58 is the fraction of the panel height used
        // when it is anchored.
        slidingPanel.setPanelHeight(DensityUtils.dpToPx(getContext(), 88));
        slidingPanel.setAnchorPoint(0.58f);
        // Top margin is the status bar height plus 64 dp, so the expanded panel stops below the
        // search bar; at 3x density with a 72 px status bar that is 72 + 192 = 264 px.
        int slidingDown = DensityUtils.getStatusBarHeight(getContext()) + DensityUtils.dpToPx(getContext(), 64);
        ConstraintLayout.LayoutParams parmas = (ConstraintLayout.LayoutParams) slidingPanel.getLayoutParams();
        parmas.topMargin = slidingDown;
        slidingPanel.setLayoutParams(parmas);

        // Slide listeners are attached before the first setPanelState, so any callback that call
        // raises already reaches them.
        setupPanel();

        slidingPanel.setPanelState(PanelState.COLLAPSED);

        rootView = view.findViewById(R.id.rl_multi_root);
        listContainer = view.findViewById(R.id.recommendListContainer);
        // Keeps the map controls aligned with the list top while the panel moves or relayouts; in
        // card mode the panel is gone and the card strip drives scrollPanelTo instead.
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (slidingPanel.getVisibility() != View.VISIBLE) {
                    return;
                }
                if (getContext() == null) {
                    return;
                }
                // Target is the container's y inside the panel plus the panel top plus 22 dp; for
                // example 0 + 600 + 66 px at 3x gives 666. Only a change beyond FloatUtils'
                // tolerance is forwarded.
                float target = listContainer.getY() + slidingPanel.getTop() + DensityUtils.dpToPx(getContext(), 22);
                if (!FloatUtils.isFloatEqual(lastPanelY, target)) {
                    scrollPanelTo(target);
                    lastPanelY = target;
                }
            }
        };
        // The switch button starts with the "check map" icon and text because panel mode is the
        // default; enterListMode swaps these for the list ones.
        mapViewModel.switchIconRes.postValue(R.drawable.ic_search_item_selectpoint);
        mapViewModel.switchTextRes.postValue(R.string.check_map);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        surroundRecyclerView = view.findViewById(R.id.surroundRecyclerView);
        layoutManager = new LinearLayoutManager(getContext());
        surroundRecyclerView.setLayoutManager(layoutManager);

        // The wrapper lets searchFooter be added as a trailing item, so once added
        // wrapperAdapter.getItemCount() is the result count plus one.
        poiListAdapter = new PoiListAdapter();
        wrapperAdapter = new WrapperAdapter(poiListAdapter);
        // A tapped row opens the card strip at that row's index, logs the tap with the user's
        // "lng,lat" (empty when unknown), then zooms and centres on the POI.
        poiListAdapter.setItemClickListener(new PoiListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, PoiCard poiCard) {
                if (poiCard == null) {
                    return;
                }
                enterListMode(position);
                String currentPos = getCurrentLocation() != null
                        ? getCurrentLocation().getLongitude() + "," + getCurrentLocation().getLatitude()
                        : "";
                //用户点击
                MapStatistics.track(getPageInfo(), getMapSource(), requestParams.getKeyword(), currentPos, cityName,
                        poiCard.getName(), poiCard.getAddress(), poiCard.getShowType(), poiCard.getLocation());
                moveToPoi(poiCard);
            }
        });
        // loadState values used here: 1 after a good page, 2 after a failed one, and 6 once a page
        // comes back empty.
        searchFooter = new SearchFooter(getContext());
        searchFooter.setHorizontalMargin(0);
        searchFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the failed state retries on tap; other states ignore the click.
                if (searchFooter.loadState == 2) {
                    loadPois();
                }
            }
        });

        surroundRecyclerView.setAdapter(wrapperAdapter);

        surroundRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Records the visible range on every scroll and fetches the next page when the
                // last item, the footer once added, becomes visible unless paging has ended (state
                // 6). Repeated events are harmless because loadPois drops calls while a request is
                // in flight.
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                if (firstVisiblePosition < 0) {
                    firstVisiblePosition = 0;
                }
                // 滑到底部时加载更多
                if (lastVisiblePosition == wrapperAdapter.getItemCount() - 1
                        && searchFooter.loadState != 6) {
                    loadPois();
                }
            }
        });
        // Retry on the full-page error view simply refetches; isFirstLoad is still true there, so
        // the response again fills the page.
        exceptionView = view.findViewById(R.id.layout_poi_list_failed);
        exceptionView.setOnRetryClickListener(new ExceptionView.OnRetryClickListener() {
            @Override
            public void onRetryClicked() {
                loadPois();
            }
        });

        //卡片上的路线、详情、收藏和跳转
        multiCardView.setOnClickListener(new CardActionListener() {
            /**
             * 路线
             */
            @Override
            public void onRouteClick(int position) {
                openRouteDetail(position);
            }

            /**
             * 门店详情
             */
            @Override
            public void onPoiClick(int position) {
                // Position is a card strip index; the strip is filled from a copy of poiList, so
                // result cards line up with poiList entries. The location string is parsed into
                // the coordinates passed to the detail page.
                PoiCard card = poiList.get(position);
                LatLng mLatLng = MapUtils.strToLatlng(card.getLocation());
                PoiActionHelper.openPoiDetail(MultiCardFragment.this, 0,
                        getCurrentLocation(), "", "", mLatLng.latitude, mLatLng.longitude,
                        card.getId(), card.getName());
            }

            @Override
            public void onCollectClick(int position) {
                toggleCollect(position);
            }

            @Override
            public void onSchemeClick(int position) {
                openScheme(position);
            }
        });
        // Keeps currentPosition in step with the strip and triggers prefetch three cards before
        // the end; with 15 loaded cards that is page 12. loadingAfter is set on that card so the
        // prefetch fires once per card.
        multiCardView.setOnPageChangeListener(new CustomMultiCard.PageSelectListener() {
            @Override
            public void onSelected(int position) {
                currentPosition = position;
                if (position == poiList.size() - 3) {
                    if (poiList.get(position).getLoadingAfter() == null) {
                        poiList.get(position).setLoadingAfter(true);
                        showCardState();
                    }
                    updateDistanceVisibility();
                }
                // Positions past poiList belong to appended state cards, which have no POI and
                // must not be selected or moved to.
                if (position < poiList.size()) {
                    selectPoi(currentPosition);
                    movePointIfNeeded(currentPosition);
                }

            }
        });
        multiCardView.setOnRetryClickListener(new ExceptionView.OnRetryClickListener() {
            @Override
            public void onRetryClicked() {
                // Network type 0 is treated as "no network" throughout the file, so retry is
                // skipped while offline.
                if (NetworkChecker.getNetworkType(getContext()) != 0) {
                    loadPois();
                }
            }
        });

        // Posts page type 1 and the page-entry event to the shared map state before any data
        // arrives.
        mapViewModel.pageType.postValue(1);
        //进入页面统计
        MapStatistics.track(getPageInfo(), getMapSource());

        initRouteObserver();
    }

    /**
     * 监听返回城市
     */
    private void initRouteObserver() {
        // Fragment-scoped view model; cityTwoResult answers the queryCityTwo that
        // onLocationUpdated starts when the location extras carry no usable city id.
        routeViewModel = ViewModelProviders.of(this).get(RouteViewModel.class);
        routeViewModel.cityTwoResult.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleRouteCity((CityLocateModel) o);
            }

            public void handleRouteCity(@Nullable CityLocateModel data) {
                // Only a positive city id is applied; the request flag is cleared even on a null
                // or non-positive reply so a later location update can ask again.
                if (data != null) {
                    if (data.getCityId() > 0) {
                        setCityId(data.getCityId());
                    }
                }
                isRouteRequesting = false;
            }
        });
    }

    /**
     * After a strip swipe, checks whether the new card's point lies in the part of the screen not
     * hidden by the strip. If not, it re-centres with the strip as the blocking view; if it does,
     * it applies the smaller scroll from getMoveDistanceForLatLng.
     */
    private void movePointIfNeeded(int position) {
        FragmentActivity activity = getActivity();

        if (activity == null || activity.isFinishing()) {
            return;
        }

        PoiCard poiDetail = ListUtil.getItem(poiList, position);
        if (poiDetail == null) {
            return;
        }
        // A card whose location does not parse still reaches the projection checks below with a
        // null latLng.
        LatLng latLng = CoordinateUtils.parseLatLng(poiDetail.getLocation()); // 滑动后的item经纬度

        View decorView = activity.getWindow().getDecorView();
        if (!(decorView instanceof ViewGroup)) {
            return;
        }

        Rect visibleRect = SafeAreaUtil.getVisibleRect((ViewGroup) decorView, multiCardView);

        // The rect is passed as left, bottom, right, top, in that order, to isInRect.
        boolean isInVisibleRect = CoordinateUtils.isInRect(getProjection(), latLng, //  经纬度是否在地图可视区域内
                visibleRect.left, visibleRect.bottom, visibleRect.right, visibleRect.top);
        if (!isInVisibleRect) {
            moveCameraToPoi(poiDetail);
        } else {
            scrollCameraToPoi(latLng);
        }

        LogUtils.print("MultiCardFragment", "movePointIfNeedAfterScrolled isInVisibleRect = " + isInVisibleRect + ", poiDetail =" +
                " " + poiDetail.getName());
    }

    /**
     * Makes the card at position the selection: stores it, logs its collection state, shows or
     * hides the locate button by whether mtId exists, and promotes its marker. An empty id falls
     * back to mtId with idType 1, otherwise idType 2; for example id "" and mtId "123" select key
     * "multiCard123" with type 1.
     */
    private void selectPoi(int position) {
        poiHolder.setPoiDetail(poiList.get(position));
        MapStatistics.trackCollect(getPageInfo(), poiHolder.getPoiDetail().getCollectionStatus());
        String id = poiHolder.getPoiDetail().getId();
        String mtId = poiHolder.getPoiDetail().getMtId();
        int idType;
        if (TextUtils.isEmpty(id)) {
            id = mtId;
            idType = 1;
        } else {
            idType = 2;
        }
        updateLocateButton(mtId);
        showSelectedMarker(id, idType);
        updateDistanceVisibility();
    }

    /**
     * Linear scan matching getId only, returning the first match; an empty or unmatched id gives
     * -1, which selectPoiById treats as "do nothing".
     */
    private int findPoiIndex(String poiId) {
        if (TextUtils.isEmpty(poiId)) {
            return -1;
        }
        int position = -1;
        for (int i = 0; i < poiList.size(); i++) {
            if (poiId.equals(poiList.get(i).getId())) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Demotes the previously selected marker to normal, level 3, before poiHolder is overwritten,
     * since its key is read from the holder. Then it promotes the new cached marker to selecting,
     * level 5, and requests the detail under that key. With no cached GeoJSON the holder ends
     * empty and nothing is requested.
     */
    private void showSelectedMarker(String id, int idType) {
        if (poiHolder.getDynamicMapSimplify() != null) {
            String s = poiHolder.getDynamicMapSimplify().setState("normal").setMarkerLevel("3").commit();
            final String key = DynamicExtraModel.coverToModel(poiHolder.getDynamicMapSimplify().getExtra()).getKey();
            replaceMarker(key, s);
        }
        final String key = "multiCard" + id;
        DynamicMapGeoJson geoJson = geoJsonCache.get(key);
        poiHolder.setDynamicMapSimplify(geoJson);
        poiHolder.setDynamicMap(null);
        selectedPoiModel = null;
        if (geoJson != null) {
            String s = geoJson.setState("selecting").setMarkerLevel("5").commit();
            replaceMarker(key, s);
            dynamicMapViewModel.loadPoiDetail(id, idType, true,
                    key, getCurrentLocation());
        }
    }

    /**
     * Showing the page turns the map-covering overlay on only when the panel is visible and fully
     * expanded; hiding always turns it off.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (slidingPanel == null) {
            return;
        }
        if (hidden) {
            setMapFocusable(false);
        } else {
            PanelState panelState = slidingPanel.getPanelState();
            if (slidingPanel.getVisibility() == View.VISIBLE && panelState == PanelState.EXPANDED) {
                setMapFocusable(true);
            } else {
                setMapFocusable(false);
            }
        }
    }

    /**
     * Shows distances in the strip only when the current card's city id string equals the user's
     * city id; with cityId 10, a card in "10" shows distance and a card in "20" does not. An
     * out-of-range currentPosition changes nothing.
     */
    private void updateDistanceVisibility() {
        if (multiCardView == null || cityId < 0 || poiList == null) {
            return;
        }
        PoiCard poi = ListUtil.getItem(poiList, currentPosition);
        if (poi != null) {
            if (TextUtils.equals(poi.getCityId(), String.valueOf(cityId))) {
                multiCardView.setShowDistance(true);
            } else {
                multiCardView.setShowDistance(false);
            }
        }
    }

    /**
     * Appends one state card to the strip. Offline, it adds the no-network card once per strip
     * session and realigns the map controls; online, it adds a loading card and fetches the next
     * page, whose reply replaces it by appending real cards or a failure card.
     */
    private void showCardState() {
        List<PoiCard> listPoi = new ArrayList<PoiCard>();
        PoiCard poiCard = new PoiCard();
        poiCard.setCardType(CARD_TYPE_STATE);
        if (NetworkChecker.getNetworkType(getContext()) == 0) {
            if (!hasLoadedOffline) {
                hasLoadedOffline = true;
                poiCard.setCardstate(NO_NETWORK_STATE);
                listPoi.add(poiCard);
                multiCardView.append(listPoi);
            }
            scrollPanelTo(multiCardView.getY());
        } else {
            poiCard.setCardstate(LOADING_STATE);
            listPoi.add(poiCard);
            multiCardView.append(listPoi);
            loadPois(); //底部加载更多
        }
    }

    /**
     * Builds request parameters, registers the observers and starts the first fetch. The observers
     * are registered before loadPois so the first response reaches them.
     */
    @Override
    public void initData(Bundle args) {
        requestParams = new FragmentArgs(args);
        //没有经纬度时使用当前位置
        if (requestParams.getLat().equals("0") && requestParams.getLng().equals("0")) {
            SearchParamModel searchParamModel = createSearchParam();
            requestParams.setLat("" + searchParamModel.latitude);
            requestParams.setLng("" + searchParamModel.longitude);
        }
        if (mapDelegate != null) {
            mapDelegate.setAutoLocate(false);
            // The camera is moved only when coordinates are known, so a search still centred on
            // "0","0" leaves the camera where it is.
            if (!requestParams.getLat().equals("0") && !requestParams.getLng().equals("0")) {
                moveCamera(CameraUpdateFactory.newLatLng(new LatLng(Double.parseDouble(requestParams.getLat()), Double.parseDouble(requestParams.getLng()))));
            }
        }
        // The list shows ten null items until the first response replaces them through setData.
        List<PoiCard> mockPoiList = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            mockPoiList.add(null);
        }
        poiListAdapter.setData(mockPoiList, null);
        slidingPanel.setPanelState(PanelState.ANCHORED);
        genericResultViewModel = ViewModelProviders.of(this).get(GenericResultViewModel.class);
        collectViewModel = ViewModelProviders.of(this).get(CollectViewModel.class);
        dynamicMapViewModel = ViewModelProviders.of(this).get(DynamicMapViewModel.class);
        // Scoped to the activity rather than this fragment, so the search-area config is shared
        // with other fragments of the same activity.
        searchConfigViewModel = ViewModelProviders.of(getActivity()).get(DynamicSearchConfigViewModel.class);

        observeSearchResult();
        dynamicMapViewModel.setLifecycle(this.getLifecycle());
        observeGuideMarker();
        observeMapDynamic();
        observeCollectState();
        this.searchConfigViewModel.refreshConfig();
        loadPois();
        showInitialMarker();
        refreshData("");
    }

    /**
     * Applies the first page's collected-marker highlight that addMarkers deferred while the page
     * was not yet shown.
     */
    @Override
    public void onPageShow() {
        isPageVisible = true;
        if (hasPendingMarkers) {
            highlightMarkers(pendingMarkerKeys);
        }
    }

    /**
     * Draws the launch context from extra_params. A "location" entry means an address, shown as a
     * fixed pin anchored bottom-centre with zIndex 4100 and level 2. Otherwise the POI named by
     * poi_id and stage is loaded under the fixed key "multiCardSECONDARY_POI_KEY", which
     * observeMapDynamic draws as a secondary marker. Malformed JSON or a missing "stage" is logged
     * and nothing is drawn.
     */
    private void showInitialMarker() {
        if (requestParams.getExtraParams() == null) {
            return;
        }
        try {
            final JSONObject baseObject = new JSONObject(requestParams.getExtraParams());
            //包含location时是一个地址，而不是poi
            if (!baseObject.isNull("location")) {
                LatLng latLng = CoordinateUtils.parseLatLng((String) baseObject.get("location"));
                if (latLng == null) {
                    return;
                }
                MarkerOptions markerOptions = new MarkerOptions().position(latLng);
                markerOptions.anchor(0.5f, 1.0f);
                markerOptions.zIndex(4100);
                markerOptions.level(2);
                markerOptions.useSharedLayer(true);
                markerOptions.infoWindowEnable(false);
                String markerKey = addMarkerOptions(markerOptions, false);
                if (TextUtils.isEmpty(markerKey)) {
                    return;
                }
                // The pin is added first and then given its icon; an empty key means it was not
                // added, so there is nothing to restyle.
                replaceMarkerIcon(markerKey, BitmapDescriptorFactory.fromView(BitmapUtils.getView(getContext(), R.drawable.mapchannel_ic_marker_admin)));
            } else {
                int stage = baseObject.getInt("stage");
                dynamicMapViewModel.loadPoiDetail("" + baseObject.get("poi_id"), stage, false,
                        "multiCardSECONDARY_POI_KEY",
                        getCurrentLocation());
            }
        } catch (JSONException e) {
            LogUtils.printError("Parameter parse extra data error", e);
        }
    }

    /**
     * Redraws the selected marker after a collect or uncollect reply: type 2 gives the "collect"
     * icon, any other value restores the icon type saved in the marker's extra. Replies arriving
     * with no selection or no cached marker are dropped.
     */
    private void observeCollectState() {
        collectViewModel.getCollectResult().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleCollectResult((Integer) o);
            }

            public void handleCollectResult(@Nullable Integer collectType) {
                if (poiHolder.getPoiDetail() == null) {
                    return;
                }
                final String key = "multiCard" + poiHolder.getPoiDetail().getId();
                DynamicMapGeoJson mapGeoJson = geoJsonCache.get(key);
                if (mapGeoJson == null) {
                    return;
                }
                String commit = null;
                if (2 == collectType) {
                    commit = mapGeoJson.setIconName("collect").commit();
                } else {
                    String extra = mapGeoJson.getExtra();
                    DynamicExtraModel extraModel = new Gson().fromJson(extra, DynamicExtraModel.class);
                    commit = mapGeoJson.setIconName(extraModel.getIconType()).commit();
                }
                replaceMarker(key, commit);
                poiHolder.setDynamicMapSimplify(mapGeoJson);
            }
        });
    }

    /**
     * Handles each page reply; the branches cover a missing result, a first page, a later page and
     * an empty page.
     */
    private void observeSearchResult() {
        genericResultViewModel.getResultLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleSearchResponse((APIResponse) o);
            }

            public void handleSearchResponse(@Nullable APIResponse<GenericResultItem> data) {
                // Cleared first so that any branch below, including the early returns, allows the
                // next fetch.
                isRequesting = false;
                // The keyword is posted back on every reply so the search bar keeps showing it.
                mapViewModel.searchKeywords.postValue(new LinkedList<String>() {
                    {
                        add(requestParams.getKeyword());
                    }
                });
                // A missing result on the first page shows the full error view and clears the tip;
                // on a later page it arms the footer's retry and appends a failure card to the
                // strip.
                if (data.result == null || data.result.getPois() == null) {
                    if (isFirstLoad) {
                        switchState(2);
                        collapseTipsView.setText("");
                    } else {
                        searchFooter.setLoadState(2);
                        List<PoiCard> listPoi = new ArrayList<PoiCard>();
                        PoiCard poiCard = new PoiCard();
                        poiCard.setCardType(CARD_TYPE_STATE);
                        poiCard.setCardstate(LOADING_FAILED_STATE);
                        listPoi.add(poiCard);
                        multiCardView.append(listPoi);
                    }
                    return;
                }
                // Only status 200 is handled; any other status leaves the page as it was, though
                // isRequesting is already cleared.
                if (data.status == 200) {
                    addMarkers(data.result.getDynamicMap(), data.result.getPois());
                    // The collapsed-panel tip combines the keyword with the total count the server
                    // reports, not the number of cards loaded.
                    String tip = getResources().getString(R.string.multi_card_list_collapse, requestParams.getKeyword(), "" +
                            data.result.getCount());

                    collapseTipsView.setText(tip);
                    List<PoiCard> pois = data.result.getPois();
                    if (pois != null && !pois.isEmpty()) {
                        setOverlayVisibility(View.VISIBLE);
                        searchFooter.setLoadState(1);
                        if (isFirstLoad) {
                            // A single result on the first page replaces this page with the
                            // single-card page, passing its id, coordinates and stage "2";
                            // isFirstLoad stays true because this page is left.
                            if (data.result.getPois().size() == 1) { //只有一个结果时打开单卡页
                                final PoiCard poiCard = data.result.getPois().get(0);
                                Bundle bundle = new Bundle();
                                bundle.putString("mapsource", getMapSource());
                                bundle.putString("poi_id", poiCard.getId());
                                bundle.putString("stage", String.valueOf(2));
                                LatLng mLatLng = MapUtils.strToLatlng(poiCard.getLocation());
                                bundle.putString("latitude", "" + mLatLng.latitude);
                                bundle.putString("longitude", "" + mLatLng.longitude);
                                bundle.putString("extra_params", requestParams.getExtraParams());
                                bundle.putString("canConfirmMainPoi", "true");
                                switchFragment(SingleCardFragment.newInstance(bundle));
                            } else {
                                // A first page of two or more results frames the camera on them,
                                // ends first-load mode, adds the paging footer, shows the list and
                                // replaces the ten null items with real data.
                                fitBoundsToPois(data.result.getPois());
                                fitMarkersInView();
                                isFirstLoad = false;
                                wrapperAdapter.addFooter(searchFooter);
                                switchState(3);

                                // The city id from the location extras is stored and handed to the
                                // adapter, which receives it as a string.
                                String cityId = null;
                                Bundle bundle = getCurrentLocation() == null ? null :
                                        getCurrentLocation().getExtras();
                                if (bundle != null) {
                                    cityId = "" + bundle.getLong("cityid_mt");
                                    MultiCardFragment.this.cityId = bundle.getLong("cityid_mt");
                                }
                                poiListAdapter.setData(pois, cityId);
                                poiList.addAll(pois);
                            }
                        } else {
                            // Later pages go to the strip in card mode, realigning the controls;
                            // in panel mode the list may jump back to the card last viewed. Both
                            // modes then append to the adapter and poiList together.
                            if (!isListMode) {
                                multiCardView.append(pois);
                                scrollPanelTo(multiCardView.getY());
                            } else if (needScrollToCurrent) {
                                needScrollToCurrent = false;
                                layoutManager.scrollToPositionWithOffset(currentPosition, 0);
                            }
                            poiListAdapter.append(pois);
                            poiList.addAll(pois);
                        }
                        // When the last item is already on screen, as when a short page fits
                        // without scrolling, no scroll event will fire, so the next page is
                        // requested now.
                        lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                        //最后一项已可见时继续加载
                        if (lastVisiblePosition == wrapperAdapter.getItemCount() - 1) {
                            loadPois();
                        }
                    } else { //无结果
                        multiCardView.reset();
                        if (!isListMode) {
                            scrollPanelTo(multiCardView.getY());
                        }
                        if (isFirstLoad) {
                            switchState(5);
                            collapseTipsView.setText(getResources().getString(R.string.search_list_no_result_title));
                        } else {
                            searchFooter.setLoadState(6);
                            multiCardView.reset();
                        }
                    }
                }
            }
        });
    }

    /**
     * Collects the parsable coordinates of non-null cards, thins them with SafeAreaUtil and stores
     * their bounds in poiBounds. When nothing survives, poiBounds keeps its previous value.
     */
    private void fitBoundsToPois(List<PoiCard> pois) {
        if (ListUtil.isEmpty(pois)) {
            return;
        }

        List<LatLng> poisLatLng = new ArrayList<>(ListUtil.size(pois));
        LatLng latLng = null;
        for (PoiCard item : pois) {
            if (item == null) {
                continue;
            }
            latLng = CoordinateUtils.parseLatLng(item.getLocation());
            if (latLng == null) {
                continue;
            }
            poisLatLng.add(latLng);
        }

        final List<LatLng> latLngList = SafeAreaUtil.thinOutPoints(poisLatLng);
        if (ListUtil.isEmpty(latLngList)) {
            return;
        }

        final LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng target : latLngList) {
            if (target == null) {
                continue;
            }
            builder.include(target);
        }
        poiBounds = builder.build();
    }

    /**
     * Zooms to level 17 at once, then centres on the POI 50 ms later so that step's pixel offset
     * is computed from the projection after the zoom move.
     */
    private void moveToPoi(final PoiCard poiDetail) {
        moveCamera(CameraUpdateFactory.zoomTo(17));
        if (poiDetail != null) {
            ThreadUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    moveCameraToPoi(poiDetail);
                }
            }, 50L);
        }
    }

    private void moveCameraTo(LatLng target) {
        scrollCameraTo(target, slidingDragView);
    }

    private void moveCameraToPoi(PoiCard poiDetail) {
        if (poiDetail == null) {
            return;
        }

        LatLng coord = CoordinateUtils.parseLatLng(poiDetail.getLocation());
        scrollCameraTo(coord, multiCardView);
    }

    /**
     * Scrolls the camera by the pixel offset SafeAreaUtil gives for placing target clear of
     * blockingView, with a 64 dp minimum; a null offset leaves the camera still.
     */
    private void scrollCameraTo(LatLng target, View blockingView) {
        int minOffset = DensityUtils.dpToPx(getContext(), 64);
        Point point = SafeAreaUtil.getOffsetFromCenter(getProjection(), target, blockingView, minOffset); // 地图中心相对于当前点偏移像素
        if (point != null) {
            animateCamera(CameraUpdateFactory.scrollBy(point.x, point.y));
        }
    }

    /**
     * 调整地图视野，使所有搜索结果点可见
     */
    private void fitMarkersInView() {
        if (poiBounds == null) {
            return;
        }
        if (skipCameraUpdate) {
            skipCameraUpdate = false;
            return;
        }
        PanelState panelState = slidingPanel.getPanelState();
        LogUtils.print("MultiCardFragment", "updateCameraForHoldingMarkers panelState = " + panelState);
        if (PanelState.EXPANDED == panelState) {
            return;
        }

        LatLngBounds latLngBounds = poiBounds;
        int padding = 0;
        padding += DensityUtils.dpToPx(getContext(), 8); // default padding
        int paddingLR = padding + DensityUtils.dpToPx(getContext(), 13); // 左右

        int bottom = getBottomOffset();
        int marginBottom = padding + bottom;
        animateCamera(CameraUpdateFactory.newLatLngBoundsRect(latLngBounds, paddingLR, paddingLR, padding +
                DensityUtils.dpToPx(getContext(), 120), marginBottom));
    }

    /**
     * Space below the panel drag view, from SafeAreaUtil, plus 25 dp; 0 when the activity is gone
     * or finishing or its decor view is not a ViewGroup.
     */
    private int getBottomOffset() {
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return 0;
        }

        View decorView = activity.getWindow().getDecorView();
        if (!(decorView instanceof ViewGroup)) {
            return 0;
        }

        return SafeAreaUtil.getBottomSpace((ViewGroup) decorView, slidingDragView) + DensityUtils.dpToPx(getContext(), 25);
    }

    /**
     * Handles detail replies keyed by marker key. The secondary launch key draws that POI at level
     * 2 with the "pitch" icon, keeping its original icon in the extra. Any other reply upgrades
     * the selected marker only when its key matches, so a late reply for an earlier selection is
     * ignored.
     */
    private void observeMapDynamic() {
        dynamicMapViewModel.detailLiveData.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleMapHolder((DynamicMapViewModel.PoiDetailHolder) o);
            }

            public void handleMapHolder(DynamicMapViewModel.PoiDetailHolder data) {
                if (data == null || data.poiDetail == null) {
                    return;
                }
                DynamicMapResult poiDetail = data.poiDetail;
                DynamicMapGeoJson geoJson = poiDetail.getDynamicMap();
                boolean state = poiDetail.getPoiDetail().getCollectionStatus();
                if ("multiCardSECONDARY_POI_KEY".equals(data.id)) {
                    DynamicMapGeoJson mapGeoJsonSecondary = poiDetail.getDynamicMapSimplify();
                    DynamicExtraModel model = new DynamicExtraModel();
                    model.setKey("multiCardSECONDARY_POI_KEY");
                    model.setIconType(mapGeoJsonSecondary.getIconName());
                    String newJson = mapGeoJsonSecondary.setMarkerLevel("2")
                            .setIconName("pitch")
                            .setState("normal")
                            .setExtra(model)
                            .commit();
                    replaceMarker("multiCardSECONDARY_POI_KEY", newJson);
                } else {
                    if (poiHolder.getDynamicMapSimplify() != null) {
                        DynamicExtraModel extra = DynamicExtraModel.coverToModel(poiHolder.getDynamicMapSimplify().getExtra());
                        if (extra != null && extra.getKey().equals(data.id)) {
                            // The full detail GeoJSON replaces the simplified marker with rank
                            // 100000 and keeps the same extra, so later demotions still find the
                            // key.
                            poiHolder.setDynamicMap(geoJson);
                            String commit = null;
                            //收藏和非收藏的图标
                            if (state) {
                                commit = geoJson.setExtra(extra).setRank(100000).setIconName("collect").commit();
                            } else {
                                commit = geoJson.setExtra(extra).setRank(100000).commit();
                            }
                            Log.d("devlog", " become complex");
                            //地图展示更新
                            replaceMarker(extra.getKey(), commit);
                        }
                    }
                    // In card mode, a detail reply also logs the POI's exposure with its
                    // straight-line distance from the user.
                    if (!isListMode && getCurrentLocation() != null) {
                        float distance = MapUtils.calculateLineDistance(MapUtils.strToLatlng(poiDetail.getPoiDetail().getLocation()),
                                new LatLng(getCurrentLocation().getLatitude(), getCurrentLocation().getLongitude()));
                        MapStatistics.track(getPageInfo(), SingleCardFragment.poiKeyOf(poiDetail.getPoiDetail()), getMapSource(),
                                SingleCardFragment.resolvePoiSource(MultiCardFragment.this.cityName, poiDetail.getPoiDetail()), distance);
                    }
                }
            }
        });
    }

    /**
     * Small follow-up scroll for a point already on screen, using the strip as the area to avoid;
     * nothing happens without an activity or a ViewGroup decor.
     */
    private void scrollCameraToPoi(LatLng latLng) {
        if (getActivity() == null) {
            return;
        }
        View decorView = getActivity().getWindow().getDecorView();
        if (!(decorView instanceof ViewGroup)) {
            return;
        }
        Point point = SafeAreaUtil.getMoveDistanceForLatLng(getProjection(), (ViewGroup) decorView, multiCardView, latLng);
        if (point != null) {
            animateCamera(CameraUpdateFactory.scrollBy(point.x, point.y));
        }
    }

    /**
     * @param geoJson 地图上控制点整体描述
     * @param pois    控制点兴趣点
     */
    private void addMarkers(DynamicMapGeoJson geoJson, List<PoiCard> pois) {
        if (pois == null || pois.isEmpty()) {
            return;
        }
        ArrayList<DynamicMapGeoJson> geoJsons = geoJson.getGeoJsons();
        //我的收藏
        List<String> myCollectionList = new ArrayList<>();
        Map<String, String> collectedPoiIdMap = new HashMap<>(); // key => id, value => mtid
        for (PoiCard poiDetail : pois) {
            if (poiDetail.getCollectionStatus()) {
                collectedPoiIdMap.put(poiDetail.getId(), poiDetail.getMtId());
            }
        }
        for (DynamicMapGeoJson geoJsonPoi : geoJsons) {
            final String key = "multiCard" + geoJsonPoi.getId();
            DynamicExtraModel extraModel = new DynamicExtraModel();
            extraModel.setKey(key);
            extraModel.setIconType(geoJsonPoi.getIconName());
            extraModel.setType("type_scope_poi");
            if (collectedPoiIdMap.containsKey(geoJsonPoi.getId())) {
                myCollectionList.add("myCollection" + collectedPoiIdMap.get(geoJsonPoi.getId()));
                String markerJson = geoJsonPoi.setIconName("collect").setExtra(extraModel).commit();
                replaceMarker(key, markerJson);
            } else {
                String markerJson = geoJsonPoi.setExtra(extraModel).commit();
                replaceMarker(key, markerJson);
            }
            geoJsonCache.put(key, geoJsonPoi);
        }
        if (isFirstLoad) {
            pendingMarkerKeys = myCollectionList;
        }
        hasPendingMarkers = true;
        if (isPageVisible) {
            highlightMarkers(myCollectionList);
        }
    }

    /**
     * 监听引导图标记
     */
    public void observeGuideMarker() {
        dynamicMapViewModel.markerLiveData.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleGuideMarker((DynamicMapViewModel.FrontMarker) o);
            }

            public void handleGuideMarker(@Nullable DynamicMapViewModel.FrontMarker data) {
                final PoiCard poiDetail = poiHolder.getPoiDetail();
                if (poiDetail == null || TextUtils.isEmpty(poiDetail.getLocation())) {
                    return;
                }
                if (data == null || poiHolder.getDynamicMap() == null) {
                    return;
                }
                //点id与当前相同，更新
                if (data.poiId.equals(poiDetail.getMtId()) || data.poiId.equals(poiDetail.getId())) {
                    //移除上一个引导图标记
                    if (guideMarker != null) {
                        removeGuideMarker(guideMarker);
                    }
                    guideMarker = data.descriptor;
                    addGuideMarker(guideMarker);
                    String commit = poiHolder.getDynamicMap().setIconName("guide").setState("selecting").commit();
                    DynamicExtraModel model = DynamicExtraModel.coverToModel(poiHolder.getDynamicMap().getExtra());
                    if (model != null) {
                        replaceMarker(model.getKey(), commit);
                        selectedPoiModel = data.front;
                    }
                    int source = SingleCardFragment.resolvePoiSource(cityName, poiDetail);
                    PageTracker.track(
                            data.front.getComments() != null && data.front.getComments().size() > 0,
                            getPageInfo(), getMapSource(),
                            poiDetail.getName(), poiDetail.getId(), source,
                            poiDetail.getDistance(), "b_ditu_ncy3k2e7_mv", getPageCode());
                }
            }
        });
    }

    /**
     * 设置高亮点
     */
    private void highlightMarkers(List<String> needLightIdList) {
        if (needLightIdList.size() == 0) {
            return;
        }
        Map<String, String> currentList = getGeoJsonMap();
        for (String needLight : needLightIdList) {
            for (Map.Entry<String, String> jsonEntry : currentList.entrySet()) {
                String key = jsonEntry.getKey();
                String json = jsonEntry.getValue();
                final DynamicMapGeoJson geoJson = new Gson().fromJson(json, DynamicMapGeoJson.class);
                if (needLight.equals(key)) {
                    String markerJson = geoJson.setTransparent(0).commit();
                    updateMarker(key, markerJson);
                }
            }
        }
    }

    /**
     * Codes 2, 3 and 5 match the case comments; any other code changes nothing. Both error codes
     * hide the list and the map overlay.
     */
    private void switchState(int state) {
        switch (state) {
            case 2: // 加载错误
                setOverlayVisibility(View.GONE);
                exceptionView.initView(18);
                exceptionView.setVisibility(View.VISIBLE);
                surroundRecyclerView.setVisibility(View.GONE);
                break;
            case 3: // 正常展示搜索结果
                setOverlayVisibility(View.VISIBLE);
                exceptionView.setVisibility(View.GONE);
                surroundRecyclerView.setVisibility(View.VISIBLE);
                break;
            case 5: //无搜索结果
                setOverlayVisibility(View.GONE);
                exceptionView.initView(20);
                exceptionView.setVisibility(View.VISIBLE);
                surroundRecyclerView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 加载更多数据
     */
    public void loadPois() {
        String params = requestParams.getLng() + "," + requestParams.getLat();
        if (isRequesting) {
            return;
        }

        isRequesting = true;
        genericResultViewModel.fetchResults(isFirstLoad, requestParams.getKeyword(), requestParams.getCategory(), params, "" + PAGE_SIZE, getLifecycle());
    }

    /**
     * Wires panel movement to the map controls, the overlay and camera framing, and makes
     * anchorView cycle the panel states.
     */
    private void setupPanel() {
        slidingPanel.addPanelSlideListener(new PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset, int deltaY) {
                // Any offset above zero hides the collapsed tip. Dragging up from anchored hides
                // the map controls, while dragging up from collapsed shows them again.
                if (slideOffset >= 1e-9f) {
                    collapseTipsView.setVisibility(View.GONE);
                    if (panelAnchorState == 0) {
                        setMarkerVisibility(View.VISIBLE);
                    } else if (panelAnchorState == 1) {
                        setMarkerVisibility(View.VISIBLE);
                    }
                }
                //向上拖动
                if (deltaY < 0) {
                    if (panelAnchorState == 1) {
                        setMarkerVisibility(View.GONE);
                    } else if (panelAnchorState == 2) {
                        setMarkerVisibility(View.VISIBLE);
                    }
                    panelOffset = panelOffset - deltaY;
                    resetPanelOffset();
                }
                // Past 97% open the map counts as covered and the overlay is shown; below that it
                // is hidden.
                if (slideOffset > 0.97) {
                    setMapFocusable(true);
                } else {
                    setMapFocusable(false);
                }
            }

            @Override
            public void onPanelStateChanged(View panel, PanelState previousState, PanelState newState) {
                LogUtils.print("MultiCardFragment", "onPanelStateChanged previousState = " + previousState + ", newState = " + newState);
                setMarkerVisibility(View.VISIBLE);
                if (isFirstLoad) {
                    setOverlayVisibility(View.GONE);
                } else {
                    setOverlayVisibility(View.VISIBLE);
                }
                // Collapse resets the offset, frames all results and shows the tip. Anchoring sets
                // the offset to height times anchor point, for example 1500 × 0.58 = 870 px; on
                // first load this waits for a posted frame so the height is measured.
                if (newState == PanelState.COLLAPSED && newState != previousState) {
                    panelAnchorState = 2;
                    panelOffset = 0;
                    resetPanelOffset();
                    fitMarkersInView();
                    collapseTipsView.setVisibility(View.VISIBLE);
                } else if (newState == PanelState.ANCHORED && newState != previousState) {
                    panelAnchorState = 1;
                    if (isFirstLoad) {
                        slidingPanel.post(new Runnable() {
                            @Override
                            public void run() {
                                int slidingPanelHeight = slidingPanel.getMeasuredHeight();
                                panelOffset = (int) (slidingPanelHeight * slidingPanel.getAnchorPoint());
                                resetPanelOffset();
                            }
                        });
                    } else {
                        int slidingPanelHeight = slidingPanel.getMeasuredHeight();
                        panelOffset = (int) (slidingPanelHeight * slidingPanel.getAnchorPoint());
                        resetPanelOffset();
                        fitMarkersInView();
                    }
                } else if (newState == PanelState.EXPANDED) {
                    panelAnchorState = 0;
                    panelOffset = slidingPanel.getHeight() - slidingDragView.getHeight();
                    resetPanelOffset();
                    setOverlayVisibility(View.GONE);
                    setMarkerVisibility(View.GONE);
                }
            }
        });
        // The drag view consumes every touch so touches on it do not fall through to the views
        // below.
        slidingDragView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        //点击切换面板状态
        anchorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (slidingPanel == null) {
                    return;
                }
                PanelState panelState = slidingPanel.getPanelState();
                if (panelState == PanelState.ANCHORED) {
                    slidingPanel.setPanelState(PanelState.EXPANDED);
                } else if (panelState == PanelState.EXPANDED) {
                    slidingPanel.setPanelState(PanelState.COLLAPSED);
                } else if (panelState == PanelState.COLLAPSED) {
                    slidingPanel.setPanelState(PanelState.ANCHORED);
                }
            }
        });
    }

    /**
     * Map controls are shown or hidden only through the shared view model, as two posted values.
     */
    private void setMarkerVisibility(int visibility) {
        mapViewModel.floatViewVisibility.postValue(visibility);
        mapViewModel.switchButtonVisibility.postValue(visibility);
    }

    /**
     * "Focusable" here means the page covers the map: it maps to the host overlay through
     * mapDelegate.
     */
    private void setMapFocusable(boolean focusable) {
        if (mapDelegate != null) {
            mapDelegate.setPanelCovering(focusable);
        }
    }

    /**
     * Opens the front detail page for the tapped card and logs it against the selected POI;
     * callers pass poiHolder's card, so both refer to the same POI.
     */
    private void openFrontDetail(FrontDetail frontDetail, PoiCard poiCard) {
        MapNavigator.openFrontDetail(getContext(), frontDetail, poiCard.getId(), poiCard.getName(), getMapSource(),
                poiCard.getTypeId(), poiCard.getDistance());
        PoiCard poiDetail = poiHolder.getPoiDetail();
        int source = SingleCardFragment.resolvePoiSource(cityName, poiDetail);
        PageTracker.track(frontDetail.getComments() != null && frontDetail.getComments().size() > 0,
                getPageInfo(), getMapSource(), poiDetail.getName(), poiDetail.getId(), source,
                poiDetail.getDistance(), "b_ditu_ncy3k2e7_mv", getPageCode());
    }

    /**
     * First labels the tap for exposure logging: no extra is "normal", a collected point or the
     * selected point with a guide is "user", a result marker is "search", and anything else is
     * "dynamic". Then result markers open the guide detail or become the selection, and any other
     * point opens the generic POI page.
     */
    @Override
    public void onMapPoiClick(MapPoi poiInfo) {
        DynamicExtraModel extraModel = DynamicExtraModel.coverToModel(poiInfo.getExtraData());

        String onlyId = "" + UserCenter.getInstance(getContext().getApplicationContext()).getUserId();
        String channel = AppInfoProvider.getInstance().getChannel(getContext());

        String type;
        if (extraModel == null) {
            type = "normal";
        } else {
            if (extraModel.isCollection()) {
                //收藏点点击类型
                type = "user";
            } else if (poiInfo.getId() != null && poiHolder.getPoiDetail() != null
                    && poiInfo.getId().equals(poiHolder.getPoiDetail().getId()) && selectedPoiModel != null) {
                //已选中且有引导图的点
                type = "user";
            } else if ("type_scope_poi".equals(extraModel.getType()) || findMarker("multiCard" + poiInfo.getId()) != null) {
                //搜索结果点
                type = "search";
            } else {
                type = "dynamic";
            }
        }
        double longitude = 0, latitude = 0;
        String position = "";
        if (getCurrentLocation() != null) {
            latitude = getCurrentLocation().getLatitude();
            longitude = getCurrentLocation().getLongitude();
        }
        position = longitude + "," + latitude;
        long timestamp = System.currentTimeMillis();
        float zoomLevel = getMapZoom();
        // Screen type 1 means the panel list and 2 the card strip; the log id is the channel
        // followed by the timestamp.
        int screenType = isListMode ? 1 : 2;
        ExposureStatistics.track(getPageInfo(), type, screenType, position, getMapSource(), poiInfo.getName(), 3, channel + timestamp, timestamp, onlyId, zoomLevel, getPageCode());

        // A marker counts as a search result only when its extra key is in geoJsonCache;
        // re-tapping the selected result that has a guide opens that detail.
        if (extraModel != null && geoJsonCache.get(extraModel.getKey()) != null) {
            if (poiInfo.getId() != null && poiHolder.getPoiDetail() != null && poiInfo
                    .getId().equals(poiHolder.getPoiDetail().getId()) && selectedPoiModel != null) {
                //打开引导图详情
                openFrontDetail(selectedPoiModel, poiHolder.getPoiDetail());
            } else {
                selectPoiById(poiInfo.getId());
                mapViewModel.searchKeywords.postValue(new LinkedList<String>() {
                    {
                        add(requestParams.getKeyword());
                    }
                });
            }
        } else { //非搜索的点
            Bundle bundle = PoiPageLauncher.buildPoiBundle(poiInfo, getMapSource());
            bundle.putString("extra_params", buildExtraParams());
            bundle.putString("page_source", "2");
            PoiPageLauncher.openPoiPage(this, bundle);
        }
    }

    /**
     * Describes the current context for pages opened from here. With a selection it sends name,
     * city, location, visible "0", poi_id (id, else mtId) and stage (2 with an id, else 1).
     * Without one it reuses the launch extra_params with visible forced to "0". A missing, empty
     * or unparsable value gives an empty string.
     */
    private String buildExtraParams() {
        String extraParams = "";
        if (poiHolder.getPoiDetail() != null) {
            final PoiCard poiDetail = poiHolder.getPoiDetail();
            String poiId = poiDetail.getId();
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("name", poiDetail.getName());
            jsonObject.addProperty("cityName", poiDetail.getCityName());
            jsonObject.addProperty("extra_location", poiDetail.getLocation());
            jsonObject.addProperty("visible", "0");
            jsonObject.addProperty("poi_id", poiId != null ? poiId : poiDetail.getMtId());
            jsonObject.addProperty("stage", poiId != null ? 2 : 1);
            extraParams = jsonObject.toString();
        } else {
            String params = getArguments().getString("extra_params");
            if (params != null) {
                try {
                    if (!TextUtils.isEmpty(params)) {
                        JSONObject jsonObject = new JSONObject(params);
                        if (jsonObject.length() > 0) {
                            jsonObject.remove("visible");
                            jsonObject.put("visible", "0");
                            return jsonObject.toString();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            extraParams = "";
        }
        return extraParams;
    }

    /**
     * A long press opens the long-press page unless either coordinate is exactly 0; the keyword is
     * reposted either way.
     */
    @Override
    public void onMapLongClick(LatLng latLng) {
        MapStatistics.trackLongPress(getPageInfo(), isListMode);
        if (latLng != null && latLng.latitude != 0 && latLng.longitude != 0) {
            Bundle bundle = new Bundle();
            bundle.putDouble("latitude", latLng.latitude);
            bundle.putDouble("longitude", latLng.longitude);
            bundle.putString("extra_params", buildExtraParams());
            PoiPageLauncher.openLongPressPage(this, bundle);
        }
        mapViewModel.searchKeywords.postValue(new LinkedList<String>() {
            {
                add(requestParams.getKeyword());
            }
        });
    }

    /**
     * In panel mode this opens the strip at the first visible row and centres on it, doing nothing
     * when that row is past the loaded results. In card mode it returns to the panel and marks the
     * list to scroll back to the current card.
     */
    @Override
    public void onBack() {
        isPoiSelected = false;
        if (isListMode) {
            if (firstVisiblePosition >= poiList.size()) {
                return;
            }
            enterListMode(firstVisiblePosition);
            updateLocateButton(poiList.get(firstVisiblePosition).getMtId());
            moveToPoi(ListUtil.getItem(poiList, firstVisiblePosition));
            MapStatistics.trackBack(getPageInfo());
        } else {
            needScrollToCurrent = true;
            enterMapMode();
            MapStatistics.trackBackMap(getPageInfo());
        }
    }

    /**
     * Switches to the card strip (setting isListMode false), filled from a copy of poiList. A
     * position different from currentPosition is selected by the page listener once setCurrentItem
     * runs; the same position is selected here directly. Offline, a no-network card is appended
     * and recorded so showCardState adds no second one.
     */
    private void enterListMode(int position) {
        setMapFocusable(false);
        isListMode = false;
        slidingPanel.setVisibility(View.GONE);
        multiCardView.setVisibility(View.VISIBLE);
        multiCardBg.setVisibility(View.VISIBLE);
        updateFrontImageMode();
        multiCardView.setData(new ArrayList<>(poiList), frontImageMode);
        hasLoadedOffline = false;
        if (position == currentPosition) {
            selectPoi(position);
        } else {
            updateDistanceVisibility();
        }
        if (NetworkChecker.getNetworkType(getContext()) == 0) {
            List<PoiCard> listPoi = new ArrayList<PoiCard>();
            PoiCard poiCard = new PoiCard();
            poiCard.setCardType(CARD_TYPE_STATE);
            poiCard.setCardstate(NO_NETWORK_STATE);
            listPoi.add(poiCard);
            multiCardView.append(listPoi);
            hasLoadedOffline = true;
        }

        multiCardView.setCurrentItem(position);
        mapViewModel.bottomBarVisibility.setValue(View.VISIBLE);
        mapViewModel.switchIconRes.postValue(R.drawable.checklist);
        mapViewModel.switchTextRes.postValue(R.string.check_list);
        // Realigned 50 ms later so the strip's new y is read after it becomes visible.
        ThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollPanelTo(multiCardView.getY());
            }
        }, 50L);
        mapViewModel.switchButtonVisibility.postValue(View.VISIBLE);
    }

    /**
     * Returns to the panel list: restores the switch button, re-registers the layout listener
     * (removed first so it is never registered twice), shows the footer and list, expands the
     * panel, and demotes and clears the selection.
     */
    private void enterMapMode() {
        setMapFocusable(true);
        mapViewModel.switchButtonVisibility.postValue(View.GONE);
        mapViewModel.switchIconRes.postValue(R.drawable.ic_search_item_selectpoint);
        mapViewModel.switchTextRes.postValue(R.string.check_map);
        mapViewModel.locateButtonVisibility.postValue(View.GONE);
        isListMode = true;
        slidingPanel.setVisibility(View.VISIBLE);
        multiCardView.setVisibility(View.GONE);
        multiCardBg.setVisibility(View.GONE);
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        wrapperAdapter.addFooter(searchFooter);
        switchState(3);
        layoutManager.scrollToPositionWithOffset(currentPosition, 0);
        slidingPanel.setPanelState(PanelState.EXPANDED);
        isPoiSelected = false;
        if (poiHolder.getDynamicMapSimplify() != null) {
            String s = poiHolder.getDynamicMapSimplify().setState("normal").setMarkerLevel("3").commit();
            DynamicExtraModel model = DynamicExtraModel.coverToModel(poiHolder.getDynamicMapSimplify().getExtra());
            replaceMarker(model != null ? model.getKey() : null, s);
        }
        poiHolder.setPoiDetail(null);
        poiHolder.setDynamicMapSimplify(null);
        poiHolder.setDynamicMap(null);
        selectedPoiModel = null;
    }

    /**
     * Selects the card with this id: from the panel it opens the strip there and centres on it; in
     * the strip it only changes pages. Unknown ids are ignored.
     */
    private void selectPoiById(String poiId) {
        int position = findPoiIndex(poiId);
        if (position < 0) {
            return;
        }
        if (isListMode) {
            enterListMode(position);
            moveToPoi(ListUtil.getItem(poiList, position));
        } else {
            multiCardView.setCurrentItem(position);
        }
    }

    /**
     * Turns on image mode when at least half of the first min(size, 75) cards carry three or more
     * front images; with 20 cards, 10 such cards give 0.5 and turn it on, 9 give 0.45 and turn it
     * off. An empty list leaves the previous value.
     */
    private void updateFrontImageMode() {
        int counter = ListUtil.size(poiList);
        if (counter == 0) {
            return;
        }

        if (counter > PAGE_SIZE * 5) {
            counter = PAGE_SIZE * 5;
        }

        int target = 0;
        for (int i = 0; i < counter; i++) {
            PoiCard poi = ListUtil.getItem(poiList, i);
            if (poi != null && poi.getFrontImage() != null && ListUtil.size(poi.getFrontImage()) >= 3) {
                target++;
            }
        }
        float rate = target * 1.0f / counter;
        if (rate >= 0.5f) {
            frontImageMode = true;
        } else {
            frontImageMode = false;
        }
    }

    /**
     * On exit it logs the exit with the current mode, opens the route selection page and logs
     * clicks.
     */
    @Override
    public void onPageExit() {
        MapStatistics.trackExit(getPageInfo(), getMapSource(), isListMode);
        openReportRequest();
        ClickStatistics.track(getMapSource(), getPageInfo(), getPageCode());
    }

    /**
     * Refreshes in panel mode; in card mode it returns to the panel instead.
     */
    @Override
    public void onPageRefresh() {
        if (isListMode) {
            refreshPage((Bundle) null);
        } else {
            needScrollToCurrent = true;
            enterMapMode();
        }
    }

    /**
     * Marks the next report request as location-based, reposts the keyword, and in panel mode with
     * the panel anchored re-centres on the map centre and reports the back press as handled.
     */
    @Override
    public boolean onBackHandled() {
        isPoiSelected = true;
        mapViewModel.searchKeywords.postValue(new LinkedList<String>() {
            {
                add(requestParams.getKeyword());
            }
        });
        if (isListMode && slidingPanel.getPanelState() == PanelState.ANCHORED) {
            moveCameraTo(getMapCenter());
            return true;
        }
        return false;
    }

    /**
     * Opens the route selection page for result code 1001. After onBackHandled it sends the user's
     * location. Otherwise it sends the selected POI, or failing that the launch POI from
     * extra_params, together with search-area shortcuts. A JSON error keeps whatever fields were
     * already added.
     */
    private void openReportRequest() {
        SearchParamModel searchParamModel = createSearchParam();
        List<String> shortcuts = new LinkedList<>();
        String dynamicAreaId = searchConfigViewModel.getSearchAreaContent("default_multi_card");
        JsonObject extraParams = new JsonObject();
        PoiCard poiCard = poiHolder.getPoiDetail();

        if (!isPoiSelected) {
            if (poiCard != null) {
                LatLng latLng = MapUtils.strToLatlng(poiCard.getLocation());
                if (latLng != null) {
                    searchParamModel.latitude = latLng.latitude;
                    searchParamModel.longitude = latLng.longitude;
                }
                searchParamModel.cityName = poiCard.getCityName();
                shortcuts = searchConfigViewModel.getSearchAreaList("front_text_multi_card",
                        poiCard.getName(), "behind_text_multi_card");
                String poiId = poiCard.getId();
                extraParams.addProperty("name", poiCard.getName());
                extraParams.addProperty("cityName", poiCard.getCityName());
                extraParams.addProperty("extra_location", poiCard.getLocation());
                extraParams.addProperty("visible", "1");
                extraParams.addProperty("poi_id", poiId != null ? poiId : poiCard.getMtId());
                extraParams.addProperty("stage", poiId != null ? 2 : 1);
            } else {
                String params = getArguments().getString("extra_params");
                if (params != null) {
                    try {
                        if (!TextUtils.isEmpty(params)) {
                            JSONObject jsonObject = new JSONObject(params);
                            if (jsonObject.length() > 0) {
                                String poiName = jsonObject.getString("name");
                                extraParams.addProperty("name", poiName);
                                extraParams.addProperty("poi_id", jsonObject.getString("poi_id"));
                                extraParams.addProperty("stage", jsonObject.getString("stage"));
                                shortcuts = searchConfigViewModel.getSearchAreaList("front_text_multi_card",
                                        poiName, "behind_text_multi_card");

                                LatLng latLng = MapUtils.strToLatlng(jsonObject.getString("extra_location"));
                                if (latLng != null) {
                                    searchParamModel.latitude = latLng.latitude;
                                    searchParamModel.longitude = latLng.longitude;
                                    searchParamModel.cityName = jsonObject.getString("cityName");
                                    extraParams.addProperty("cityName", searchParamModel.cityName);
                                    extraParams.addProperty("extra_location", latLng.longitude + "," + latLng.latitude);
                                }
                                extraParams.addProperty("visible", "1");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            if (getCurrentLocation() != null) {
                extraParams.addProperty("location", getCurrentLocation().getLongitude() + "," + getCurrentLocation().getLatitude());
                extraParams.addProperty("visible", "1");
            }
        }
        Uri.Builder uriBuilder = MapNavigator.buildUri(getMapSource(), "select_route", "2", searchParamModel, 0L);
        if (extraParams.size() > 0) {
            uriBuilder.appendQueryParameter("extra_params", extraParams.toString());
        }
        MapNavigator.appendParams(uriBuilder, shortcuts, dynamicAreaId, null);
        MapNavigator.appendCityParams(uriBuilder, searchConfigViewModel.getShortcutAreas());
        MapNavigator.openForResult(getActivity(), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, Uri.parse(uriBuilder.build().toString()), 1001);
    }

    /**
     * Centres on the current fix, taking the city name from its extras when present, or else on
     * the home city; the placeholder text is always set.
     */
    protected SearchParamModel createSearchParam() {
        SearchParamModel searchParamModel = new SearchParamModel();
        if (getCurrentLocation() != null) {
            searchParamModel.latitude = getCurrentLocation().getLatitude();
            searchParamModel.longitude = getCurrentLocation().getLongitude();
            Bundle bundle = getCurrentLocation().getExtras();
            if (bundle != null && !TextUtils.isEmpty(bundle.getString("city"))) {
                searchParamModel.cityName = bundle.getString("city");
            }
        } else {
            HomePageCity city = HomeCityProvider.getHomeCity();
            searchParamModel.latitude = city.getLat();
            searchParamModel.longitude = city.getLng();
            searchParamModel.cityName = city.getCityName();
        }
        searchParamModel.placeholder = getString(R.string.unity_travel_address_search);
        return searchParamModel;
    }


    /**
     * Builds a route destination from the card. poiId and poiType are set only when an id exists
     * and are empty strings otherwise, and coordinates are left unset if the location does not
     * parse. The logged distance is 0 when either point is unknown.
     */
    private void openRouteDetail(int position) {
        POIDetail poiDetail = new POIDetail();
        PoiCard card = poiList.get(position);
        String name = card.getName();
        String addr = card.getAddress();
        String poiId = card.getId();
        String mtPoiIdString = card.getMtId();
        String location = card.getLocation();

        poiDetail.name = name;
        poiDetail.addr = addr;
        if (!TextUtils.isEmpty(poiId)) {
            poiDetail.poiId = poiId;
            poiDetail.poiType = "meituan";
        } else {
            poiDetail.poiId = "";
            poiDetail.poiType = "";
        }
        if (!TextUtils.isEmpty(mtPoiIdString)) {
            poiDetail.id = Long.parseLong(mtPoiIdString);
        }
        LatLng position1 = CoordinateUtils.parseLatLng(location);
        if (position1 != null) {
            poiDetail.latitude = position1.latitude;
            poiDetail.longitude = position1.longitude;
        }

        double distance = 0.0;
        if (getCurrentLocation() != null && position1 != null) {
            distance = MapUtils.calculateLineDistance(position1, new LatLng(getCurrentLocation().getLatitude(),
                    getCurrentLocation().getLongitude()));
        }
        MapStatistics.trackRoute(getPageInfo(), getMapSource(), distance);
        MainRouteActivity.launch(getContext(), null, poiDetail, distance,
                getMapSource(), false, null);
    }

    /**
     * Cards without an mtId return before the distance log and never open their scheme URL, even
     * if one exists.
     */
    private void openScheme(int position) {
        PoiCard card = poiList.get(position);
        String mtPoiIdString = card.getMtId();
        if (TextUtils.isEmpty(mtPoiIdString)) {
            return;
        }
        if (getCurrentLocation() != null) {
            float distance = MapUtils.calculateLineDistance(MapUtils.strToLatlng(card.getLocation()),
                    new LatLng(getCurrentLocation().getLatitude(), getCurrentLocation().getLongitude()));
            MapStatistics.trackScheme(getPageInfo(), getMapSource(), distance);
        }
        String schemeUrl = poiList.get(position).getSchemeUrl();
        if (!TextUtils.isEmpty(schemeUrl)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(schemeUrl)));
        }
    }

    /**
     * Not logged in shows one reused login dialog; offline shows a toast. Otherwise the card's
     * state flips at once and the strip refreshes, then an add or remove call is sent based on the
     * state before the flip, and its reply reaches observeCollectState.
     */
    private void toggleCollect(int position) {
        final boolean isCollected = poiList.get(position).getCollectionStatus();
        if (!UserCenter.getInstance(getContext()).isLogin()) {
            if (loginDialog == null) {
                loginDialog = new LoginDialog(getActivity());
            }
            loginDialog.show();
        } else if (NetworkChecker.getNetworkType(getContext()) == 0) {
            ToastUtils.show(getActivity(), getString(R.string.unity_network_error), false);
        } else {
            poiList.get(position).setCollectionStatus(!isCollected);
            multiCardView.refresh();
            PoiCard poiDetail = poiList.get(position);
            String userId = "" + UserCenter.getInstance(getActivity().getApplicationContext()).getUserId();
            //用户点击事件
            MapStatistics.trackToggle(getPageInfo(), getMapSource(), isCollected);
            if (isCollected) {
                collectViewModel.removeCollect(poiDetail.getCityId(), "" + poiDetail.getMtId(), userId, getLifecycle());
            } else {
                collectViewModel.addCollect(poiDetail.getCityId(), "" + poiDetail.getMtId(), userId, getLifecycle());
            }
        }
    }

    /**
     * Both exposure hooks attribute the event to the source derived from the city name and the
     * selected POI, which may be null in panel mode.
     */
    @Override
    public void onPanelTrack(boolean b) {
        int source = SingleCardFragment.resolvePoiSource(this.cityName, poiHolder.getPoiDetail());
        ExposureStatistics.track(getPageInfo(), getMapSource(), source,
                "b_ditu_feiffmh0_mv", getPageCode());
    }

    @Override
    public void onCardTrack(int i) {
        int source = SingleCardFragment.resolvePoiSource(cityName, poiHolder.getPoiDetail());
        ExposureStatistics.track(getPageInfo(), getMapSource(), source,
                "b_ditu_feiffmh0_mc", getPageCode());
    }

    /**
     * Opens the report URL of the card at currentPosition; an empty URL does nothing.
     */
    @Override
    public void openReport() {
        if (poiList != null) {
            String reportUrl = poiList.get(currentPosition).getReportUrl();
            if (!TextUtils.isEmpty(reportUrl)) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(reportUrl)));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setMapFocusable(false);
    }

    /**
     * In card mode back returns to the panel and is consumed; in panel mode it is left to the
     * caller.
     */
    @Override
    public boolean onBackIntercepted() {
        if (!isListMode) {
            needScrollToCurrent = true;
            enterMapMode();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        if (genericResultViewModel != null) {
            MapStatistics.trackDestroy(getPageInfo(), getMapSource(), genericResultViewModel.getPage());
        }
        super.onDestroy();
        LogUtils.print("多卡销毁");
    }

    /**
     * Always refreshes the city name from the fix. The city id is resolved only once: a positive
     * id from the extras is applied directly, otherwise a single reverse lookup is started.
     */
    @Override
    public void onLocationUpdated(Location location) {
        super.onLocationUpdated(location);
        if (location == null || location.getExtras() == null) {
            return;
        }
        Bundle bundle = location.getExtras();
        this.cityName = bundle.getString("city");

        long cityId = bundle.getLong("cityid_mt");

        if (this.cityId > 0) {
            return;
        }

        if (cityId > 0) {
            setCityId(cityId);
        } else {
            if (!isRouteRequesting && routeViewModel != null) {
                isRouteRequesting = true;
                String position = location.getLongitude() + "," + location.getLatitude();
                routeViewModel.queryCityTwo(position, getLifecycle());
            }
        }
    }

    /**
     * Pushes the id to the list adapter and redraws every row, then re-checks distance visibility
     * for the current card.
     */
    private void setCityId(long cityId) {
        this.cityId = cityId;
        if (poiListAdapter != null) {
            poiListAdapter.setCityId(String.valueOf(cityId));
            poiListAdapter.notifyDataSetChanged();
        }
        updateDistanceVisibility();
    }

    @Override
    public String getPageCode() {
        return "";
    }

    /**
     * A map drag while panel mode is anchored collapses the panel and sets skipCameraUpdate so the
     * collapse does not re-frame the camera over the user's pan.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition, boolean isGesture, CameraMapGestureType cameraMapGestureType) {
        super.onCameraChange(cameraPosition, isGesture, cameraMapGestureType);
        LogUtils.print("MultiCardFragment", "onCameraChange isGesture = " + isGesture + ", cameraMapGestureType = "
                + cameraMapGestureType + ", isList = " + isListMode);
        if (slidingPanel == null) {
            return;
        }
        PanelState panelState = slidingPanel.getPanelState();
        if (isListMode && panelState == PanelState.ANCHORED && isGesture) { // 列表模式下手势拖动地图
            slidingPanel.setPanelState(PanelState.COLLAPSED); // 收起
            skipCameraUpdate = true;
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition, boolean isGesture, CameraMapGestureType cameraMapGestureType) {
        super.onCameraChangeFinish(cameraPosition, isGesture, cameraMapGestureType);
        LogUtils.print("MultiCardFragment", "onCameraChangeFinish isGesture = " + isGesture + ", cameraMapGestureType = "
                + cameraMapGestureType);
    }

    private void resetPanelOffset() {
    }

    /**
     * Demotes the selected marker to normal, level 3, before the page is hidden; the selection
     * itself is kept so onFragmentReShow can restore it.
     */
    @Override
    public void onFragmentHide() {
        if (poiHolder.getDynamicMapSimplify() != null) {
            String s = poiHolder.getDynamicMapSimplify().setState("normal").setMarkerLevel("3").commit();
            final String key = DynamicExtraModel.coverToModel(poiHolder.getDynamicMapSimplify().getExtra()).getKey();
            replaceMarker(key, s);
        }
        super.onFragmentHide();
    }

    /**
     * Restores the switch button and control alignment for the current mode. A returning
     * "scope_poi_id" that differs from the selection selects that POI instead. Otherwise the
     * selected marker is promoted again and its detail reloaded with idType 2.
     */
    @Override
    public void onFragmentReShow(Bundle bundle) {
        mapViewModel.switchButtonVisibility.postValue(View.VISIBLE);
        mapViewModel.bottomBarVisibility.setValue(View.VISIBLE);
        if (isListMode) {
            mapViewModel.switchIconRes.postValue(R.drawable.ic_search_item_selectpoint);
            mapViewModel.switchTextRes.postValue(R.string.check_map);
            float target = listContainer.getY() + slidingPanel.getTop() + DensityUtils.dpToPx(getContext(), 22);
            scrollPanelTo(target);
            mapViewModel.locateButtonVisibility.setValue(View.GONE);
        } else {
            mapViewModel.switchIconRes.postValue(R.drawable.checklist);
            mapViewModel.switchTextRes.postValue(R.string.check_list);
            ThreadUtil.post(new Runnable() {
                @Override
                public void run() {
                    scrollPanelTo(multiCardView.getY());
                }
            });
        }
        if (bundle != null) {
            String bundlePoiId = bundle.getString("scope_poi_id");
            //选中了另一个poi时切换过去
            if (!TextUtils.isEmpty(bundlePoiId) && (poiHolder.getPoiDetail() == null
                    || poiHolder.getPoiDetail() != null && !bundlePoiId.equals(poiHolder.getPoiDetail().getId()))) {
                selectPoiById(bundle.getString("scope_poi_id"));
                mapViewModel.searchKeywords.postValue(new LinkedList<String>() {
                    {
                        add(requestParams.getKeyword());
                    }
                });
                return;
            }
        }
        //恢复选中点
        if (poiHolder.getDynamicMapSimplify() != null) {
            DynamicExtraModel model = DynamicExtraModel.coverToModel(poiHolder.getDynamicMapSimplify().getExtra());
            if (model == null) {
                return;
            }
            DynamicMapGeoJson mapGeoJson = poiHolder.getDynamicMapSimplify();
            if (mapGeoJson != null) {
                String geoJsonJson = mapGeoJson.setState("selecting").setMarkerLevel("5").commit();
                Log.d("devlog", "onFragmentReShow: become big");
                replaceMarker(model.getKey(), geoJsonJson);
                dynamicMapViewModel.loadPoiDetail(mapGeoJson.getId(), 2, true,
                        model.getKey(), getCurrentLocation());
            }
            updateLocateButton(poiHolder.getPoiDetail().getMtId());
        }
    }

    /**
     * Shows the locate button only for a card that has an mtId.
     */
    private void updateLocateButton(String mtPoiId) {
        if (TextUtils.isEmpty(mtPoiId)) {
            mapViewModel.locateButtonVisibility.setValue(View.GONE);
        } else {
            mapViewModel.locateButtonVisibility.setValue(View.VISIBLE);
        }
    }

    // ---- the page's map layers ----

    /** The host's map controls: following the user's first fix, and the shade behind the search bar. */
    private final MapDelegate mapDelegate = new MapDelegate() {
        @Override
        public void setAutoLocate(boolean autoLocate) {
            if (mapActivity != null) {
                mapActivity.setMapToolsVisible(autoLocate);
            }
        }

        @Override
        public void setPanelCovering(boolean covering) {
            setOverlayVisibility(covering ? View.VISIBLE : View.GONE);
        }
    };
    /**
     * Created in onCreate; every marker method below goes through it, so they must not run before
     * onCreate.
     */
    private PoiLayerStore layers;

    /**
     * The two host map controls this page toggles through mapDelegate.
     */
    private interface MapDelegate {
        void setAutoLocate(boolean autoLocate);

        void setPanelCovering(boolean covering);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layers = new PoiLayerStore(this);
    }

    /** Draws the layer under key in place of what the key showed before. */
    public void replaceMarker(String key, String geoJson) {
        layers.show(key, geoJson);
    }

    /**
     * Writes through layers.put where replaceMarker uses layers.show; highlightMarkers uses this
     * path for its transparency change.
     */
    public void updateMarker(String key, String geoJson) {
        layers.put(key, geoJson);
    }

    /**
     * onMapPoiClick treats a non-null result for "multiCard" plus the POI id as proof that the
     * point is a search result.
     */
    public String findMarker(String key) {
        return layers.get(key);
    }

    /**
     * Returns layers.all(), keyed by marker key with each value parsed as GeoJSON by
     * highlightMarkers.
     */
    public Map<String, String> getGeoJsonMap() {
        return layers.all();
    }

    /** The guide icon the next layer markers are drawn with. */
    public void addGuideMarker(BitmapDescriptor icon) {
        setCustomIcon(icon);
    }

    /**
     * Called with the previous guide icon before a new one is added, so only one stays set.
     */
    public void removeGuideMarker(BitmapDescriptor icon) {
        removeCustomIcon(icon);
    }

    /** The panel's top moved to y: the map's controls follow it. */
    public void scrollPanelTo(float y) {
        setBottomPanelY(y);
    }

    /** Replaces this page with next on the page stack. */
    public void switchFragment(BaseUnityMapFragment next) {
        popFragment(next);
    }
}
