/*
 * Shows the public-transit tab of a route screen. It requests transit routes for the current start
 * and end points, lists the first route's transit plans in a RecyclerView, and adds a taxi
 * shortcut, a transit-card entry and a banner row. A search starts in updateRoute, which resets
 * the views and calls searchRoute; the route observer then calls showRoutes, which loads subway
 * colors, and both color paths end in refreshRouteDisplay, which fills the adapter, derives
 * transitKey and starts line-status polling through refreshHandler. Preference tabs and go-time
 * picks arrive as DataCenter events, set the static userChangedRoute flag and rerun updateRoute;
 * while that flag is set, server results no longer overwrite the chosen strategy or tabs. Pending
 * poll messages are removed when the fragment stops, hides or is destroyed.
 */
package com.meituan.sankuai.map.unity.lib.modules.route;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.base.BaseRouteTabFragment;
import com.meituan.sankuai.map.unity.lib.base.ConfigManager;
import com.meituan.sankuai.map.unity.lib.base.presenter.BannerLoadCallback;
import com.meituan.sankuai.map.unity.lib.base.presenter.BannerPresenter;
import com.meituan.sankuai.map.unity.lib.collision.CollisionItem;
import com.meituan.sankuai.map.unity.lib.common.Constants;
import com.meituan.sankuai.map.unity.lib.common.DataCenter;
import com.meituan.sankuai.map.unity.lib.models.poi.POI;
import com.meituan.sankuai.map.unity.lib.models.route.PreferenceTab;
import com.meituan.sankuai.map.unity.lib.models.route.Transit;
import com.meituan.sankuai.map.unity.lib.models.route.TransitRoute;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.OnOffConfig;
import com.meituan.sankuai.map.unity.lib.modules.route.adapter.OnItemClickListener;
import com.meituan.sankuai.map.unity.lib.modules.route.adapter.RouteTabAdapter;
import com.meituan.sankuai.map.unity.lib.modules.route.model.RouteLink;
import com.meituan.sankuai.map.unity.lib.modules.route.model.RouteLinkResult;
import com.meituan.sankuai.map.unity.lib.modules.route.model.TaxiState;
import com.meituan.sankuai.map.unity.lib.modules.route.model.TransitLineStatus;
import com.meituan.sankuai.map.unity.lib.modules.route.view.DepartureTimeDialog;
import com.meituan.sankuai.map.unity.lib.modules.route.viewmodel.TransitViewModel;
import com.meituan.sankuai.map.unity.lib.modules.transit.TransitRouteActivity;
import com.meituan.sankuai.map.unity.lib.modules.transit.model.BannerItem;
import com.meituan.sankuai.map.unity.lib.modules.transit.model.SubwayColorModel;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.view.TravelBottomPanel;
import com.meituan.sankuai.map.unity.lib.network.httpmanager.NetworkStatus;
import com.meituan.sankuai.map.unity.lib.network.response.APIResponse;
import com.meituan.sankuai.map.unity.lib.preference.MapPreferences;
import com.meituan.sankuai.map.unity.lib.statistics.Statistics2;
import com.meituan.sankuai.map.unity.lib.utils.CallbackHandler;
import com.meituan.sankuai.map.unity.lib.utils.IntentUtils;
import com.meituan.sankuai.map.unity.lib.utils.RoundedCornersTransformation;
import com.meituan.sankuai.map.unity.lib.utils.RouteKeyUtils;
import com.meituan.sankuai.map.unity.lib.utils.RouteUtils;
import com.meituan.sankuai.map.unity.lib.utils.SubwayColorUtils;
import com.meituan.sankuai.map.unity.lib.utils.TimeFormatter;
import com.meituan.sankuai.map.unity.lib.views.banner.UnityBannerView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Implements BannerLoadCallback so that the BannerPresenter built at the end of onCreateView can
 * hand banner results back through onLoadSuccess and onLoadFailed.
 */
public class TransitTabFragment extends BaseRouteTabFragment implements BannerLoadCallback {
    /**
     * Static, so every instance of this class shares one flag. Once true, the route observer and
     * searchRoute keep the user's strategy and tabs instead of taking server defaults; this class
     * only ever sets it to true.
     */
    public static Boolean userChangedRoute = false;
    /**
     * Also static; true when the last successful response carried tab data. It is passed to
     * updatePreference together with preferenceTabs and routeStrategy.
     */
    public static Boolean hasPreferenceTabs = false;
    protected HashMap<String, Object> extraParams = new HashMap<>();
    /**
     * Initial time handed to DepartureTimeDialog. It is reset to now when the go-time event text
     * equals the now-departure string, and set to the picked time after a selection.
     */
    long departureTime;
    /**
     * Runs one poll step per message 0: it requests line status only when start, end and
     * transitKey are all non-empty and the fragment is in the foreground, so clearing transitKey
     * is enough to stop the chain.
     */
    Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg != null && msg.what == 0) {
                if (!TextUtils.isEmpty(startPoint) && !TextUtils.isEmpty(endPoint) && !TextUtils.isEmpty(transitKey) && !isInBackground()) {
                    transitViewModel.requestLineStatus(startPoint, endPoint, transitKey, getLifecycle());
                }
            }
            return true;
        }
    };
    /**
     * Every send of message 0 in this class is preceded by removeMessages(0), so at most one poll
     * step is pending at a time.
     */
    Handler refreshHandler = new CallbackHandler(messageCallback);
    /**
     * Last successful route list; assigned in the route observer before showRoutes and emptied at
     * the start of each searchRoute.
     */
    private List<TransitRoute> routes = new ArrayList<TransitRoute>();
    private TransitViewModel transitViewModel;
    private RouteTabAdapter adapter;
    private RecyclerView recyclerView;
    private View callTaxiContainer;
    private ImageView taxiPicView;
    private TextView taxiTitleView;
    private TextView taxiCostView;
    private TextView taxiOtherView;
    private TextView transitCardView;
    private BannerPresenter presenter;
    private NestedScrollView scrollContainer;
    private NestedScrollView commonScrollContainer;
    private TravelBottomPanel bottomPanel;
    private TransitRoute selectedRoute;
    /**
     * Polling key derived from transits by RouteKeyUtils. While it is null or empty,
     * messageCallback sends no request and the line-status observer ignores responses.
     */
    private String transitKey;
    private UnityBannerView bannerView;
    /**
     * Last state from updateTaxiCost, kept so that showRoutes can rebuild the taxi entry when new
     * routes arrive; while it is null, showRoutes hides the entry.
     */
    private TaxiState taxiState;
    private OnOffConfig onOffConfig;
    /**
     * Set from the first route link. It is opened by the transit card and passed on to
     * TransitRouteActivity.
     */
    private String linkUrl = "";
    /**
     * Transits of the first route shown; the adapter rows and the polling key are both built from
     * this list.
     */
    private List<Transit> transits = new ArrayList<>();
    private List<BannerItem> banners = new ArrayList<>();
    /**
     * Formatted date and time sent with each search, taken either from the dialog pick or from the
     * current time.
     */
    private String startDate = "";
    private String startTime = "";
    /**
     * Last picked time; searchRoute checks it against the current time with
     * TimeFormatter.isExpired.
     */
    private long selectedTimeMillis;
    /**
     * Strategy id sent with the search. searchRoute resets it to SUGGESTION unless the user picked
     * a preference tab.
     */
    private String routeStrategy = "SUGGESTION";
    /**
     * Tabs from the last successful response that carried tab data, forwarded to the shared view
     * model.
     */
    private List<PreferenceTab> preferenceTabs = new ArrayList<>();

    /**
     * Packs the arguments into the bundle under these keys, so whatever reads them back must use
     * the same keys.
     */
    public static TransitTabFragment newInstance(boolean isOverSea, String pageInfoKey,
                                                   String mapSource, String keyFrom, int extraTopPadding) {
        TransitTabFragment fragment = new TransitTabFragment();
        Bundle args = new Bundle();
        args.putBoolean("oversea_tag", isOverSea);
        args.putString("page_info_key", pageInfoKey);
        args.putString("map_source", mapSource);
        args.putString("key_from", keyFrom);
        args.putInt("extra_top_padding", extraTopPadding);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transit, container, false);
        onOffConfig = ConfigManager.INSTANCE.getOnOffData(getContext());
        // The same value 2 used as route type in the reports, initView, routeParamReport and
        // refreshRoute calls of this class.
        mType = 2;
        // Scoped to this fragment, so the view model and its LiveData live as long as the fragment
        // does.
        transitViewModel = ViewModelProviders.of(this).get(TransitViewModel.class);
        recyclerView = view.findViewById(R.id.recycler_view);
        initClickListener(view, true);
        callTaxiContainer = view.findViewById(R.id.call_taxi_container);
        taxiTitleView = view.findViewById(R.id.taxi_title);
        taxiPicView = view.findViewById(R.id.iv_taxi_pic);
        taxiCostView = view.findViewById(R.id.taxi_total_coast);
        taxiOtherView = view.findViewById(R.id.taxi_total_other);
        scrollContainer = view.findViewById(R.id.scroll_container);
        commonScrollContainer = view.findViewById(R.id.common_scroll_container);
        bottomPanel = view.findViewById(R.id.travel_bottom_panel);
        bottomPanel.setMode("transit");
        // Both callbacks are empty, so selections in the bottom panel have no effect in this tab.
        bottomPanel.setPanelListener(new TravelBottomPanel.PanelListener() {
            @Override
            public void onRouteSelected(POI start, POI end, List<POI> pois) {
            }

            @Override
            public void onPoiSelected(POI poi) {
            }
        });
        mFishFrame = view.findViewById(R.id.fragment_transit_fish_frame);
        transitCardView = view.findViewById(R.id.transit_detail_transit_card);
        bannerView = view.findViewById(R.id.transit_banner_view);
        // The loading frame and the null rows stay until the first route result or taxi state
        // replaces them.
        setFishFrameVisible(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RouteTabAdapter(getContext(), mPageInfoKey, mMapSource);
        showPlaceholders();
        recyclerView.setAdapter(adapter);
        recyclerView.setFocusable(false);
        routeException.setExceptionOnClickListener(this);
        // Ignores taps while the activity is gone or finishing; otherwise it reports the click and
        // asks the shared view model to call a taxi on the transit channel.
        callTaxiContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                HashMap<String, Object> map = new HashMap<>();
                map.put("routetype", "2");
                map.put("tab_name", "公交");
                map.put("mapsource", mMapSource);
                if (mRouteFragmentsViewModel != null) {
                    map.put("map-render", RouteRenderUtils.getRenderName(mRouteFragmentsViewModel.getRenderType()));
                }
                clickReport("b_ditu_ghg0n4qi_mc", map);
                if (mRouteFragmentsViewModel != null) {
                    mRouteFragmentsViewModel.callTaxi(Constants.QCSC_MAP_CHANNEL_TRANSIT);
                }
            }
        });
        // The click is reported before the guards, so it is counted even when the launch is
        // skipped. The launch needs a non-empty result list and passes its first route plus the
        // tapped row position.
        adapter.setOnItemClickListener(new OnItemClickListener<Transit>() {
            @Override
            public void onItemClick(Transit data, int position) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("mapsource", mMapSource);
                map.put("index", position + 1);
                clickReport("b_ditu_47kie01w_mc", map);
                if (getContext() == null || transitViewModel.getRouteResult().getValue() == null || getActivity() == null) {
                    return;
                }
                if (transitViewModel.getRouteResult().getValue().result == null) {
                    return;
                }
                if (transitViewModel.getRouteResult().getValue().result.size() < 1) {
                    return;
                }
                if (mRouteFragmentsViewModel == null) {
                    return;
                }
                int routeIndex = mRouteFragmentsViewModel.getRouteIndex();
                TransitRouteActivity.launch(getContext(), transitViewModel.getRouteResult().getValue().result.get(0)
                        , position, routeIndex, mRouteFragmentsViewModel.getStartName(), mRouteFragmentsViewModel.getEndName()
                        , isOverSea, mMapSource, mRouteFragmentsViewModel.getPoiDetailModel(), linkUrl
                        , routeSource, routeList, mRouteFragmentsViewModel.getStartPoiInfo(), mRouteFragmentsViewModel.getEndPoiInfo());
            }
        });

        // ===== DataCenter consumers =====
        DataCenter.getInstance()
            .with("preference_click", PreferenceTab.class)
            .observe(this, preferenceTab -> {
                // Returning when hidden means only a shown fragment acts on the event. A tap marks
                // the route as user-changed, takes the tab id as the strategy, pushes it to the
                // shared view model and reruns the search.
                if (isHidden()) return;
                HashMap<String, Object> codeMap = new HashMap<>();
                codeMap.put("button_name", preferenceTab.getName());
                Statistics2.INSTANCE.reportClick(mMapSource, "b_ditu_h6joiew4_mc", "c_ditu_vjhh2opz", codeMap);
                userChangedRoute = true;
                routeStrategy = preferenceTab.getId();
                mRouteFragmentsViewModel.updatePreference(hasPreferenceTabs, preferenceTabs, routeStrategy);
                updateRoute();
            });

        DataCenter.getInstance()
            .with("gotime_click", String.class)
            .observe(this, s -> {
                // When the event text equals the now-departure string, the dialog opens at the
                // current time; otherwise it opens at the last stored departureTime.
                if (isHidden()) return;
                Statistics2.INSTANCE.reportClick(mMapSource, "b_ditu_zw4isyz2_mc", "c_ditu_vjhh2opz", null);
                if (TextUtils.equals(s, getResources().getString(R.string.now_departure))) {
                    departureTime = System.currentTimeMillis();
                }
                DepartureTimeDialog dialog = new DepartureTimeDialog(getContext(), departureTime);
                Statistics2.INSTANCE.reportView(mMapSource, "b_ditu_nadtpd58_mv", "c_ditu_vjhh2opz", null);
                dialog.show(new DepartureTimeDialog.DepartureTimeListener() {
                    @Override
                    public void onDepartureSelected(long timeMills) {
                        // updateGoTime gets false here and true in onArrivalSelected; apart from
                        // that both handlers store the same time fields and rerun the search.
                        userChangedRoute = true;
                        departureTime = timeMills;
                        mRouteFragmentsViewModel.updateGoTime(false, timeMills);
                        startDate = TimeFormatter.formatDate(timeMills);
                        startTime = TimeFormatter.formatTime(timeMills);
                        selectedTimeMillis = timeMills;
                        updateRoute();
                        Statistics2.INSTANCE.reportClick(mMapSource, "b_ditu_b915b0bu_mc", "c_ditu_vjhh2opz", null);
                    }

                    @Override
                    public void onArrivalSelected(long timeMills) {
                        userChangedRoute = true;
                        departureTime = timeMills;
                        mRouteFragmentsViewModel.updateGoTime(true, timeMills);
                        startDate = TimeFormatter.formatDate(timeMills);
                        startTime = TimeFormatter.formatTime(timeMills);
                        selectedTimeMillis = timeMills;
                        updateRoute();
                        Statistics2.INSTANCE.reportClick(mMapSource, "b_ditu_p4e51bw9_mc", "c_ditu_vjhh2opz", null);
                    }

                    @Override
                    public void onCancel() {
                        // A cancel only notifies the shared view model; the stored times and the
                        // route stay as they were.
                        mRouteFragmentsViewModel.onGoTimeCancel();
                    }
                });
            });

        //获取transitKey
        transitViewModel.getLineStatusResult().observe(this, new Observer<APIResponse<TransitLineStatus>>() {
            @Override
            public void onChanged(@Nullable APIResponse<TransitLineStatus> lineStatusAPIResponse) {
                // With no transitKey polling has ended, so a late response is ignored.
                if (TextUtils.isEmpty(transitKey)) {
                    return;
                }
                // A 200 response with etaStatus 1 ends polling: the pending message is dropped,
                // the key is cleared and the rows are redrawn without line data.
                if (lineStatusAPIResponse != null && lineStatusAPIResponse.status == 200
                        && lineStatusAPIResponse.result != null && lineStatusAPIResponse.result.getEtaStatus() != null
                        && lineStatusAPIResponse.result.getEtaStatus() == 1) {
                    refreshHandler.removeMessages(0);
                    transitKey = null;
                    adapter.setData(transits, null);
                    return;
                }

                // Status 409 ends polling in the same way.
                if (lineStatusAPIResponse != null && lineStatusAPIResponse.status == 409) {
                    refreshHandler.removeMessages(0);
                    transitKey = null;
                    adapter.setData(transits, null);
                    return;
                }

                // A usable line list redraws the rows only in the foreground; the key is then
                // recomputed from the current transits.
                if (lineStatusAPIResponse != null && lineStatusAPIResponse.status == 200
                        && lineStatusAPIResponse.result != null && lineStatusAPIResponse.result.getLineList() != null
                        && lineStatusAPIResponse.result.getLineList().size() > 0) {
                    if (!isInBackground()) {
                        adapter.setData(transits, lineStatusAPIResponse.result.getLineList());
                    }
                    transitKey = RouteKeyUtils.INSTANCE.getTransitKey(transits);
                }
                // Any response that did not end polling, errors included, schedules the next step
                // while in the foreground. In the background the chain stops until onResume or
                // refreshRouteDisplay sends message 0 again.
                if (!isInBackground()) {
                    // 5秒后重新请求实时公交信息
                    refreshHandler.removeMessages(0);
                    refreshHandler.sendEmptyMessageDelayed(0, 5000);
                }
            }
        });
        transitViewModel.getRouteResult().observe(this, new Observer<APIResponse<List<TransitRoute>>>() {
            @Override
            public void onChanged(@Nullable APIResponse<List<TransitRoute>> response) {
                // Results that arrive while the tab is hidden are dropped, and no views or
                // preferences change.
                if (isHidden()) {
                    return;
                }
                // Success needs a non-null response with status 200 and a non-empty list whose
                // first route is non-null; anything else shows the error view with the status
                // code.
                if (response != null && response.result != null && response.result.size() > 0
                        && response.status == 200 && response.result.get(0) != null) {
                    // Only without a user choice do server tabs replace the stored ones. The
                    // strategy then takes the server's routeStrategy, or the first tab's id when
                    // that is empty.
                    if (!userChangedRoute) {
                        if (response.result.get(0).getTabData() != null && response.result.get(0).getTabData().size() > 0) {
                            hasPreferenceTabs = true;
                            preferenceTabs = response.result.get(0).getTabData();
                            routeStrategy = !TextUtils.isEmpty(response.result.get(0).getRouteStrategy()) ? response.result.get(0).getRouteStrategy() : preferenceTabs.get(0).getId();
                        } else {
                            hasPreferenceTabs = false;
                            preferenceTabs = new ArrayList<>();
                        }
                    }
                    // A route counts as usable only when its first transit has a positive distance
                    // and duration; otherwise error 605 is shown and the route is flagged as
                    // failed.
                    if (response.result.get(0).getTransits() != null
                            && response.result.get(0).getTransits().size() > 0
                            && response.result.get(0).getTransits().get(0) != null
                            && response.result.get(0).getTransits().get(0).getDistance() > 0
                            && response.result.get(0).getTransits().get(0).getDuration() > 0) {
                        routeException.setVisibility(View.GONE);
                        if (mRouteFragmentsViewModel != null) {
                            // Builds a history entry from the names, points, city ids, city and
                            // scene joined by "-->", applies it to the stored transit list through
                            // addAndRemoveHistoryPoi and saves the list back.
                            String desc = mRouteFragmentsViewModel.getStartName()
                                    + "-->" + mRouteFragmentsViewModel.getEndName()
                                    + "-->" + mRouteFragmentsViewModel.getStartPoint()
                                    + "-->" + mRouteFragmentsViewModel.getEndPoint()
                                    + "-->" + mRouteFragmentsViewModel.getPointCityId(mRouteFragmentsViewModel.getStartPoint())
                                    + "-->" + mRouteFragmentsViewModel.getPointCityId(mRouteFragmentsViewModel.getEndPoint())
                                    + "-->" + mRouteFragmentsViewModel.getCityId()
                                    + "-->" + mRouteFragmentsViewModel.getRouteScene();
                            List<String> historyPoi = MapPreferences.getInstance(getContext()).getHistoryList("transit");
                            addAndRemoveHistoryPoi(desc, historyPoi);
                            MapPreferences.getInstance(getContext()).saveHistoryList("transit", historyPoi);
                        }

                        // An exception thrown while rendering is printed and swallowed, so
                        // routeList and routeSource below are still updated.
                        try {
                            routes = response.result;
                            showRoutes(response.result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        routeList = response.result;
                        routeSource = response.source;
                    } else {
                        routeException.setVisibility(View.VISIBLE);
                        routeException.initView(605, 2);
                        routeParamReport(2, 0);
                        setRouteErrorState(true);
                    }
                } else {
                    // Passes -1 to initView when the response itself is null; otherwise the
                    // response status is passed.
                    int code = -1;
                    if (response != null) {
                        code = response.status;
                    }
                    routeException.setVisibility(View.VISIBLE);
                    routeException.initView(code, 2);
                    routeParamReport(2, 0);
                    setRouteErrorState(true);
                    // After a user choice the tab flag is kept even on failure, so the tab bar
                    // stays in place.
                    if (!userChangedRoute) {
                        hasPreferenceTabs = false;
                    }
                }
                // Pushed only without a user choice, because the preference handler already pushes
                // the user's strategy itself.
                if (!userChangedRoute) {
                    mRouteFragmentsViewModel.updatePreference(hasPreferenceTabs, preferenceTabs, routeStrategy);
                }

                // Views of the go-time and preference controls are reported only while tabs exist.
                if (hasPreferenceTabs) {
                    Statistics2.INSTANCE.reportView(mMapSource, "b_ditu_zw4isyz2_mv", "c_ditu_vjhh2opz", null);
                    Statistics2.INSTANCE.reportView(mMapSource, "b_ditu_h6joiew4_mv", "c_ditu_vjhh2opz", null);
                }
            }
        });
        // Opens whatever linkUrl the route-link observer last stored.
        transitCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickReport("b_ditu_lgzifule_mc", null);
                IntentUtils.openTransitCard(getActivity(), linkUrl);
            }
        });
        observeRouteLink();
        observeSubwayColors();
        presenter = new BannerPresenter(this, transitViewModel, this);
        // Runs last, once every view field above is set; its return value is ignored and this
        // fragment's own layout is returned.
        super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    /**
     * Fills the adapter with five null rows, which stay until setData is called with real
     * transits.
     */
    private void showPlaceholders() {
        List<Transit> placeholders = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            placeholders.add(null);
        }
        adapter.setData(placeholders, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reports the taxi entry when it is showing, restarts polling at once when the fragment
        // is visible, and shows the feedback entry, with a report, only while the route list
        // container is hidden.
        if (callTaxiContainer != null && callTaxiContainer.getVisibility() == View.VISIBLE) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("routetype", "2");
            map.put("tab_name", "公交");

            if (mRouteFragmentsViewModel != null) {
                map.put("map-render", RouteRenderUtils.getRenderName(mRouteFragmentsViewModel.getRenderType()));
            }
            viewReport("b_ditu_ghg0n4qi_mv", map);
        }
        if (isVisible()) {
            refreshHandler.removeMessages(0);
            refreshHandler.sendEmptyMessage(0);
        }

        if (scrollContainer != null) {
            if (scrollContainer.getVisibility() != View.VISIBLE) {
                reportErrorView.setVisibility(View.VISIBLE);
                feedbackEntryReport();
            } else {
                reportErrorView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void feedbackEntryReport() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("routetype", "2");
        map.put("tab_name", "公交");
        map.put("mapsource", mMapSource);

        if (mRouteFragmentsViewModel != null) {
            map.put("map-render", RouteRenderUtils.getRenderName(mRouteFragmentsViewModel.getRenderType()));
        }
        viewReport("b_ditu_dsvo76ll_mv", map);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On show, it repeats the taxi and feedback view reports. On hide, it drops the pending
        // poll step and stops the banner loop; polling is not restarted here when the tab is shown
        // again.
        if (!hidden) {
            if (callTaxiContainer != null && callTaxiContainer.getVisibility() == View.VISIBLE) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("routetype", "2");
                map.put("tab_name", "公交");
                if (mRouteFragmentsViewModel != null) {
                    map.put("map-render", RouteRenderUtils.getRenderName(mRouteFragmentsViewModel.getRenderType()));
                }
                viewReport("b_ditu_ghg0n4qi_mv", map);
            }
            feedbackEntryReport();
        }
        if (hidden) {
            refreshHandler.removeMessages(0);
            bannerView.stopLoop();
            bannerView.onWindowFocusChanged(false);
        }
    }

    @Override
    public void updateTaxiCost(TaxiState taxiState) {
        setFishFrameVisible(false);
        this.taxiState = taxiState;
        callTaxiContainer.setVisibility(View.GONE);
        taxiOtherView.setVisibility(View.GONE);

        if (mRouteFragmentsViewModel == null) {
            return;
        }
        if (taxiState.isValid() && !TextUtils.isEmpty(mRouteFragmentsViewModel.getEndName())
                && !TextUtils.isEmpty(mRouteFragmentsViewModel.getStartPoint())) {
            if (TextUtils.isEmpty(taxiState.getCost()) || taxiState.getCost().equals("0")) {
                callTaxiContainer.setVisibility(View.GONE);
                taxiOtherView.setVisibility(View.GONE);
            } else {
                String taxiText = ConfigManager.INSTANCE.getTaxiText();
                callTaxiContainer.setVisibility(View.VISIBLE);
                taxiOtherView.setVisibility(View.VISIBLE);
                Picasso.k(getContext())
                        .d("https://cdn.example/mapchannelres/taxi.png")
                        .a(new RoundedCornersTransformation((int) getResources().getDimension(R.dimen.route_view_corner_radius)))
                        .d()
                        .a(taxiPicView);
                // The configured taxi text is used as the format only when it contains %s;
                // otherwise the string resource is used instead.
                if (TextUtils.isEmpty(taxiText) || !taxiText.contains("%s")) {
                    showTaxiCost(getString(R.string.transit_taxi_cost), taxiState.getCost());
                } else {
                    showTaxiCost(taxiText, taxiState.getCost());
                }
            }
        } else {
            callTaxiContainer.setVisibility(View.GONE);
            taxiOtherView.setVisibility(View.GONE);
        }
    }

    /**
     * Enlarges the cost inside the formatted text by spanning from the index of %s in the format.
     * Example: format "Taxi about %s" with cost "25" gives "Taxi about 25", where %s sits at 11,
     * so 11 to 13 is spanned. This lines up only when nothing before %s in the format changes
     * length.
     */
    private void showTaxiCost(String format, String cost) {
        if (TextUtils.isEmpty(format) ||  TextUtils.isEmpty(cost)) {
            callTaxiContainer.setVisibility(View.GONE);
            taxiOtherView.setVisibility(View.GONE);
            return;
        }
        taxiTitleView.setText(getString(R.string.call_taxi_transit));
        String taxiString = String.format(format, cost);
        int position = format.indexOf("%s");
        SpannableString spannableString = new SpannableString(taxiString);
        spannableString.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.route_taxi_cost_textsize)), position, position + cost.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        taxiCostView.setText(spannableString);
    }

    @Override
    public void updateRoute() {
        // Without a user choice the search time is always the current time.
        if (!userChangedRoute) {
            startDate = TimeFormatter.formatDate(Calendar.getInstance().getTimeInMillis());
            startTime = TimeFormatter.formatTime(Calendar.getInstance().getTimeInMillis());
            mRouteFragmentsViewModel.updateGoTime(true, Calendar.getInstance().getTimeInMillis());
        }
        // Clearing the key first makes any poll step or line-status response still in flight for
        // the old route do nothing.
        transitKey = null;
        setTransitCardVisible(false);
        clearLineAndMarker();
        myLocationView.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        scrollContainer.setVisibility(View.VISIBLE);
        commonScrollContainer.setVisibility(View.GONE);
        routeException.setVisibility(View.GONE);
        // Nothing below runs when the activity is gone or finishing; the view resets above still
        // take effect.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (!TextUtils.isEmpty(startPoint) && !TextUtils.isEmpty(endPoint)) {
                showPlaceholders();
                setFishFrameVisible(true);
                callTaxiContainer.setVisibility(View.GONE);
                taxiOtherView.setVisibility(View.GONE);
                // A network type of 0 shows error -2 instead of searching, reports the view and
                // still pushes the preference state to the shared view model.
                if (NetworkStatus.getNetworkType(getActivity()) == 0) {
                    routeException.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    scrollContainer.setVisibility(View.GONE);
                    routeException.initView(-2, 2);
                    //埋点展现
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("routetype", "2");
                    map.put("tab_name", "公交");
                    if (mRouteFragmentsViewModel != null) {
                        map.put("map-render", RouteRenderUtils.getRenderName(mRouteFragmentsViewModel.getRenderType()));
                    }
                    viewReport("b_ditu_oy4gsnl5_mv", map);
                    if (!userChangedRoute) {
                        hasPreferenceTabs = false;
                    }
                    mRouteFragmentsViewModel.updatePreference(hasPreferenceTabs, preferenceTabs, routeStrategy);
                } else {
                    searchRoute();
                }
            } else {
                // With a missing start or end point, only the location view is shown and the map
                // moves to the POI center.
                myLocationView.setVisibility(View.VISIBLE);
                refreshView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                scrollContainer.setVisibility(View.GONE);
                moveToPoiCenter();
            }
        }
    }

    @Override
    public void searchRoute() {
        // When the picked time has already passed, the request falls back to the current date and
        // time; selectedTimeMillis itself is left unchanged.
        long current = Calendar.getInstance().getTimeInMillis();
        if (TimeFormatter.isExpired(selectedTimeMillis, current)) {
            // 选择的时间已过期时刷新为当前时间
            startDate = TimeFormatter.formatDate(current);
            startTime = TimeFormatter.formatTime(current);
            mRouteFragmentsViewModel.updateGoTime(true, System.currentTimeMillis());
        }

        // Without a user choice every search starts from the default strategy, and the server may
        // pick another one in its response.
        if (!userChangedRoute) {
            routeStrategy = "SUGGESTION";
        }
        routes.clear();
        // No request is sent without the shared view model, which supplies the POI ids, city ids,
        // scene and render parameter.
        if (mRouteFragmentsViewModel != null) {
            transitViewModel.searchTransitRoute(startPoint, endPoint, mRouteFragmentsViewModel.getPointPoiId(startPoint),
                mRouteFragmentsViewModel.getPointPoiId(endPoint), mRouteFragmentsViewModel.getPointCityId(startPoint),
                mRouteFragmentsViewModel.getPointCityId(endPoint), mRouteFragmentsViewModel.getCityId(),
                mRouteFragmentsViewModel.getRouteScene(), startDate, startTime, routeStrategy,
                RouteUtils.getRenderParam(mRouteFragmentsViewModel.getRenderType()), getLifecycle());
        }
    }

    @Override
    public void bubbleReport(int clickType, int markerType) {
        if (clickType == 0) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("routetype", "2");
            map.put("markertype", "" + markerType);
            viewReport("b_ditu_xd5gafeq_mv", map);
        } else if (clickType == 1) {
            clickReport("b_ditu_xd5gafeq_mc", null);
        }
    }

    private void showRoutes(List<TransitRoute> routes) {
        // Reports the route count, 0 for a null list, before any check. Without the shared view
        // model it returns with the views unchanged.
        routeParamReport(2, routes != null ? routes.size() : 0);
        if (mRouteFragmentsViewModel == null) {
            return;
        }
        // With a first route that has transits, it shows the list and rebuilds the taxi entry from
        // the cached taxiState by the same rules as updateTaxiCost. Otherwise it shows the
        // location and refresh views and flags the route as failed.
        if (routes != null && routes.size() > 0 && routes.get(0).getTransits() != null) {
            recyclerView.setVisibility(View.VISIBLE);
            HashMap<String, Object> map = new HashMap<>();
            map.put("mapsource", mMapSource);
            viewReport("b_ditu_47kie01w_mv", map);
            myLocationView.setVisibility(View.GONE);
            refreshView.setVisibility(View.GONE);
            scrollContainer.setVisibility(View.VISIBLE);
            commonScrollContainer.setVisibility(View.GONE);
            setFishFrameVisible(false);
            if (taxiState != null) {
                if (taxiState.isValid() && !TextUtils.isEmpty(mRouteFragmentsViewModel.getEndName())
                        && !TextUtils.isEmpty(mRouteFragmentsViewModel.getStartPoint())) {
                    if (TextUtils.isEmpty(taxiState.getCost()) || taxiState.getCost().equals("0")) {
                        callTaxiContainer.setVisibility(View.GONE);
                        taxiOtherView.setVisibility(View.GONE);
                    } else {
                        String taxiText = ConfigManager.INSTANCE.getTaxiText();
                        callTaxiContainer.setVisibility(View.VISIBLE);
                        taxiOtherView.setVisibility(View.VISIBLE);
                        Picasso.k(getContext())
                                .d("https://cdn.example/mapchannelres/taxi.png")
                                .a(new RoundedCornersTransformation((int) getResources().getDimension(R.dimen.route_view_corner_radius)))
                                .d()
                                .a(taxiPicView);
                        if (TextUtils.isEmpty(taxiText) || !taxiText.contains("%s")) {
                            showTaxiCost(getString(R.string.transit_taxi_cost), taxiState.getCost());
                        } else {
                            showTaxiCost(taxiText, taxiState.getCost());
                        }
                    }
                } else {
                    callTaxiContainer.setVisibility(View.GONE);
                    taxiOtherView.setVisibility(View.GONE);
                }
            } else {
                callTaxiContainer.setVisibility(View.GONE);
                taxiOtherView.setVisibility(View.GONE);
            }

            // selectedRoute receives the subway colors later, when the color observer fires.
            selectedRoute = routes.get(0);
            transits = routes.get(0).getTransits();
            // Leads to refreshRouteDisplay either at once or after the color response, so the rows
            // are filled only through that path.
            loadSubwayColors(routes.get(0));
            // Banners load only when the transit-list switch is 1 or 2; onLoadSuccess reads the
            // same switch again to decide how many banners to show.
            if (onOffConfig != null && onOffConfig.getBanners() != null &&
                    (onOffConfig.getBanners().getTransitlist() == 1 || onOffConfig.getBanners().getTransitlist() == 2) && presenter != null) {
                presenter.setType(0);
                presenter.loadBanners(startPoint, endPoint);
            }
            setRouteErrorState(false);
        } else {
            recyclerView.setVisibility(View.GONE);
            scrollContainer.setVisibility(View.GONE);
            myLocationView.setVisibility(View.VISIBLE);
            refreshView.setVisibility(View.VISIBLE);
            setRouteErrorState(true);
        }
    }

    /**
     * Forwards the failure flag to the shared view model when there is one; otherwise it does
     * nothing.
     */
    private void setRouteErrorState(boolean isError) {
        if (mRouteFragmentsViewModel != null) {
            mRouteFragmentsViewModel.setRouteFailed(isError);
        }
    }

    /**
     * Puts the transits into the adapter, derives the polling key and sends poll message 0 at
     * once.
     */
    private void refreshRouteDisplay() {
        if (adapter != null) {
            adapter.setData(transits, null);
        }

        transitKey = RouteKeyUtils.INSTANCE.getTransitKey(transits);
        // In the else branch the key is cleared after the send, and because the message is handled
        // later, messageCallback finds an empty key and sends no request.
        if (mRouteFragmentsViewModel.isRealTimeBusEnabled()) {
            refreshHandler.removeMessages(0);
            refreshHandler.sendEmptyMessage(0);
        } else {
            refreshHandler.removeMessages(0);
            refreshHandler.sendEmptyMessage(0);
            transitKey = null;
            adapter.setData(transits, null);
        }
        // Despite the method name, this requests route links, which feed the transit-card
        // observer.
        if (RouteKeyUtils.INSTANCE.needRouteLink(transits) && mRouteFragmentsViewModel != null) {
            queryTaxiCost(mRouteFragmentsViewModel.getStartPoint(), mRouteFragmentsViewModel.getEndPoint());
        }
    }

    /**
     * This override and the other empty ones below are required by the base class; this tab does
     * nothing for them.
     */
    @Override
    public void updateRouteInfo() {

    }

    @Override
    public void onParkPoiClick(String poiId) {

    }

    @Override
    public void syncRouteType() {
        // Asks the shared view model to refresh with the same route type 2 used throughout this
        // class.
        if (mRouteFragmentsViewModel != null) {
            mRouteFragmentsViewModel.refreshRoute(2);
        }
    }

    @Override
    public void updateBottomInfo(int routeIndex) {

    }

    @Override
    public void getRouteBounds(int index) {

    }

    @Override
    public void onFragmentReShow() {

    }

    @Override
    public void bicycleValidChanged(boolean isBicycleValid) {

    }

    @Override
    public void addRouteInfoItem(List<CollisionItem> collisionItems) {

    }

    @Override
    public void drawPolyline(int index) {

    }

    @Override
    public void updateRoute(int routeIndex) {

    }

    @Override
    public void onStop() {
        // Dropping the pending poll step keeps line-status requests from being scheduled after the
        // fragment stops.
        super.onStop();
        if (refreshHandler != null) {
            refreshHandler.removeMessages(0);
        }
    }

    @Override
    public void updateRoute(int routeIndex, boolean fromMap) {

    }

    @Override
    public void updateBottomInfo() {

    }

    @Override
    public void onDestroy() {
        // Drops any pending poll step and stops the banner loop, so neither keeps running after
        // the fragment is destroyed.
        super.onDestroy();
        if (refreshHandler != null) {
            refreshHandler.removeMessages(0);
        }

        if (bannerView != null) {
            bannerView.stopLoop();
        }
    }

    @Override
    public void clearData() {

    }

    private void queryTaxiCost(String fromPoint, String toPoint) {
        // Sends nothing while getNetworkType reports 0, so the transit card then stays hidden
        // after a new search.
        if (NetworkStatus.getNetworkType(getContext()) == 0) {
            return;
        }
        transitViewModel.requestRouteLinks(fromPoint, toPoint, "mtcross_map", getLifecycle());
    }

    /** =================================== 乘车码 ================================*/
    private void observeRouteLink() {
        // Only a first link with a non-empty URL updates linkUrl and shows the card. A null or
        // empty link array clears linkUrl without hiding the card, which updateRoute already hid
        // before the search.
        transitViewModel.getRouteLinkResult().observe(this, new Observer<RouteLinkResult>() {
            @Override
            public void onChanged(@Nullable RouteLinkResult model) {
                if (model != null && model.getLinks() != null && model.getLinks().length > 0) {
                    RouteLink link = model.getLinks()[0];
                    if (link != null && !TextUtils.isEmpty(link.getLink())) {
                        linkUrl = link.getLink();
                        setTransitCardVisible(true);
                    }
                } else {
                    linkUrl = null;
                }
            }
        });
    }

    public void setTransitCardVisible(boolean visible) {
        // Reports a view each time the card is shown, repeated calls included.
        if (visible) {
            viewReport("b_ditu_lgzifule_mv", null);
        }
        transitCardView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** =================================== 地铁配色 ================================*/
    private void observeSubwayColors() {
        // Converts the list into a color map, attaches it to the selected route and the adapter,
        // and then fills the rows through refreshRouteDisplay.
        transitViewModel.getSubwayColorResult().observe(this, new Observer<List<SubwayColorModel>>() {
            @Override
            public void onChanged(@Nullable List<SubwayColorModel> models) {
                HashMap<String, SubwayColorModel> map = SubwayColorUtils.toColorMap(models);
                if (selectedRoute != null) {
                    selectedRoute.setSubwayColors(map);
                }
                if (adapter != null) {
                    adapter.setSubwayColors(map);
                }
                refreshRouteDisplay();
            }
        });
    }

    private void loadSubwayColors(TransitRoute route) {
        // Without a geohash the colors are cleared and the rows are filled right away; otherwise
        // the request's response reaches the color observer, which fills the rows instead.
        String geoHash = SubwayColorUtils.getGeoHash(route);
        if (TextUtils.isEmpty(geoHash)) {
            route.setSubwayColors(null);
            if (adapter != null) {
                adapter.setSubwayColors(null);
            }
            refreshRouteDisplay();
        } else {
            transitViewModel.requestSubwayColors(geoHash, getLifecycle());
        }
    }

    /** =================================== 广告位 ================================*/
    @Override
    public void onLoadSuccess(List<BannerItem> banners) {
        // Switch value 1 shows only the first loaded banner. Value 2 shows all loaded banners.
        List<BannerItem> list = new ArrayList<>();
        // With any other switch value the list stays empty and is still passed to setBanners.
        if (onOffConfig != null && onOffConfig.getBanners() != null &&
                onOffConfig.getBanners().getTransitlist() == 1) {
            list.add(banners.get(0));
        } else if (onOffConfig != null && onOffConfig.getBanners() != null &&
                onOffConfig.getBanners().getTransitlist() == 2) {
            list.addAll(banners);
        }
        Statistics2.INSTANCE.reportView(mMapSource, "b_ditu_0fkq43mv_mv", "c_ditu_vjhh2opz", null);
        // Animates the banner in only when it is not already visible.
        if (bannerView.getVisibility() != View.VISIBLE) {
            bannerView.setAnimVisibility(View.VISIBLE);
        }
        bannerView.setBanners(list, new UnityBannerView.BannerClickListener() {
            @Override
            public void onBannerClick(BannerItem banner, int index) {
                Statistics2.INSTANCE.reportClick(mMapSource, "b_ditu_0fkq43mv_mc", "c_ditu_vjhh2opz", null);
                IntentUtils.openUrl(getActivity(), banner.getJumpUrl());
            }
        });
        // Scrolling back to the top shows the start of the list after the banner row has changed
        // height.
        scrollContainer.scrollTo(0, 0);
    }

    @Override
    public void onLoadFailed() {
        // Animates the banner out only when it is not already gone, then scrolls back to the top
        // for the same reason as on success.
        if (bannerView.getVisibility() != View.GONE) {
            bannerView.setAnimVisibility(View.GONE);
        }

        scrollContainer.scrollTo(0, 0);
    }
}
