/*
 * Runs the travel home tab that sits over a shared map: a bottom panel lists home, company and
 * usual addresses with live traffic times, plus an indoor floor picker and a locate button.
 * Addresses arrive through setRoutes, are filtered by stored preference flags and by distance, and
 * become one traffic request whose result the ViewModel observer writes back into the panel. Panel
 * height values (panelTopHeight, panelMinHeight, maxAnchorHeight) feed the anchor point, the
 * locate button's Y and the scale control margin, and are recomputed on panel height changes,
 * slides and container resizes. Route requests need location permission and a known location, and
 * repeats within five seconds are suppressed through a hash.
 */
package com.meituan.sankuai.map.unity.lib.modules.travelmodel.business;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meituan.android.common.sniffer.Sniffer;
import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.base.BaseMapFragment;
import com.meituan.sankuai.map.unity.lib.common.Constants;
import com.meituan.sankuai.map.unity.lib.common.MockLocationConstants;
import com.meituan.sankuai.map.unity.lib.models.poi.POI;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.adapter.IndoorFloorAdapter;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.TravelModelActivity;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.Address;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.TrafficConditionResult;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.TmcSegment;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.view.TravelHomePageBottomPanel;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.viewmodel.TrafficViewModel;
import com.meituan.sankuai.map.unity.lib.preference.MapPreferences;
import com.meituan.sankuai.map.unity.lib.statistics.MapEventTracker;
import com.meituan.sankuai.map.unity.lib.statistics.PageTracker2;
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils;
import com.meituan.sankuai.map.unity.lib.utils.LogUtils;
import com.meituan.sankuai.map.unity.lib.utils.MapNavigator;
import com.meituan.sankuai.map.unity.lib.utils.PermissionUtils;
import com.meituan.sankuai.map.unity.lib.utils.SnifferConstants;
import com.meituan.sankuai.map.unity.lib.utils.TimeFormatUtils;
import com.meituan.sankuai.map.unity.lib.utils.HomeCityProvider;
import com.meituan.sankuai.map.unity.lib.views.slide.DragablePanel;
import com.meituan.sankuai.map.unity.lib.views.slide.PanelSlideListener;
import com.meituan.sankuai.map.unity.lib.views.slide.PanelState;
import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.MapUtils;
import com.sankuai.meituan.mapsdk.maps.UiSettings;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.IndoorBuilding;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 出行 tab 主页
 */
public class TravelHomePageFragment extends BaseMapFragment implements MTMap.OnCameraChangeListener {

    /**
     * Page id passed to every page view and mode click tracked by this fragment.
     */
    private static final String CID = "c_ditu_d0w27wb0";

    /**
     * Name given to the otherwise empty origin POI when starting route planning from the current
     * position.
     */
    private static final String MOCK_CURRENT_LOCATION_POI_NAME = "我的位置";

    /**
     * Traffic layer flag reapplied to the map each time the fragment becomes visible again.
     */
    protected boolean trafficEnabled = false;

    protected TravelHomePageBottomPanel bottomPanel;

    private Context appContext;
    private FrameLayout rootContainer;

    private UiSettings uiSettings;

    //进入首页都会自动创建和获取一次数据，但是这时候不一定有权限，为了避免没有权限获取不到最新数据，需要记录下来
    protected Address homeAddress;
    protected Address companyAddress;
    protected List<Address> addressList;
    /**
     * Coordinates used for traffic queries; null when the address is missing, has no location, or
     * its preference flag is unchecked.
     */
    private LatLng homeLocation;
    private LatLng companyLocation;
    private RecyclerView indoorRecyclerView;
    private LinearLayout indoorLayout;
    private ImageView indoorTopArrow, indoorBottomArrow;
    private View rootView, panelContainer;
    private boolean hasHistory = false;
    private DragablePanel slidingPanel; // 可拉动面板
    // 底部锚点高度
    private float panelTopHeight;
    private int historyPanelMargin;
    private int noHistoryPanelMargin = 0;
    /**
     * Largest height the panel may reach: rootView height minus the top margin dimension, shifted
     * later by any change in the content container height.
     */
    private float maxAnchorHeight;
    /**
     * Height of the activity content view when last seen; zero means the first global layout has
     * not run yet.
     */
    private int contentHeight;
    private View locationButton;
    /**
     * Y of the locate button at the anchored panel position; zero means not yet set.
     */
    private float locationButtonY;
    private int panelBaseHeight = 0, commonHeight = 0, panelMinHeight = 0;
    /**
     * Hash of the last traffic request's location plus address JSON; -1 means no recent request,
     * so the next one is always sent.
     */
    private int lastRouteHash = -1;

    protected String title;
    protected String tabKey;
    private MTMap mtMap;
    private IndoorFloorAdapter indoorFloorAdapter;
    private List<String> floorList = new ArrayList<>();
    /**
     * Building id of the last activated indoor building; used as the key when the user picks a
     * floor.
     */
    private String currentBuildingId = "";
    /**
     * Maps a building id to the floor position, as a string, that the user last tapped in that
     * building's picker.
     */
    private ArrayMap<String, String> floorSelections = new ArrayMap<>();
    /**
     * True from a floor tap until the next camera move finishes or a building gains focus; while
     * true, level activation does not auto-scroll the picker.
     */
    private boolean userSelectingFloor = false;
    private final Handler handler = new Handler();
    private TrafficViewModel trafficViewModel;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Clears the request hash five seconds after a query, so an identical request is allowed again
     * after that window.
     */
    private final Runnable resetHashRunnable = new Runnable() {
        @Override
        public void run() {
            lastRouteHash = -1;
        }
    };

    /**
     * Delayed retry posted when no location was known; it runs once and only queries if a location
     * has appeared by then, without posting itself again.
     */
    private final Runnable refreshRouteRunnable = new Runnable() {
        @Override
        public void run() {
            if (getCurrentLocation() != null) {
                queryRoutes(homeLocation, companyLocation);
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is kept for resources and the adapter, so they don't hold on to
        // the activity.
        appContext = getContext().getApplicationContext();
        trafficViewModel = ViewModelProviders.of(this).get(TrafficViewModel.class);
        // The observer is tied to this fragment's lifecycle, so traffic results are only delivered
        // while it is active.
        trafficViewModel.getTrafficData().observe(this, new Observer<TrafficConditionResult>() {
            @Override
            public void onChanged(@Nullable TrafficConditionResult trafficConditionResult) {
                handleTrafficResult(trafficConditionResult);
            }

            // Each segment with a non-zero duration and a road condition is formatted and written
            // to the home or company row by its address type; other types are ignored.
            public void handleTrafficResult(@Nullable TrafficConditionResult result) {
                if (result == null || result.getTmc() == null) {
                    return;
                }

                for (TmcSegment tmc : result.getTmc()) {
                    if (tmc.getDuration() != 0.0D && tmc.getRoadCondition() != null) {
                        String route = TimeFormatUtils.formatDuration((int) tmc.getDuration());

                        if (tmc.getAddressType().equals("home")) {
                            bottomPanel.setHomeTraffic(route, tmc.getRoadCondition());
                        } else if (tmc.getAddressType().equals("company")) {
                            bottomPanel.setCompanyTraffic(route, tmc.getRoadCondition());
                        }
                    }
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // setRoutes returns early while the fragment is not resumed, so calling it here, after
        // super.onResume, replays the addresses that arrived earlier.
        if (!isHidden()) {
            setRoutes(homeAddress, companyAddress, addressList);
            PageTracker2.trackPageView(CID, getPageInfoKey(), getMapSource());

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_travel_homepage_layout, container, false);
        panelContainer = findViewById(R.id.panel_container);
        bottomPanel = findViewById(R.id.travel_bottom_panel);
        indoorRecyclerView = findViewById(R.id.rv_indoor);
        indoorLayout = findViewById(R.id.ly_indoor);
        indoorTopArrow = findViewById(R.id.iv_indoor_top_arrow);
        indoorBottomArrow = findViewById(R.id.iv_indoor_bottom_arrow);

        // 这里设置一个什么都不做的touch_listener 底下的地图就不会滑动了
        panelContainer.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
        locationButton = findViewById(R.id.locationIV);
        slidingPanel = findViewById(R.id.slidingLayout);

        // Title is used as the click tracking label; tabKey is later replaced by the mode chosen
        // in the panel.
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            title = arguments.getString("title");
            tabKey = arguments.getString("tab_key");
        }

        bottomPanel.setInfo(this, getCurrentLocation(), getMapSource(), getPageInfoKey());
        historyPanelMargin =
                getResources().getDimensionPixelSize(R.dimen.unity_anchor_panel_history_height);
        noHistoryPanelMargin =
                getResources().getDimensionPixelSize(R.dimen.unity_anchor_panel_no_history_margin);
        // The activity's content view is watched instead of rootView so changes in the whole
        // window's height reach the layout listener.
        rootContainer = getActivity().findViewById(android.R.id.content);

        // Panel heights must be set before the layout listener runs, since its first pass reads
        // panelTopHeight and the panel height to place the anchor and button.
        setupBottomPanel();
        setupSlideListener();
        setupLayoutListener();

        // The map belongs to the host activity, so this cast requires the fragment to be hosted by
        // TravelModelActivity.
        mtMap = ((TravelModelActivity) getActivity()).getMTMap();
        mtMap.setOnCameraChangeListener(this);
        locationButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When hosted by TravelModelActivity and its permission check fails, the
                        // tap does nothing; otherwise the camera moves to the current, mock or
                        // home city position.
                        if (getActivity() != null && getActivity() instanceof TravelModelActivity && !((TravelModelActivity) getActivity()).checkPermission()) {
                            return;
                        }
                        moveCameraTo(getCurrentLatLng());
                        PageTracker2.trackClick(getPageInfoKey(), "b_ditu_4oktncdc_mc", title, getMapSource());
                    }
                });

        uiSettings = mtMap.getUiSettings();
        uiSettings.setScaleControlsEnabled(true);
        setupIndoorMap();
        return rootView;
    }

    /**
     * Sets up the floor picker list and the map's indoor callbacks; the adapter is created once,
     * so a recreated view reuses it with its click listener.
     */
    private void setupIndoorMap() {
        indoorRecyclerView.setLayoutManager(new LinearLayoutManager(appContext));
        if (indoorFloorAdapter == null) {
            indoorFloorAdapter = new IndoorFloorAdapter(appContext, null);
            setupFloorPicker();
            indoorRecyclerView.setAdapter(indoorFloorAdapter);
        }

        // With more than five floors the arrows show whether more floors lie beyond the top or
        // bottom: each arrow uses its disabled image when the first or last item is fully visible.
        indoorRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.getAdapter().getItemCount() > 5) {
                    LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                    indoorTopArrow.setImageDrawable(layoutManager.findFirstCompletelyVisibleItemPosition() == 0
                            ? appContext.getResources().getDrawable(R.drawable.ic_indoor_map_steps_top_unable)
                            : appContext.getResources().getDrawable(R.drawable.ic_indoor_map_steps_top));
                    indoorBottomArrow.setImageDrawable(layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount()-1
                            ? appContext.getResources().getDrawable(R.drawable.ic_indoor_map_steps_bottom_unable)
                            : appContext.getResources().getDrawable(R.drawable.ic_indoor_map_steps_bottom));
                }
            }
        });

        mtMap.setIndoorEnabled(true);
        // The map's own level picker is turned off; floors are chosen only through this fragment's
        // list.
        mtMap.setIndoorLevelPickerEnabled(false);
        mtMap.setOnIndoorStateChangeListener(new MTMap.OnIndoorStateChangeListener() {
            @Override
            public boolean onIndoorBuildingFocused() {
                indoorLayout.setVisibility(View.VISIBLE);
                userSelectingFloor = false;

                HashMap<String, Object> map = new HashMap<>();
                map.put("mapsource", getMapSource());
                MapEventTracker.trackView(getPageInfoKey(), "b_ditu_feiffmh0_mv", map);

                return false;
            }

            @Override
            public boolean onIndoorLevelActivated(IndoorBuilding indoorBuilding) {
                // Buildings without a level list are ignored and leave the picker as it was.
                if (indoorBuilding == null || indoorBuilding.getIndoorLevelList() == null || indoorBuilding.getIndoorLevelList().size() == 0) {
                    return false;
                }
                currentBuildingId = indoorBuilding.getBuildingId();
                List<String> floorList = indoorBuilding.getIndoorLevelList();
                // Arrows appear only when the building has more than five floors, the same limit
                // the scroll listener uses.
                indoorTopArrow.setVisibility(floorList.size() > 5 ? View.VISIBLE : View.GONE);
                indoorBottomArrow.setVisibility(floorList.size() > 5 ? View.VISIBLE : View.GONE);
                // The level list is reversed in place before it reaches the adapter and the stored
                // floorList, so picker positions count in the reversed order.
                Collections.reverse(floorList);

                // With no saved selection for this building the picker always scrolls to the
                // active floor unless the user is choosing; with a saved one it scrolls only when
                // there are more than five floors.
                if (!floorSelections.containsKey(indoorBuilding.getBuildingId())) {
                    indoorFloorAdapter.setFloors(floorList, floorSelections.get(indoorBuilding.getBuildingId()), indoorBuilding.getActiveIndex());
                    if (!userSelectingFloor) {
                        scrollToSelectedFloor(indoorBuilding);
                    }
                }
                else {
                    if (floorList.size() > 5) {
                        indoorFloorAdapter.setFloors(floorList, floorSelections.get(indoorBuilding.getBuildingId()), indoorBuilding.getActiveIndex());
                        if (!userSelectingFloor) {
                            scrollToSelectedFloor(indoorBuilding);
                        }
                    } else {
                        indoorFloorAdapter.setFloors(floorList, floorSelections.get(indoorBuilding.getBuildingId()), indoorBuilding.getActiveIndex());
                    }
                }

                TravelHomePageFragment.this.floorList.clear();
                TravelHomePageFragment.this.floorList.addAll(floorList);
                // Posted so the picker has been measured: it is then placed just above the locate
                // button, separated by its own bottom margin.
                indoorRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        indoorLayout.setY(locationButton.getY() - indoorLayout.getMeasuredHeight() -
                                ((ViewGroup.MarginLayoutParams) indoorLayout.
                                        getLayoutParams()).bottomMargin);
                    }
                });
                return false;
            }

            @Override
            public boolean onIndoorBuildingDeactivated() {
                indoorLayout.setVisibility(View.GONE);
                return false;
            }
        });

    }

    /**
     * Tapping a floor switches the map floor and remembers the position per building; a failure in
     * setIndoorFloor is logged and reported, and the selection is then not stored.
     */
    private void setupFloorPicker() {
        indoorFloorAdapter.setOnFloorItemClickListener(new IndoorFloorAdapter.FloorItemClickListener() {
            @Override
            public void onFloorClick(int position) {
                // Set before the map call so the level activation it causes does not scroll the
                // list under the user's finger.
                userSelectingFloor = true;
                try {
                    mtMap.setIndoorFloor(position);
                    Sniffer.normal(SnifferConstants.BUSINESS, SnifferConstants.MODULE_INDOOR_FLOOR, SnifferConstants.TYPE_INDOOR_FLOOR);
                    floorSelections.put(currentBuildingId, String.valueOf(position));
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("mapsource", getMapSource());
                    MapEventTracker.trackClick(getPageInfoKey(), "b_ditu_feiffmh0_mc", map);
                } catch (Exception e) {
                    e.printStackTrace();
                    Sniffer.smell(SnifferConstants.BUSINESS, SnifferConstants.MODULE_INDOOR_FLOOR, SnifferConstants.TYPE_INDOOR_FLOOR_ERROR, SnifferConstants.DESCRIBE_INDOOR_FLOOR_ERROR, LogUtils.getStackTraceString(e));
                }
            }
        });
    }

    /**
     * Picks the list index to scroll to so the selected floor lands near the fifth visible row; an
     * unparsable saved value leaves the index at 0.
     */
    private void scrollToSelectedFloor(IndoorBuilding indoorBuilding) {
        int pos = 0;
        // 为了把选中的楼层显示到第5个item位置上
        if (floorSelections.containsKey(indoorBuilding.getBuildingId())) {
            try {
                // Example with 10 floors: saved position 2 gives 10 - 2 = 8, which is at least 5,
                // so index 8 - 5 = 3; with 6 floors and saved 3 the gap 3 is under 5, giving 6 - 3
                // - 1 = 2.
                pos = Integer.valueOf(floorSelections.get(indoorBuilding.getBuildingId()));
                pos = indoorBuilding.getIndoorLevelList().size() - pos >= 5 ? indoorBuilding.getIndoorLevelList().size() - pos - 5 : indoorBuilding.getIndoorLevelList().size() - pos - 1;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            // Without a saved choice the active index is used: 10 floors and active index 3 give
            // 10 - 2 - 5 = 3; active index 0 gives 10 - 5 = 5.
            pos = indoorBuilding.getActiveIndex() > 0 ? indoorBuilding.getIndoorLevelList().size() - (indoorBuilding.getActiveIndex() - 1) - 5 : indoorBuilding.getIndoorLevelList().size() - 5;
        }
        ((LinearLayoutManager) indoorRecyclerView.getLayoutManager()).scrollToPositionWithOffset(pos, 0);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Both callbacks plan a route from a POI holding only the current location label to the chosen
     * POI; the second also records the chosen mode and tracks it by its display name.
     */
    protected void setupPanelListener() {
        bottomPanel.setPanelListener(
                new TravelHomePageBottomPanel.PanelListener() {

                    @Override
                    public void onPoiSelected(POI poi) {
                        POI search = new POI();
                        search.setName(MOCK_CURRENT_LOCATION_POI_NAME);
                        MapNavigator.startRoutePlan(
                                getActivity(), search, poi, getMapSource(), "");
                    }

                    @Override
                    public void onPoiSelected(POI poi, String tabKey) {
                        TravelHomePageFragment.this.tabKey = tabKey;
                        POI search = new POI();
                        search.setName(MOCK_CURRENT_LOCATION_POI_NAME);
                        MapNavigator.startRoutePlan(
                                getActivity(), search, poi, getMapSource(), TravelHomePageFragment.this.tabKey);
                        PageTracker2.trackModeClick(
                                getPageInfoKey(),
                                "b_ditu_hu8h03kx_mc",
                                CID,
                                getTravelModeName(TravelHomePageFragment.this.tabKey),
                                getMapSource());
                    }


                });
    }

    /**
     * Sets the panel's starting heights and anchored state; the panel starts with a 74dp collapsed
     * height and the no-history margin.
     */
    private void setupBottomPanel() {
        setupPanelListener();

        bottomPanel.setListener(
                new TravelHomePageBottomPanel.HeightListener() {
                    @Override
                    public void onHeightChanged(int commonPanelHeight) {
                        panelMinHeight = commonPanelHeight;
                        slidingPanel.setPanelHeight(panelBaseHeight + panelMinHeight);
                        final int panelHeight =
                                panelBaseHeight
                                        + commonHeight
                                        + panelMinHeight
                                        + (hasHistory ? historyPanelMargin : noHistoryPanelMargin);
                        if (panelHeight != (int) panelTopHeight) {
                            panelTopHeight = panelHeight;
                            updatePanelLayout();
                        }
                    }
                });
        bottomPanel.setHistoryLister(
                new TravelHomePageBottomPanel.HistoryListener() {
                });

        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        panelBaseHeight = 0;
        commonHeight = bottomPanel.getCommonHeight();
        panelMinHeight = DensityUtils.dp2px(appContext, 74f);

        slidingPanel.setPanelHeight(panelBaseHeight + panelMinHeight);
        // Example: base 0, common height 300, min 74dp (222px at density 3) and margin 40 give an
        // anchored top of 562px.
        panelTopHeight =
                panelBaseHeight + commonHeight + panelMinHeight + noHistoryPanelMargin;
        LogUtils.debug("init height:" + panelTopHeight);

        slidingPanel.setPanelState(PanelState.ANCHORED);
        // The panel cannot be dragged by touch; it stays at the anchor unless moved in code.
        slidingPanel.setTouchEnabled(false);
        slidingPanel.setAbort(false);
    }

    /**
     * The first layout pass captures the container height and places the anchor, locate button,
     * scale control and camera center; later passes only react when the container height changes.
     */
    private void setupLayoutListener() {
        layoutListener =
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (contentHeight == 0) {
                                    contentHeight = rootContainer.getHeight();
                                    maxAnchorHeight =
                                            rootView.getHeight()
                                                    - appContext.getResources()
                                                    .getDimensionPixelSize(R.dimen.unity_travel_panel_margin_top);
                                    LogUtils.debug("ongloballayout height:" + panelTopHeight);
                                    // The anchor point is the share of the range between the
                                    // collapsed height and the maximum height: panel top 600,
                                    // collapsed 200 and maximum 1600 give 400 / 1400, about 0.29.
                                    slidingPanel.setAnchorPoint(
                                            (panelTopHeight - slidingPanel.getPanelHeight())
                                                    / (maxAnchorHeight - slidingPanel.getPanelHeight()));
                                    // Example: rootView 2000 high, panel top 600, button 120 high
                                    // and 30 bottom margin put the button at Y 1250, just above
                                    // the panel.
                                    locationButtonY =
                                            rootView.getHeight()
                                                    - panelTopHeight
                                                    - locationButton.getMeasuredHeight()
                                                    - ((ViewGroup.MarginLayoutParams)
                                                    locationButton.getLayoutParams())
                                                    .bottomMargin;
                                    locationButton.setY(locationButtonY);
                                    updateScaleControlsPosition(panelTopHeight);

                                    // The camera center sits at half the width and half of the map
                                    // area left above the anchored panel: panel height 2000 with
                                    // anchor 0.3 gives Y 700.
                                    if (getActivity() != null
                                            && getActivity() instanceof TravelModelActivity) {
                                        ((TravelModelActivity) getActivity())
                                                .initCameraCenterProportion(
                                                        rootContainer.getWidth() / 2f,
                                                        slidingPanel.getHeight()
                                                                * (1.0f - slidingPanel.getAnchorPoint())
                                                                / 2f);
                                    }
                                    return;
                                }

                                if (contentHeight == rootContainer.getHeight()) {
                                    return;
                                }

                                // The maximum panel height follows the container by the same
                                // amount: if it shrinks from 1800 to 1700, maxAnchorHeight drops
                                // by 100 and the anchor point is recomputed.
                                if (contentHeight < rootContainer.getHeight()) {
                                    int diff = rootContainer.getHeight() - contentHeight;
                                    contentHeight = rootContainer.getHeight();
                                    maxAnchorHeight = maxAnchorHeight + diff;
                                    updatePanelLayout();
                                } else {
                                    int diff = contentHeight - rootContainer.getHeight();
                                    contentHeight = rootContainer.getHeight();
                                    maxAnchorHeight = maxAnchorHeight - diff;
                                    updatePanelLayout();
                                }
                            }
                        };
        rootContainer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Recomputes the anchor point, locate button Y and scale control position from the current
     * panelTopHeight and maxAnchorHeight, using the same formulas as the first layout pass.
     */
    private void updatePanelLayout() {
        float anchorPoint = (panelTopHeight - slidingPanel.getPanelHeight()) / (maxAnchorHeight - slidingPanel.getPanelHeight());
        slidingPanel.updateAnchorPoint(anchorPoint);
        locationButtonY =
                rootView.getHeight()
                        - panelTopHeight
                        - locationButton.getMeasuredHeight()
                        - ((ViewGroup.MarginLayoutParams) locationButton.getLayoutParams())
                        .bottomMargin;
        locationButton.setY(locationButtonY);
        updateScaleControlsPosition(panelTopHeight);
    }

    private void setupSlideListener() {
        slidingPanel.addPanelSlideListener(
                new PanelSlideListener() {
                    @Override
                    public void onPanelSlide(View panel, float slideOffset, int mobRefer) {
                        // If no layout pass set the anchored button position yet, the button's
                        // current Y is taken as it.
                        if ((int) locationButtonY == 0) {
                            locationButtonY = locationButton.getY();
                        }

                        // Once the panel top rises above its anchored top, the button and scale
                        // control stay where they are instead of following the panel.
                        if (panelContainer.getY() < rootView.getHeight() - panelTopHeight) {
                            return;
                        }

                        // While the panel is at or below its anchored top, the button rides just
                        // above it, separated by the map button edge margin, and the scale control
                        // follows the panel's visible height.
                        float buttonY =
                                panelContainer.getY()
                                        - locationButton.getMeasuredHeight()
                                        - appContext
                                        .getResources()
                                        .getDimensionPixelSize(R.dimen.margin_map_btn_margin_edge);
                        locationButton.setY(buttonY);
                        updateScaleControlsPosition(rootView.getHeight() - panelContainer.getY());
                    }

                    @Override
                    public void onPanelStateChanged(
                            View panel,
                            PanelState previousState,
                            PanelState newState) {
                    }
                });
    }


    /**
     * Recenters the map in the space above the panel plus half the search bar height: height 2000,
     * offset 0.3 and search bar 100 give Y 750 and X half the width. A fully expanded panel
     * (offset 1) or an unmeasured one changes nothing.
     */
    public void updateCameraCenter() {
        if (slidingPanel == null || mtMap == null) {
            return;
        }

        float mOffset = slidingPanel.getSlideOffset();

        if (mOffset < 1f && slidingPanel.getWidth() > 0) {
            float sy = slidingPanel.getHeight() * (1.0f - mOffset) / 2f + ((TravelModelActivity) getActivity()).getSearchHeight() / 2;
            int sx = slidingPanel.getWidth() >> 1;
            mtMap.setCameraCenterProportion(sx, sy);
        }

    }

    protected <T extends View> T findViewById(int resId) {
        return rootView.findViewById(resId);
    }

    /**
     * @param type 1:home 2:company
     */

    private boolean showDistanceHint(LatLng from, LatLng to, int type) {
        if (MapUtils.calculateLineDistance(from, to) <= 300f) {
            if (type == 1) {
                bottomPanel.showHomeHint(getResources().getString(R.string.unity_travel_address_nearby));
            } else {
                bottomPanel.showCompanyHint(getResources().getString(R.string.unity_travel_address_nearby));
            }
            return true;
        }

        if (MapUtils.calculateLineDistance(from, to) > 100000f) {
            if (type == 1) {
                bottomPanel.showHomeHint(getResources().getString(R.string.unity_travel_address_faraway));
            } else {
                bottomPanel.showCompanyHint(getResources().getString(R.string.unity_travel_address_faraway));
            }

            return true;
        }
        return false;
    }


    /**
     * The addresses are stored before the early return so a call made while hidden or paused is
     * replayed by onResume.
     */
    public void setRoutes(Address home, Address company, List<Address> addressList) {

        homeAddress = home;
        companyAddress = company;
        this.addressList = addressList;

        if (bottomPanel == null || !isResumed()) {
            return;
        }

        bottomPanel.setHomeAddress(home);
        bottomPanel.setCompanyAddress(company);
        bottomPanel.setUsualAddresses(addressList);

        boolean home_checked = MapPreferences.getInstance(getContext()).isHomeChecked();
        boolean company_checked = MapPreferences.getInstance(getContext()).isCompanyChecked();

        // An address whose preference flag is unchecked still appears in the panel but gets no
        // location, so no traffic is asked for it.
        if (!home_checked) {
            home = null;
        }

        if (!company_checked) {
            company = null;
        }

        LatLng home_location =
                (home != null && home.getLocation() != null)
                        ? MapUtils.strToLatlng(home.getLocation())
                        : null;
        LatLng company_location =
                (company != null && company.getLocation() != null)
                        ? MapUtils.strToLatlng(company.getLocation())
                        : null;

        this.homeLocation = home_location;
        this.companyLocation = company_location;

        requestRouteIfPermitted();
    }

    /**
     * Without coarse location permission nothing is requested; with permission but no location
     * yet, one retry is posted three seconds later.
     */
    public void requestRouteIfPermitted() {
        String[] permissions = {"android.permission.ACCESS_COARSE_LOCATION"};
        if (!PermissionUtils.hasPermissions(getContext(), permissions)) {
            return;
        }
        if (getCurrentLocation() == null) {
            handler.postDelayed(refreshRouteRunnable, 3000);
        } else {
            queryRoutes(homeLocation, companyLocation);
        }
    }

    /**
     * Callers must make sure a current location exists, since its coordinates are read without a
     * null check.
     */
    public void queryRoutes(LatLng home, LatLng company) {
        Location location = getCurrentLocation();
        LatLng currentLocation =
                new LatLng(location.getLatitude(), location.getLongitude());

        // Addresses that are very near or very far get a hint instead of a traffic entry; when
        // both drop out no request is sent.
        if (home != null && showDistanceHint(currentLocation, home, 1)) {
            home = null;
        }

        if (company != null && showDistanceHint(currentLocation, company, 2)) {
            company = null;
        }

        if (company == null && home == null) {
            return;
        }
        String geoCoordsStr = MapUtils.latlngToStr(currentLocation);
        final JSONArray addressArray = new JSONArray();

        try {
            if (home != null) {
                JSONObject homeJSON = new JSONObject();

                homeJSON.put("address_type", "home");
                homeJSON.put("location_info", MapUtils.latlngToStr(home));
                addressArray.put(homeJSON);
            }

            if (company != null) {
                JSONObject companyJSON = new JSONObject();
                companyJSON.put("address_type", "company");
                companyJSON.put("location_info", MapUtils.latlngToStr(company));
                addressArray.put(companyJSON);
            }
        } catch (JSONException pE) {
            pE.printStackTrace();
        }

        // Location and addresses are folded into one hash, so the same request repeated within
        // five seconds is skipped, while any moved location or changed address goes through.
        int currentHash = (geoCoordsStr + addressArray.toString()).hashCode();

        if (currentHash == lastRouteHash) {
            return;
        }

        // The earlier reset is cancelled so the five second window always counts from the latest
        // sent request.
        handler.removeCallbacks(resetHashRunnable);
        lastRouteHash = currentHash;
        handler.postDelayed(resetHashRunnable, 5000);

        // The result arrives through the traffic LiveData observed in onCreate, not through a
        // return value.
        trafficViewModel.requestTraffic(geoCoordsStr, addressArray, getLifecycle());

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.i(TravelHomePageFragment.class.getName(), "onHiddenChanged: " + hidden);
        // Preferences are saved on both hiding and showing, so any address known at that point
        // gets its flag turned on.
        savePreferences();
        if (!hidden) {
            if (mtMap != null) {
                mtMap.setTrafficEnabled(trafficEnabled);
            }
            PageTracker2.trackPageView(CID, getPageInfoKey(), getMapSource());
        }

    }

    /**
     * Returns the given level when it lies inside the map's zoom range, otherwise the default zoom
     * constant.
     */
    public float clampZoom(float levelFromPreferences) {
        return levelFromPreferences < mtMap.getMinZoomLevel()
                || levelFromPreferences > mtMap.getMaxZoomLevel()
                ? Constants.ZOOM_LEVEL_TENCENT
                : levelFromPreferences;
    }

    private void moveCameraTo(LatLng latLng) {
        if (mtMap == null || latLng == null) {
            return;
        }

        updateCameraCenter();
        float currentZoomLevel =
                clampZoom(0);
        // Below the threshold the camera also zooms in; at or above it only the center moves,
        // keeping the user's zoom.
        if (mtMap.getZoomLevel() < Constants.ZOOM_LEVEL_THRESHOLD) {
            mtMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, currentZoomLevel));
        } else {
            mtMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
        }
    }

    /**
     * Mock coordinates win when mock location is on; otherwise the device location is used, and
     * without one the home city's coordinates, so the result is not null.
     */
    public LatLng getCurrentLatLng() {
        LatLng latlng = null;
        if (MockLocationConstants.isMockLocation) {
            return new LatLng(
                    Double.parseDouble(MockLocationConstants.lat),
                    Double.parseDouble(MockLocationConstants.lon));
        }

        Location location = getCurrentLocation();
        if (location != null) {
            latlng = new LatLng(location.getLatitude(), location.getLongitude());
        } else {
            latlng = new LatLng(HomeCityProvider.getInstance().getLat(), HomeCityProvider.getInstance().getLng());
        }

        return latlng;
    }

    /**
     * Turns a home or company flag on once that address exists; flags are only ever set to true
     * here, never cleared.
     */
    protected void savePreferences() {

        boolean home_checked = MapPreferences.getInstance(getContext()).isHomeChecked();
        boolean company_checked = MapPreferences.getInstance(getContext()).isCompanyChecked();

        if (!home_checked && this.homeAddress != null) {
            MapPreferences.getInstance(getContext()).setHomeChecked(true);
        }

        if (!company_checked && this.companyAddress != null) {
            MapPreferences.getInstance(getContext()).setCompanyChecked(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        savePreferences();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootContainer != null && layoutListener != null) {
            rootContainer.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(refreshRouteRunnable);
        handler.removeCallbacks(resetHashRunnable);
    }

    /**
     * Maps a travel tab key to its display name for click tracking; empty, null or unknown keys
     * yield an empty string.
     */
    public String getTravelModeName(String tabKey) {
        if (TextUtils.isEmpty(tabKey)) {
            return "";
        }

        String typeName = "";
        switch (tabKey) {
            case "taxi":
                typeName = "打车";
                break;
            case "riding":
                typeName = "骑行";
                break;
            case "transit":
                typeName = "公交";
                break;
            case "driving":
                typeName = "驾车";
                break;
            case "walking":
                typeName = "步行";
                break;
        }

        return typeName;
    }

    /**
     * Only acts when scale controls are enabled; the given height is added to a 12dp margin so the
     * scale control keeps clear of the panel.
     */
    public void updateScaleControlsPosition(float viewY) {
        if (uiSettings != null && uiSettings.isScaleControlsEnabled()) {
            uiSettings.setScaleViewPositionWithMargin(0, 0, DensityUtils.dp2px(appContext, 12f) + (int) viewY, DensityUtils.dp2px(appContext, 9f), 0);
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        userSelectingFloor = false;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }


}
