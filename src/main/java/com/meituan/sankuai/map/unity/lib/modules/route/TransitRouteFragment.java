/*
 * Shows public-transit route plans as a list, with a taxi entry, a transit-card link card and
 * banners, and keeps each plan's live bus arrival data fresh by polling. updateRoute resets the
 * views and calls searchRoute; the routes observer saves history and calls showRouteResults, which
 * loads subway line colors and then calls refreshTransitState. refreshTransitState builds routeKey
 * and sends message 0 to pollHandler; messageCallback requests ETA data, and the ETA observer
 * either ends polling by clearing routeKey or schedules the next poll 5 s later. routeKey is the
 * shared state: while it is empty, both the poll callback and the ETA observer do nothing.
 * Lifecycle callbacks remove pending poll messages when the fragment stops, is hidden or is
 * destroyed.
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
import com.meituan.sankuai.map.unity.lib.base.BaseRouteMapViewFragment;
import com.meituan.sankuai.map.unity.lib.base.ConfigManager;
import com.meituan.sankuai.map.unity.lib.collision.CollisionDetector;
import com.meituan.sankuai.map.unity.lib.common.Constants;
import com.meituan.sankuai.map.unity.lib.models.poi.POI;
import com.meituan.sankuai.map.unity.lib.models.route.Transit;
import com.meituan.sankuai.map.unity.lib.models.route.TransitRoute;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.OnOffConfig;
import com.meituan.sankuai.map.unity.lib.modules.route.adapter.OnRouteItemClickListener;
import com.meituan.sankuai.map.unity.lib.modules.route.adapter.TransitRouteAdapter;
import com.meituan.sankuai.map.unity.lib.modules.route.model.BusCardsModel;
import com.meituan.sankuai.map.unity.lib.modules.route.model.BusEtaDetail;
import com.meituan.sankuai.map.unity.lib.modules.route.model.LinkModel;
import com.meituan.sankuai.map.unity.lib.modules.route.model.TaxiState;
import com.meituan.sankuai.map.unity.lib.modules.route.viewmodel.TransitViewModel;
import com.meituan.sankuai.map.unity.lib.modules.transit.TransitRouteActivity;
import com.meituan.sankuai.map.unity.lib.modules.transit.model.BannerItem;
import com.meituan.sankuai.map.unity.lib.modules.transit.model.SubwayColorModel;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.view.TravelBottomPanel;
import com.meituan.sankuai.map.unity.lib.network.httpmanager.NetworkChecker;
import com.meituan.sankuai.map.unity.lib.network.response.APIResponse;
import com.meituan.sankuai.map.unity.lib.presenter.BannerLoadListener;
import com.meituan.sankuai.map.unity.lib.presenter.BannerPresenter;
import com.meituan.sankuai.map.unity.lib.preference.MapPreferences;
import com.meituan.sankuai.map.unity.lib.statistics.RouteStatistics;
import com.meituan.sankuai.map.unity.lib.utils.CallbackHandler;
import com.meituan.sankuai.map.unity.lib.utils.LineColorUtils;
import com.meituan.sankuai.map.unity.lib.utils.MapNavigator;
import com.meituan.sankuai.map.unity.lib.utils.MapShowTypeUtils;
import com.meituan.sankuai.map.unity.lib.utils.RoundedCornerTransformation;
import com.meituan.sankuai.map.unity.lib.utils.TransitLineUtils;
import com.meituan.sankuai.map.unity.lib.views.banner.UnityBannerView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 公交路线规划 fragment
 */
public class TransitRouteFragment extends BaseRouteMapViewFragment implements BannerLoadListener {

    protected HashMap<String, Object> extraParams = new HashMap<String, Object>();
    //自定义view
    private RecyclerView recyclerView;
    //约车提示
    private View callTaxiContainer;
    private TextView taxiTitleView;
    private ImageView taxiPicView;
    private TextView taxiTotalCostView;
    private TextView taxiTotalOtherView;
    private NestedScrollView scrollContainer;
    private NestedScrollView commonScrollContainer;
    private TravelBottomPanel travelBottomPanel;
    private TransitRouteAdapter routeAdapter;
    /**
     * Last taxi estimate passed to updateTaxiCost; showRouteResults reads it again so the taxi
     * entry is shown correctly whether the estimate or the routes arrive first.
     */
    private TaxiState taxiState;
    /**
     * Key for ETA polling built from the current transits; a non-empty value means polling is
     * active. It is cleared by updateRoute and by the ETA observer's end conditions, and rebuilt
     * by refreshTransitState and by each ETA response that carries lines.
     */
    private String routeKey;
    //路线搜索 VM
    private TransitViewModel transitViewModel;
    /**
     * Reset to an empty list by searchRoute and replaced with the response list when routes
     * arrive.
     */
    private List<TransitRoute> routeResults = new ArrayList<>();
    private TextView transitDetailCard;
    /**
     * Link from the first entry of the cross-route response; opened by the detail card and passed
     * to TransitRouteActivity on item click. It becomes null when a response has no links.
     */
    private String detailLink = "";
    private UnityBannerView bannerView;
    /**
     * Transit plans of the first route result; the adapter shows them, and routeKey is built from
     * them.
     */
    private List<Transit> transits = new ArrayList<>();
    private List<BannerItem> transitBanners = new ArrayList<>();
    private BannerPresenter transitPresenter;
    /**
     * First route of the latest result; subway colors are attached to it when they arrive.
     */
    private TransitRoute selectedRoute;
    /**
     * Switch data read once in onCreateView; its banner transit-list value (1 or 2) decides
     * whether banners are requested and how many are shown.
     */
    private OnOffConfig onOffData;
    /**
     * Runs each poll tick. It returns without requesting when there is no start or end point, no
     * routeKey, or the fragment is in the background. In those cases no next tick is scheduled,
     * because only the ETA observer schedules the next one. Every message is reported as handled.
     */
    Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg != null && msg.what == 0) {
                if (TextUtils.isEmpty(startPoint) || TextUtils.isEmpty(endPoint)) {
                    return true;
                }
                // An empty routeKey means polling was stopped by updateRoute or by an ETA end
                // condition, or that it has not started yet.
                if (TextUtils.isEmpty(routeKey)) {
                    return true;
                }
                // fragment在后台的时候不在请求路线信息
                if (isInBackground()) {
                    return true;
                }
                // The response arrives through getEtaLive, whose observer decides whether to poll
                // again.
                transitViewModel.requestEta(startPoint, endPoint, routeKey, getLifecycle());
            }
            return true;
        }
    };

    /**
     * Poll messages use what == 0, and every start or stop in this class adds or removes messages
     * of that code.
     */
    Handler pollHandler = new CallbackHandler(messageCallback);

    /**
     * The four values go into the fragment's arguments bundle, which the framework keeps when it
     * re-creates the fragment.
     */
    public static TransitRouteFragment newInstance(boolean oversea, String keyPageInfo, String mapSource, String fromKey) {
        TransitRouteFragment transitRouteFragment = new TransitRouteFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("oversea_tag", oversea);
        bundle.putString("page_info_key", keyPageInfo);
        bundle.putString("map_source", mapSource);
        bundle.putString("key_from", fromKey);
        transitRouteFragment.setArguments(bundle);
        return transitRouteFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transit, container, false);
        // The switch data is read again only when the view is created again.
        onOffData = ConfigManager.INSTANCE.getOnOffData(mActivity);
        mType = 2;
        // Scoped to this fragment, so the same view model and its live data are returned across
        // view re-creation within the fragment's life.
        transitViewModel = ViewModelProviders.of(this).get(TransitViewModel.class);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        initClickListener(view, true);
        //约车
        callTaxiContainer = view.findViewById(R.id.call_taxi_container);
        taxiTitleView = (TextView) view.findViewById(R.id.taxi_title);
        taxiPicView = (ImageView) view.findViewById(R.id.iv_taxi_pic);
        taxiTotalCostView = (TextView) view.findViewById(R.id.taxi_total_coast);
        taxiTotalOtherView = (TextView) view.findViewById(R.id.taxi_total_other);
        scrollContainer = (NestedScrollView) view.findViewById(R.id.scroll_container);
        commonScrollContainer = (NestedScrollView) view.findViewById(R.id.common_scroll_container);
        travelBottomPanel = (TravelBottomPanel) view.findViewById(R.id.travel_bottom_panel);
        // Both selection callbacks below are empty, so picking a point in the bottom panel does
        // nothing in this tab.
        travelBottomPanel.setMode("transit");
        travelBottomPanel.setPanelListener(new TravelBottomPanel.PoiSelectListener() {
            @Override
            public void onPoiSelected(POI poi) {
            }

            @Override
            public void onPoiPairSelected(POI origin, POI destination) {

            }
        });
        mFishFrame = view.findViewById(R.id.fragment_transit_fish_frame);
        transitDetailCard = (TextView) view.findViewById(R.id.transit_detail_transit_card);
        bannerView = (UnityBannerView) view.findViewById(R.id.transit_banner_view);
        // The frame stays visible until results or a taxi estimate arrive; updateTaxiCost and
        // showRouteResults hide it.
        setFishFrameVisible(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        routeAdapter = new TransitRouteAdapter(getContext(), mPageInfoKey, mMapSource);
        // 任意构造5个数据占位
        fillPlaceholders();
        recyclerView.setAdapter(routeAdapter);
        recyclerView.setFocusable(false);
        // The fragment itself handles clicks on the error view.
        routeException.setExceptionOnClickListener(this);
        //约车点击
        callTaxiContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // Reports the click with route type 2 and the tab name, then hands off to the
                    // host activity's taxi flow with the transit channel constant.
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("routetype", "2");
                    params.put("tab_name", "公交");
                    params.put("map-render", mActivity.getStatisticType());
                    clickReport("b_ditu_ghg0n4qi_mc", params);
                    ((MainRouteActivity) getActivity()).gotoTaxi(Constants.QCSC_MAP_CHANNEL_TRANSIT);
                }
            }
        });
        //选中路线
        routeAdapter.setOnItemClickListener(new OnRouteItemClickListener<Transit>() {
            @Override
            public void onItemClick(Transit route, int position) {
                // The click is reported before the checks, so it is counted even when no route
                // data is loaded yet.
                clickReport("b_ditu_47kie01w_mc", null);
                // Each guard below returns when there is no host, no routes response, or an empty
                // result list, since result.get(0) is read next.
                if (getContext() == null || transitViewModel.getRoutes().getValue() == null
                        || getActivity() == null) {
                    return;
                }
                if (((APIResponse<List<TransitRoute>>) transitViewModel.getRoutes().getValue()).result == null) {
                    return;
                }
                if (((APIResponse<List<TransitRoute>>) transitViewModel.getRoutes().getValue()).result.size() < 1) {
                    return;
                }
                if (getActivity() != null && !getActivity().isFinishing() && getActivity() instanceof MainRouteActivity) {
                    int startPointCityId = ((MainRouteActivity) getActivity()).getStartPointCityId();
                    // Opens the detail screen with the first route result and the tapped plan
                    // index, plus the origin, destination, detail link and current route list from
                    // this fragment and its host.
                    TransitRouteActivity.launch(getContext(), ((APIResponse<List<TransitRoute>>) transitViewModel.getRoutes().getValue()).result.get(0),
                            position, startPointCityId, ((MainRouteActivity) getActivity()).getOriginName(),
                            ((MainRouteActivity) getActivity()).getDestinationName(),
                            isOverSea, mMapSource, ((MainRouteActivity) getActivity()).getFrontImage(),
                            detailLink, routeSource, routeList,
                            ((MainRouteActivity) getActivity()).getStartPoi(), ((MainRouteActivity) getActivity()).getEndPoi());
                }

            }
        });

        // 动态信息。
        transitViewModel.getEtaLive().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onEtaChanged((APIResponse<BusEtaDetail>) o);
            }

            // Applies one ETA response and decides whether polling continues. Ending responses
            // clear routeKey and show the plans without live lines. Responses with lines refresh
            // the list. All other cases still schedule the next poll while the fragment is in the
            // foreground.
            public void onEtaChanged(@Nullable APIResponse<BusEtaDetail> busEtaDetailAPIResponse) {
                // With no routeKey polling has ended, so a late response is ignored.
                if (TextUtils.isEmpty(routeKey)) {
                    return;
                }
                // An ETA status of 1 in a 200 response ends polling: pending ticks are removed and
                // the list is redrawn with no live lines.
                if (busEtaDetailAPIResponse != null && busEtaDetailAPIResponse.status == 200 &&
                        busEtaDetailAPIResponse.result != null &&
                        busEtaDetailAPIResponse.result.getEtaStatus() != null &&
                        busEtaDetailAPIResponse.result.getEtaStatus().intValue() == 1) {
                    pollHandler.removeMessages(0);
                    routeKey = null;
                    routeAdapter.setData(transits, null);
                    return;
                }
                // A 409 status ends polling the same way as ETA status 1.
                if (busEtaDetailAPIResponse != null && busEtaDetailAPIResponse.status == 409) {
                    pollHandler.removeMessages(0);
                    routeKey = null;
                    routeAdapter.setData(transits, null);
                    return;
                }
                if (busEtaDetailAPIResponse != null && busEtaDetailAPIResponse.status == 200 &&
                        busEtaDetailAPIResponse.result != null && busEtaDetailAPIResponse.result.getLineList() != null &&
                        busEtaDetailAPIResponse.result.getLineList().size() > 0) {
                    // When in the background, the list is not redrawn, but routeKey is still
                    // rebuilt from the same transits.
                    if (!isInBackground()) {
                        routeAdapter.setData(transits, busEtaDetailAPIResponse.result.getLineList());
                    }
                    routeKey = TransitLineUtils.Companion.buildRouteKey(transits);
                }

                // This also runs for 200 responses without lines and for error statuses other than
                // 409, so these keep polling. When the fragment is in the background nothing is
                // scheduled, and onResume or refreshTransitState must start the loop again.
                if (!isInBackground()) {
                    // 停止之前的消息
                    pollHandler.removeMessages(0);
                    // 5s轮询
                    pollHandler.sendEmptyMessageDelayed(0, 5000L);
                }
            }
        });

        // 路线规划接口结果
        transitViewModel.getRoutes().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onRoutesChanged((APIResponse<List<TransitRoute>>) o);
            }

            public void onRoutesChanged(@Nullable APIResponse<List<TransitRoute>> listAPIResponse) {
                // A response counts as usable only with status 200, at least one route, and a
                // first transit plan with positive distance and duration; anything else takes the
                // error branch at the end.
                if (listAPIResponse != null && listAPIResponse.result != null
                        && listAPIResponse.result.size() > 0 && listAPIResponse.status == 200
                        && listAPIResponse.result.get(0) != null
                        && listAPIResponse.result.get(0).getTransits() != null
                        && listAPIResponse.result.get(0).getTransits().size() > 0
                        && listAPIResponse.result.get(0).getTransits().get(0) != null
                        && listAPIResponse.result.get(0).getTransits().get(0).getDistance() > 0
                        && listAPIResponse.result.get(0).getTransits().get(0).getDuration() > 0) {
                    if (listAPIResponse.result.get(0) != null && listAPIResponse.result.get(0).getTransits() == null) {
                        routeException.setVisibility(View.VISIBLE);
                        routeException.initView(605, 2);
                        routeParamReport(2, 0);
                        setTransitMapVisible(true);
                    } else {
                        // Success path: the history entry is saved before the results are drawn.
                        routeException.setVisibility(View.GONE);
                        MainRouteActivity mainRouteActivity = (MainRouteActivity) getActivity();
                        // Joins eight fields with "-->": origin and destination names, locations,
                        // POI ids of those locations, and start and destination POI sources.
                        String historyPoiKey = mainRouteActivity.getOriginName() + "-->" + mainRouteActivity.getDestinationName()
                                + "-->" + mainRouteActivity.getOriginLocation() + "-->"
                                + mainRouteActivity.getDestinationLocation() + "-->"
                                + mainRouteActivity.getPoiId(mainRouteActivity.getOriginLocation()) + "-->"
                                + mainRouteActivity.getPoiId(mainRouteActivity.getDestinationLocation()) + "-->"
                                + mainRouteActivity.getStartPoiSource() + "-->"
                                + mainRouteActivity.getDestinationPoiSource() ;
                        // The history list read here is passed to addAndRemoveHistoryPoi and then
                        // saved back under the same "transit" key.
                        List<String> list = MapPreferences.getInstance(getContext()).getHistory("transit");
                        addAndRemoveHistoryPoi(historyPoiKey, list, mainRouteActivity);
                        MapPreferences.getInstance(getContext()).saveHistory("transit", list);

                        // If drawing throws, the exception is printed and routeList and
                        // routeSource below are still updated.
                        try {
                            routeResults = listAPIResponse.result;
                            showRouteResults(listAPIResponse.result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        routeList = listAPIResponse.result;
                        routeSource = listAPIResponse.source;
                    }
                } else {
                    // A null response keeps code -1; otherwise the response status is shown by the
                    // error view.
                    int errorCode = -1;
                    if (listAPIResponse != null) {
                        errorCode = listAPIResponse.status;
                    }
                    // Every failure shows the error view, reports zero routes for route type 2,
                    // and switches to the transit map view.
                    routeException.setVisibility(View.VISIBLE);
                    routeException.initView(errorCode, 2);
                    routeParamReport(2, 0);
                    setTransitMapVisible(true);
                }
            }
        });

        // Opens detailLink, which the cross-route observer sets; the card is shown only when that
        // link is non-empty.
        transitDetailCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickReport("b_ditu_lgzifule_mc", null);
                MapNavigator.openTransitCardLink(mActivity, detailLink);
            }
        });

        // These observers are registered before any request is made, so the first responses are
        // not missed.
        observeRouteLinks();
        observeSubwayColors();
        // Banner results come back through onLoadSuccess and onLoadFailed, which this fragment
        // implements.
        transitPresenter = new BannerPresenter(this, transitViewModel, mActivity);
        // The base implementation's return value is not used; the view inflated here is returned.
        super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    /**
     * Puts five null transit entries and no ETA lines into the adapter. onCreateView and each new
     * search in updateRoute call it, so old plans are cleared before results arrive.
     */
    private void fillPlaceholders() {
        List<Transit> ts = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            ts.add(null);
        }

        routeAdapter.setData(ts, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports taxi-entry exposure only when the entry is already visible from an earlier
        // estimate.
        if (callTaxiContainer != null && callTaxiContainer.getVisibility() == View.VISIBLE) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("routetype", "2");
            params.put("tab_name", "公交");
            params.put("map-render", mActivity.getStatisticType());
            viewReport("b_ditu_ghg0n4qi_mv", params);
        }
        // Forces an immediate poll tick; messageCallback still checks routeKey and the end points,
        // so nothing is requested without an active plan.
        if (isVisible()) {
            pollHandler.removeMessages(0);
            pollHandler.sendEmptyMessage(0);
        }
        // The error-report entry is shown exactly when the route list container is not, and its
        // exposure is reported each time it is shown.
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
        HashMap<String, Object> params = new HashMap<>();
        params.put("routetype", "2");
        params.put("tab_name", "公交");
        params.put("mapsource", mMapSource);
        params.put("map-render", mActivity.getStatisticType());
        viewReport("b_ditu_dsvo76ll_mv", params);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On being shown, the taxi entry and feedback entry exposures are reported. Poll messages
        // are not restarted here.
        if (!hidden) {
            if (callTaxiContainer != null && callTaxiContainer.getVisibility() == View.VISIBLE) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("routetype", "2");
                params.put("tab_name", "公交");
                params.put("map-render", mActivity.getStatisticType());
                viewReport("b_ditu_ghg0n4qi_mv", params);
            }
            feedbackEntryReport();
        }

        // When hidden, pending poll ticks are dropped and the banner's animation is stopped.
        if (hidden) {
            pollHandler.removeMessages(0);
            bannerView.cancelAnimation();
            bannerView.onWindowFocusChanged(false);
        }
    }

    /**
     * 约车显示处理
     */
    @Override
    public void updateTaxiCost(TaxiState taxiState) {
        // The loading frame is hidden, and the taxi views are hidden before any checks, so every
        // early return leaves them hidden.
        setFishFrameVisible(false);
        // The estimate is stored before the finishing check, so showRouteResults can still use it
        // later.
        this.taxiState = taxiState;
        callTaxiContainer.setVisibility(View.GONE);
        taxiTotalOtherView.setVisibility(View.GONE);
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // The entry needs a valid estimate, a destination name and an origin location; a cost that
        // is empty or exactly "0" also keeps it hidden.
        if (taxiState.isValid() && !TextUtils.isEmpty(mActivity.getDestinationName()) && !TextUtils.isEmpty(mActivity.getOriginLocation())) {
            if (!TextUtils.isEmpty(taxiState.getCost()) && !taxiState.getCost().equals("0")) {
                String taxiText = ConfigManager.INSTANCE.getTaxiText();
                callTaxiContainer.setVisibility(View.VISIBLE);
                taxiTotalOtherView.setVisibility(View.VISIBLE);
                Picasso.with(getContext()).load("https://cdn.example/v1/BUCKET_ID/mapchannelres/taxi.png").transform(new RoundedCornerTransformation((int)getResources().getDimension(R.dimen.route_view_corner_radius))).d().into(taxiPicView);
                // The configured text is used only when it contains a %s slot for the cost;
                // otherwise the built-in string resource is used.
                if (!TextUtils.isEmpty(taxiText) && taxiText.contains("%s")) {
                    updateTaxiCostText(taxiText, taxiState.getCost());
                } else {
                    updateTaxiCostText(getString(R.string.transit_taxi_cost), taxiState.getCost());
                }
            } else {
                callTaxiContainer.setVisibility(View.GONE);
                taxiTotalOtherView.setVisibility(View.GONE);
            }
        } else {
            callTaxiContainer.setVisibility(View.GONE);
            taxiTotalOtherView.setVisibility(View.GONE);
        }
    }


    /**
     * 显示约车文案
     */
    private void updateTaxiCostText(String otherText, String cost) {
        // An empty template or cost hides both taxi views instead of showing a partial text.
        if (TextUtils.isEmpty(otherText) || TextUtils.isEmpty(cost)) {
            callTaxiContainer.setVisibility(View.GONE);
            taxiTotalOtherView.setVisibility(View.GONE);
            return;
        }
        taxiTitleView.setText(getString(R.string.call_taxi_transit));
        // Fills the cost into the template; for example "Taxi %s" with cost "28" gives "Taxi 28".
        String costText = String.format(otherText, cost);
        // The slot position in the template is also where the cost starts in the result; in the
        // example, index 5.
        int costItemIndex = otherText.indexOf("%s");
        SpannableString spannableString = new SpannableString(costText);
        AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan((int)getResources().getDimension(R.dimen.route_taxi_cost_textsize));
        // Enlarges only the cost characters; in the example the span covers indexes 5 to 7, which
        // is "28".
        spannableString.setSpan(textSizeSpan, costItemIndex, costItemIndex + cost.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        taxiTotalCostView.setText(spannableString);
    }

    /**
     * 更新路线数据
     */
    @Override
    public void updateRoute() {
        // Clearing routeKey first stops polling: pending ticks and late ETA responses for the
        // previous route are ignored.
        routeKey = null;
        setDetailCardVisible(false);
        // Old lines and markers, the link card and the error view are cleared so no state from the
        // previous route stays on screen.
        clearLineAndMarker();
        myLocationView.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        scrollContainer.setVisibility(View.VISIBLE);
        commonScrollContainer.setVisibility(View.GONE);
        routeException.setVisibility(View.GONE);

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Without both end points, the list is hidden and the map centers on the current location;
        // no request is made.
        if (TextUtils.isEmpty(startPoint) || TextUtils.isEmpty(endPoint)) {
            //未设置起终点 居中到定位点
            myLocationView.setVisibility(View.VISIBLE);
            refreshView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            scrollContainer.setVisibility(View.GONE);
            moveToPoiCenter();
        } else {
            //加载loading
            fillPlaceholders();
            setFishFrameVisible(true);
            callTaxiContainer.setVisibility(View.GONE);
            taxiTotalOtherView.setVisibility(View.GONE);
            // Network type 0 means no connection: the error view shows code -2 and an exposure for
            // it is reported.
            if (NetworkChecker.getNetworkType(getActivity()) == 0) {
                //无网络
                routeException.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                scrollContainer.setVisibility(View.GONE);
                routeException.initView(-2, 2);
                HashMap<String, Object> params = new HashMap<>();
                params.put("routetype", "2");
                params.put("tab_name", "公交");
                params.put("map-render", mActivity.getStatisticType());
                viewReport("b_ditu_oy4gsnl5_mv", params);
            } else {
                //搜索路线
                searchRoute();
            }
        }
    }

    @Override
    public void drawPolyline(int position) {
    }

    @Override
    public void searchRoute() {
        // Old results are cleared before the request; the response is handled by the getRoutes
        // observer.
        routeResults = new ArrayList<>();
        transitViewModel.requestRoutes(startPoint, endPoint,
            mActivity.getPdcId(startPoint), mActivity.getPdcId(endPoint),
            mActivity.getPoiId(startPoint), mActivity.getPoiId(endPoint),
                mActivity.getStartPoiSource(), mActivity.getDestinationPoiSource(),
                MapShowTypeUtils.convert(mMapShowType), getLifecycle());
    }

    @Override
    public void getRouteBounds(int position) {
    }

    @Override
    public void bubbleReport(int mapType, int bubbleType) {
        // Map type 0 reports a bubble view with its marker type, type 1 reports a click, and any
        // other value reports nothing.
        if (mapType == 0) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("routetype", "2");
            params.put("markertype", "" + bubbleType);
            viewReport("b_ditu_xd5gafeq_mv", params);
        } else if (mapType == 1) {
            clickReport("b_ditu_xd5gafeq_mc", null);
        }
    }

    @Override
    public void updateBottomInfo(int position) {
    }

    @Override
    public void updateBottomInfo() {
    }

    @Override
    public void clearData() {
    }

    /**
     * 显示路线
     */
    private void showRouteResults(List<TransitRoute> transitRoutes) {
        // The route count is reported before the checks, including 0 for a null list.
        routeParamReport(2, transitRoutes != null ? transitRoutes.size() : 0);
        //设置adapter
        if (transitRoutes != null && transitRoutes.size() > 0 && transitRoutes.get(0).getTransits()
                != null) {
            // Needs a first route with a non-null transit list; otherwise the empty state with
            // location and refresh buttons is shown.
            recyclerView.setVisibility(View.VISIBLE);
            myLocationView.setVisibility(View.GONE);
            refreshView.setVisibility(View.GONE);
            scrollContainer.setVisibility(View.VISIBLE);
            commonScrollContainer.setVisibility(View.GONE);
            setFishFrameVisible(false);
            // The same rules as updateTaxiCost are applied to the stored estimate, so the entry
            // appears if the estimate arrived before the routes. Without a stored estimate, the
            // entry stays hidden.
            if (taxiState != null) {
                if (!taxiState.isValid() || TextUtils.isEmpty(mActivity.getDestinationName()) || TextUtils.isEmpty(mActivity.getOriginLocation())) {
                    callTaxiContainer.setVisibility(View.GONE);
                    taxiTotalOtherView.setVisibility(View.GONE);
                } else {
                    if (!TextUtils.isEmpty(taxiState.getCost()) && !taxiState.getCost().equals("0")) {
                        String taxiText = ConfigManager.INSTANCE.getTaxiText();
                        callTaxiContainer.setVisibility(View.VISIBLE);
                        taxiTotalOtherView.setVisibility(View.VISIBLE);
                        Picasso.with(getContext()).load("https://cdn.example/v1/BUCKET_ID/mapchannelres/taxi.png").transform(new RoundedCornerTransformation((int)getResources().getDimension(R.dimen.route_view_corner_radius)))
                                .d().into(taxiPicView);
                        if (!TextUtils.isEmpty(taxiText) && taxiText.contains("%s")) {
                            updateTaxiCostText(taxiText, taxiState.getCost());
                        } else {
                            updateTaxiCostText(getString(R.string.transit_taxi_cost), taxiState.getCost());
                        }
                    } else {
                        callTaxiContainer.setVisibility(View.GONE);
                        taxiTotalOtherView.setVisibility(View.GONE);
                    }
                }
            } else {
                callTaxiContainer.setVisibility(View.GONE);
                taxiTotalOtherView.setVisibility(View.GONE);
            }
            // Only the first route result feeds the list, the colors and the polling; the other
            // results are used only through routeList.
            selectedRoute = transitRoutes.get(0);
            transits = transitRoutes.get(0).getTransits();
            // Polling does not start here: refreshTransitState runs only after the subway colors
            // are settled in loadRouteSubwayColors or its observer.
            loadRouteSubwayColors(transitRoutes.get(0));
            // 下发了模版 拉接口获取bannerlist
            if (onOffData != null && onOffData.getBanners() != null && (onOffData.getBanners().getTransitlist() == 1 || onOffData.getBanners().getTransitlist() == 2) &&
                 transitPresenter != null) {
                // Banners are requested only when the switch value is 1 or 2 and the presenter
                // exists.
                transitPresenter.setType(0);
                transitPresenter.loadBanners(startPoint, endPoint);
            }
            // With results shown, the transit map view is turned off; the failure paths turn it
            // on.
            setTransitMapVisible(false);
        } else {
            recyclerView.setVisibility(View.GONE);
            scrollContainer.setVisibility(View.GONE);
            myLocationView.setVisibility(View.VISIBLE);
            refreshView.setVisibility(View.VISIBLE);
            setTransitMapVisible(true);
        }
    }

    @Override
    public void updateRouteInfo() {
    }

    /**
     * 公交地图视图显示
     */
    private void setTransitMapVisible(boolean visible) {
        // Skipped while the host is missing or finishing.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        mActivity.transitMapViewShow(visible);
    }

    /**
     * Redraws the list without ETA lines, rebuilds routeKey and starts an immediate poll tick, and
     * asks for cross-route data when the transits need it. routeKey must be built before the
     * message is sent, because messageCallback returns early on an empty key.
     */
    private void refreshTransitState() {
        if (routeAdapter != null) {
            // Old live lines are dropped until the first ETA response redraws them.
            routeAdapter.setData(transits, null);
        }
        routeKey = TransitLineUtils.Companion.buildRouteKey(transits);
        pollHandler.removeMessages(0);
        pollHandler.sendEmptyMessage(0);
        if (TransitLineUtils.Companion.needCrossRoute(transits)) {
            requestCrossMapRoute(mActivity.getOriginLocation(), mActivity.getDestinationLocation());
        }
    }

    @Override
    public void addRouteInfoItem(List<CollisionDetector > mRouteInfoItemList) {

    }

    @Override
    public void updateRoute(int resultIndex) {
    }

    @Override
    public void updateRoute(int resultIndex, boolean ignoreState) {
    }

    @Override
    public void bicycleValidChanged(boolean valid) {
    }

    @Override
    public void onOtherNavigationClicked() {
        // Passes tab type 2 so the host lists other map apps for the transit route.
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((MainRouteActivity) getActivity()).showOtherMapList(2);
        }
    }

    @Override
    public void onStop() {
        // Stopping drops pending ticks so no ETA request runs while stopped; onResume starts a new
        // tick.
        super.onStop();
        if (pollHandler != null) {
            pollHandler.removeMessages(0);
        }
    }

    @Override
    public void onDestroy() {
        // Pending ticks and the banner animation are cancelled so neither runs after the fragment
        // is gone.
        super.onDestroy();
        if (pollHandler != null) {
            pollHandler.removeMessages(0);
        }

        if (bannerView != null) {
            bannerView.cancelAnimation();
        }
    }

    /**
     * 请求跨站路线信息
     */
    private void requestCrossMapRoute(String startPoint, String endPoint) {
        // The parameters shadow the start and end fields; refreshTransitState passes the host's
        // origin and destination locations. With no network nothing is requested, so the card
        // stays hidden.
        if (NetworkChecker.getNetworkType(getContext()) == 0) {
            return;
        }
        transitViewModel.requestCad(startPoint, endPoint, "mtcross_map", getLifecycle());
    }

    /**
     * Handles cross-route link data: only the first link is used, and a non-empty one shows the
     * detail card.
     */
    private void observeRouteLinks() {
        transitViewModel.getCad().observe(this, new Observer() {

            @Override
            public void onChanged(@Nullable Object o) {
                onLinksChanged((BusCardsModel) o);
            }

            public void onLinksChanged(@Nullable BusCardsModel linkModels) {
                // When there are no links, detailLink becomes null but the card's visibility is
                // not changed here; updateRoute hides the card for each new search.
                if (linkModels != null && linkModels.getLinks() != null && linkModels.getLinks().length > 0) {
                    LinkModel link = linkModels.getLinks()[0];
                    if (link != null && !TextUtils.isEmpty(link.getLink())) {
                        detailLink = link.getLink();
                        setDetailCardVisible(true);
                    }
                } else {
                    detailLink = null;
                }
            }
        });
    }

    /**
     * Each time the card is shown, its exposure is reported, and it can be shown more than once
     * per search.
     */
    public void setDetailCardVisible(boolean visible) {
        if (visible) {
            viewReport("b_ditu_lgzifule_mv", null);
        }
        transitDetailCard.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Handles the subway color response: the colors are attached to the selected route and the
     * adapter, then polling starts.
     */
    private void observeSubwayColors() {
        transitViewModel.getSubwayColors().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onSubwayColorsChanged((List<SubwayColorModel>) o);
            }

            public void onSubwayColorsChanged(@Nullable List<SubwayColorModel> list) {
                // The same map is given to both the selected route and the adapter, so the list
                // and the route agree on line colors.
                HashMap<String, SubwayColorModel> colorModelMap = LineColorUtils.toColorMap(list);
                if (selectedRoute != null) {
                    selectedRoute.setSubwayColors(colorModelMap);
                }
                if (routeAdapter != null) {
                    routeAdapter.setSubwayColors(colorModelMap);
                }
                // This is the normal point where polling starts when the route has subway lines.
                refreshTransitState();
            }
        });
    }

    /**
     * Loads line colors for the route's subway lines, or clears the colors when there are none.
     * Each branch ends in refreshTransitState, either at once or through the color observer.
     */
    private void loadRouteSubwayColors(TransitRoute route) {
        String params = LineColorUtils.getSubwayLineParams(route);
        // No subway line parameters means no request; colors are cleared and polling starts at
        // once.
        if (TextUtils.isEmpty(params)) {
            route.setSubwayColors(null);
            if (routeAdapter != null) {
                routeAdapter.setSubwayColors(null);
            }
            refreshTransitState();
        } else {
            // The response arrives through getSubwayColors, whose observer finishes the setup.
            transitViewModel.requestSubwayColors(params, getLifecycle());
        }
    }

    /**
     * Shows loaded banners according to the banner switch, reports the banner exposure and scrolls
     * the list back to the top.
     */
    @Override
    public void onLoadSuccess(List<BannerItem> items) {
        List<BannerItem> banners = new ArrayList<>();
        // Switch value 1 shows only the first loaded banner. Value 2 shows all loaded banners.
        if (onOffData != null && onOffData.getBanners() != null && onOffData.getBanners().getTransitlist() == 1) {
            banners.add(items.get(0));
        } else if (onOffData != null && onOffData.getBanners() != null && onOffData.getBanners().getTransitlist() == 2) {
            banners.addAll(items);
        }
        // The exposure is reported even when the switch leaves the banner list empty.
        RouteStatistics.INSTANCE.reportView(mMapSource, "b_ditu_0fkq43mv_mv", "c_ditu_vjhh2opz", null);
        // The animated show runs only when the banner is not already visible.
        if (bannerView.getVisibility() != View.VISIBLE) {
            bannerView.setAnimVisibility(View.VISIBLE);
        }
        // Each tap reports a click and opens the item's jump URL through the host activity.
        bannerView.setItems(banners, new UnityBannerView.OnItemClickListener() {
            @Override
            public void onItemClick(BannerItem item, int position) {
                RouteStatistics.INSTANCE.reportClick(mMapSource, "b_ditu_0fkq43mv_mc", "c_ditu_vjhh2opz", null);
                MapNavigator.openBannerLink(mActivity, item.getJumpUrl());
            }
        });
        // Adding or removing the banner changes the content height, so the container scrolls back
        // to the top to keep the first plan in view.
        scrollContainer.fullScroll(View.FOCUS_UP);
    }

    @Override
    public void onLoadFailed() {
        // The animated hide runs only when the banner is not already gone.
        if (bannerView.getVisibility() != View.GONE) {
            bannerView.setAnimVisibility(View.GONE);
        }
        scrollContainer.fullScroll(View.FOCUS_UP);
    }
}
