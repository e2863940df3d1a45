/*
 * Runs a travel-mode map screen in one of two layouts, chosen by the launching link's "pagetype"
 * parameter. An empty value builds a tab bar, and each tab selection swaps a business fragment
 * over a shared map fragment. Any other value shows a single home-page fragment under a search
 * bar. Each fragment is added once with its channel key as tag and afterwards only hidden and
 * shown, and mCurrentFragment tracks the visible one. Usual addresses flow from
 * AddressesViewModel's LiveData into the current fragment and can open a permission dialog whose
 * answer goes back to the view model. The taxi tab gets a rewritten URL, enter and leave messages
 * published to its web fragment, and activity results while it is visible.
 */
package com.meituan.sankuai.map.unity.lib.modules.travelmodel;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meituan.android.base.util.UriUtils;
import com.meituan.passport.UserCenter;
import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.base.BaseActivity;
import com.meituan.sankuai.map.unity.lib.base.ConfigManager;
import com.meituan.sankuai.map.unity.lib.base.MapFragment;
import com.meituan.sankuai.map.unity.lib.common.Constants;
import com.meituan.sankuai.map.unity.lib.common.DataCenter;
import com.meituan.sankuai.map.unity.lib.common.MockLocationConstants;
import com.meituan.sankuai.map.unity.lib.common.CommonConfig;
import com.meituan.sankuai.map.unity.lib.dialog.PermissionRequestDialog;
import com.meituan.sankuai.map.unity.lib.interfaces.bizinterface.IMapChannelModule;
import com.meituan.sankuai.map.unity.lib.manager.ChannelResourceManager;
import com.meituan.sankuai.map.unity.lib.manager.MrnPreloadManager;
import com.meituan.sankuai.map.unity.lib.models.base.SearchParamModel;
import com.meituan.sankuai.map.unity.lib.modules.route.viewmodel.RouteDataStore;
import com.meituan.sankuai.map.unity.lib.modules.search.model.MrnPoi;
import com.meituan.sankuai.map.unity.lib.modules.search.model.PoiResult2;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.bizcommon.BizCommonConfig;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.bizcommon.BusinessModuleFactory;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.bizcommon.MapChannelJsHandler;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.business.BaseTravelFragment;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.business.TravelHomePageFragment;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.TabListModel;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.StartEndInfo;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.view.MapTabView;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.viewmodel.AddressesViewModel;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.viewmodel.TravelViewModel;
import com.meituan.sankuai.map.unity.lib.modules.unitymap.viewmodel.DynamicSearchConfigViewModel;
import com.meituan.sankuai.map.unity.lib.network.response.AddressBundle;
import com.meituan.sankuai.map.unity.lib.network.response.AuthCondition;
import com.meituan.sankuai.map.unity.lib.preference.MapPreferences;
import com.meituan.sankuai.map.unity.lib.statistics.MapLogger;
import com.meituan.sankuai.map.unity.lib.statistics.PageTracker2;
import com.meituan.sankuai.map.unity.lib.utils.MapNavigator;
import com.meituan.sankuai.map.unity.lib.utils.ToastUtils;
import com.meituan.sankuai.map.unity.lib.utils.WindowHelper;
import com.meituan.sankuai.map.unity.lib.utils.HomeCityProvider;
import com.meituan.sankuai.map.unity.lib.utils.ViewUtils;
import com.meituan.sankuai.map.unity.lib.utils.LogUtils;
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils;
import com.meituan.sankuai.map.unity.lib.utils.NetworkStateUtils;
import com.meituan.sankuai.map.unity.lib.views.mapchanneltab.ChannelTab;
import com.meituan.sankuai.map.unity.lib.views.mapchanneltab.MapChannelTabSelectListener;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.MapView;
import com.sankuai.titans.base.TitansFragment;
import com.sankuai.titans.protocol.services.IContainerAdapter;
import com.sankuai.titans.protocol.services.IContainerProvider;

import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.Subscription;

public class TravelModelActivity extends BaseActivity implements View.OnClickListener, IContainerProvider {
    protected long locateCityId = -1;
    private ImageView feedBackImageView;
    private AddressesViewModel mAddressViewModel;
    private MapTabView mMapChannelTabLayout;
    /**
     * Last selected tab, null until the first selection; used for the re-selection guard, taxi
     * enter/leave detection, feedback and activity-result routing.
     */
    private ChannelTab currentTabItemModel;
    private MapFragment mMapFragment;
    /**
     * Lets initCameraCenterProportion apply only once; switchTo also sets it for the riding_mtbike
     * and taxi keys, which turns later calls into no-ops.
     */
    private boolean mCameraCenterProportionInited = false;
    /**
     * Created lazily by publishToWebView on its first call.
     */
    private MapChannelJsHandler jsHandler;

    /**
     * Business modules keyed by channel key; built only in tab mode by initOriginTravelPage, so it
     * stays null in home-page mode.
     */
    private Map<String, IMapChannelModule> modules;
    /**
     * Taken from the link's taxi_url parameter; if that is empty, switchTo fills it on the first
     * taxi tab from the tab's url or a fixed default.
     */
    private String taxiUrl = "";
    /**
     * Non-null while a feedback click is waiting for a login event; the null check in the feedback
     * listener keeps it to one subscription.
     */
    private Subscription mLoginSubscription;
    /**
     * Fragment currently shown in the container; switchToShow and switchTo hide it before showing
     * the next one, and address updates are pushed to it.
     */
    private Fragment mCurrentFragment;
    /**
     * Fragment tag for the home-page fragment in home-page mode.
     */
    public static final String TRAVEL_HOMEPAGE = "TravelHomepage";
    private View mTitleContainer;
    private View mTravelMenuEditContainer;
    private ImageView mBackIv;
    private TextView mEditSearchTv;
    /**
     * The view model's address LiveData, assigned in initView; onResume and switchToShow push its
     * current value again.
     */
    private MutableLiveData<AddressBundle> mUsualAddresses;
    private DynamicSearchConfigViewModel dynamicSearchConfigViewModel;
    /**
     * Stops a second permission dialog from stacking while one is open; cleared by either dialog
     * button.
     */
    private boolean mIsShowingPermissionDialog = false;
    /**
     * Set after the first tab-list result so the bundle preload and page tracking run at most
     * once.
     */
    private boolean isMrnPreload = false;
    /**
     * Cached from RouteDataStore's "is_show_mobike_flag" on each tab selection; switchTo reads it
     * to map an enabled "riding" tab to "riding_mtbike".
     */
    private boolean mIsShowMobike = false;
    /**
     * Set by parsingIntent from "pagetype"; empty means tab mode, anything else means home-page
     * mode.
     */
    private String mPageType = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        WindowHelper.setup(this);
        super.onCreate(savedInstanceState);
        ConfigManager.INSTANCE.init(this);
        ChannelResourceManager.getInstance().init();
        setContentView(R.layout.activity_travel_model);
        final View statusBarView = findViewById(R.id.status_bar);
        final ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
        layoutParams.height = DensityUtils.getStatusBarHeight(mContext);
        statusBarView.setLayoutParams(layoutParams);
        // Depends on mPageType being set by parsingIntent before this point; if it is still the
        // empty default, the white, visible status bar is chosen.
        if (TextUtils.isEmpty(mPageType)) {
            statusBarView.setBackgroundColor(getResources().getColor(R.color.white));
            statusBarView.setVisibility(View.VISIBLE);
        } else {
            statusBarView.setBackgroundColor(getResources().getColor(R.color.transparent));
            statusBarView.setVisibility(View.GONE);
        }
        // Observes the "main_route_select_tab" channel, bound to this activity's lifecycle, so
        // other code can select a tab by posting its key; in home-page mode the tab view is never
        // assigned, so posts are ignored.
        DataCenter.getInstance().with("main_route_select_tab", String.class)
                .observe(this, new Observer() {
                    @Override
                    public void onChanged(@Nullable Object o) {
                        onTabChanged((String) o);
                    }

                    public void onTabChanged(@Nullable String tabKey) {
                        if (mMapChannelTabLayout != null) {
                            mMapChannelTabLayout.setCheckedWithCallback(tabKey);
                        }
                    }
                });

    }

    @Override
    public void onResume() {
        mCid = "c_ditu_l3soir55";
        PageTracker2.trackPageView(pageInfoKey, mMapSource);
        super.onResume();
        // Pushes the latest address value again on each resume so the current fragment sees
        // changes made while in the background; a null value returns early inside
        // updateUsualAddresses.
        updateUsualAddresses(mUsualAddresses.getValue());
        MapLogger.StatisticsLogger.log("TravelModelActivity: current map source is " + getMapSource());
    }

    /**
     * Wires the title bar's back and feedback buttons, and caches the search-bar views that
     * initTravelHomepage and initOriginTravelPage show or hide.
     */
    private void initTitle() {
        findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        feedBackImageView = findViewById(R.id.travel_mode_feedback);
        feedBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Feedback needs a logged-in user: when logged out, login is started and a
                // one-shot observer opens feedback once the login event arrives; tracking still
                // fires on every click once a tab is selected.
                if (!UserCenter.getInstance(mContext.getApplicationContext()).isLogin()) {
                    UserCenter.getInstance(mContext.getApplicationContext()).startLoginActivity(mContext);
                    if (null == mLoginSubscription) {
                        addLoginObserver();
                    }
                } else {
                    MapNavigator.openFeedback(mContext, String.valueOf(getCurrentLocationCityId()), mMapSource, currentTabItemModel);
                }
                if (currentTabItemModel != null) {
                    PageTracker2.trackFeedbackClick(pageInfoKey, currentTabItemModel.title, mMapSource);
                }
            }
        });

        mTitleContainer = findViewById(R.id.title_container);
        mTravelMenuEditContainer = findViewById(R.id.ly_travel_menu_edit);
        // Places the search bar directly under the status bar, whose height onCreate also used for
        // the status bar spacer.
        mTravelMenuEditContainer.setY(DensityUtils.getStatusBarHeight(mContext));
        mBackIv = findViewById(R.id.iv_return);
        mEditSearchTv = findViewById(R.id.travel_menu_edit);
    }

    @Override
    public void parsingIntent() {
        // Without a data URI every field keeps its default, so mPageType stays empty and the
        // screen opens in tab mode.
        if (getIntent() == null || getIntent().getData() == null) {
            return;
        }
        String tabSelectedKey = getIntent().getData().getQueryParameter("tabSelectedKey");
        mMapSource = getIntent().getData().getQueryParameter("mapsource");
        mPageType = getIntent().getData().getQueryParameter("pagetype");
        // The warning toast appears only when mapsource is missing and the network is available.
        if (TextUtils.isEmpty(mMapSource) && NetworkStateUtils.isNetworkAvailable(mContext)) {
            ToastUtils.showToast((Activity) mContext, "mapsource错误，请务必使用合法的mapsource，具体事宜请联系devuser01解决", true);
        }
        taxiUrl = getIntent().getData().getQueryParameter("taxi_url");
        // Overwrites a static shared setting, possibly with null when the parameter is absent.
        CommonConfig.groupTest = getIntent().getData().getQueryParameter("groupTest");
        // A non-empty key is saved to preferences; an empty one keeps whatever key was saved
        // earlier.
        if (!TextUtils.isEmpty(tabSelectedKey)) {
            MapPreferences.getInstance(getApplicationContext()).saveTabSelectedKey(tabSelectedKey);
        }

        //如果是首页来源，转到原来模式
        if ("maphome".equals(mPageType)) {
            // The forwarding link keeps the incoming mapsource and forces pagetype 0, then this
            // activity finishes.
            String buffer = "imapapp://www.mapapp.example/mapchannel?mapsource=" + mMapSource + "&pagetype=0";
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(buffer)));
            finish();
        }
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // initTitle must run first because both layout branches below use the views it caches.
        initTitle();
        mAddressViewModel = ViewModelProviders.of(this).get(AddressesViewModel.class);
        dynamicSearchConfigViewModel = ViewModelProviders.of(this).get(DynamicSearchConfigViewModel.class);
        mUsualAddresses = mAddressViewModel.addressesLiveData;
        mUsualAddresses.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onAddressesChanged((AddressBundle) o);
            }

            public void onAddressesChanged(@Nullable AddressBundle addressBundle) {
                updateUsualAddresses(addressBundle);
            }
        });
        TravelViewModel travelViewModel = ViewModelProviders.of(this).get(TravelViewModel.class);
        // The map fragment comes from the layout; auto-centering on the current location starts on
        // and is turned off by switchTo for the riding_mtbike and taxi keys.
        mMapFragment = (MapFragment) getSupportFragmentManager().findFragmentById(R.id.frag_travel_model_map);
        mMapFragment.setAutoMoveCurrentLocationToCenter(true);
        if (TextUtils.isEmpty(mPageType)) {
            initOriginTravelPage(travelViewModel);
        } else {
            initTravelHomepage();
        }
        // Refreshes the dynamic search config that gotoTravelModelSugActivity later reads for its
        // placeholder text and shortcut areas.
        dynamicSearchConfigViewModel.refreshConfig();
    }

    /**
     * Home-page mode: hides the tab title bar, shows the search bar, resets the map to a plain
     * location view and shows one fixed fragment.
     */
    private void initTravelHomepage() {
        mTitleContainer.setVisibility(View.GONE);
        mTravelMenuEditContainer.setVisibility(View.VISIBLE);
        mMapFragment.getMTMap().clear();
        mMapFragment.enableLocationMarker(true);
        mMapFragment.initMapUiSettings();
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ViewUtils.setCornerRadius(mBackIv, DensityUtils.dpToPx(getApplicationContext(), 15.0F));
        mEditSearchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoTravelModelSugActivity("select_route", 0, 1001);
                PageTracker2.trackClick(pageInfoKey, "b_ditu_b01rjv29_mc", "c_ditu_d0w27wb0", "", mMapSource);
            }
        });

        ChannelTab channelTab = new ChannelTab("", "1", 0, 0, 0);
        // No tab list exists in this mode, so addresses are loaded with a locally built
        // ChannelTab.
        mAddressViewModel.loadAddresses(this, channelTab);

        TravelHomePageFragment travelHomePageFragment = new TravelHomePageFragment();
        // mCurrentFragment is still null here, so nothing is hidden; the fragment is added under
        // the TRAVEL_HOMEPAGE tag.
        switchToShow(travelHomePageFragment, true, TRAVEL_HOMEPAGE);

        // Posting to the search bar's queue runs updateCameraCenter after layout; before layout
        // getSearchHeight, which reads the bar's bottom edge, returns 0.
        mTravelMenuEditContainer.post(new Runnable() {
            @Override
            public void run() {
                travelHomePageFragment.updateCameraCenter();
            }
        });
    }

    /**
     * jumpType picks the hint: 3 gives the home-address hint, 4 the company-address hint, 0 the
     * general search hint, and any other value leaves it empty; the start and end points are used
     * only outside the "select_route" action.
     */
    private void gotoTravelModelSugActivity(String action, int jumpType, int from) {

        String poiHint = "";
        if (jumpType == 3) {
            poiHint = getString(R.string.unity_input_home_address);
        } else if (jumpType == 4) {
            poiHint = getString(R.string.unity_input_company_address);
        } else if (jumpType == 0) {
            poiHint = getString(R.string.unity_travel_address_search);
        }

        SearchParamModel starPoint = new SearchParamModel(0.0, 0.0, "", "", "", "", poiHint);

        SearchParamModel endPoint = new SearchParamModel(0.0, 0.0, "", "", "", "", "");

        if ("select_route".equals(action)) {
            // The same timestamp is passed to registerResultReceiver and buildMapChannelUri, tying
            // the result broadcast to this launch.
            long timeClick = System.currentTimeMillis();
            BroadcastReceiver mResultReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The "data" extra is JSON parsed into PoiResult2; a null parse result ends
                    // the receiver without opening anything.
                    Bundle result = intent.getExtras();
                    String poiResultString = result.getString("data");
                    final PoiResult2 poiResult = new Gson().fromJson(poiResultString, PoiResult2.class);
                    if (poiResult == null) {
                        return;
                    }
                    MrnPoi routePoi = poiResult.data;

                    Intent intent1 = new Intent("android.intent.action.VIEW");
                    intent1.setFlags(268435456);
                    Uri.Builder uriBuilder = UriUtils.uriBuilder().appendPath("mapchannel").appendQueryParameter("mapsource", "mtmaphome");
                    // info_type 2 opens the channel with pagetype 2 and the name, coordinates and
                    // city name; any other type opens pagetype 1 with the POI id, coordinates,
                    // overseas 0 and stage 2.
                    if (2 == routePoi.getInfo_type()) {
                        uriBuilder.appendQueryParameter("pagetype", "2").appendQueryParameter("keyword", routePoi.getName()).appendQueryParameter("latitude", String.valueOf(routePoi.getLatitude())).appendQueryParameter("longitude", String.valueOf(routePoi.getLongitude())).appendQueryParameter("cityName", HomeCityProvider.getInstance().getCityName());
                    } else {
                        uriBuilder.appendQueryParameter("pagetype", "1").appendQueryParameter("poi_id", routePoi.getId()).appendQueryParameter("latitude", String.valueOf(routePoi.getLatitude())).appendQueryParameter("longitude", String.valueOf(routePoi.getLongitude())).appendQueryParameter("overseas", "0").appendQueryParameter("stage", "2");
                    }
                    intent1.setData(Uri.parse(uriBuilder.build().toString()));
                    context.startActivity(intent1);
                }
            };

            MapNavigator.registerResultReceiver((Activity) mContext, mResultReceiver, timeClick);
            // Nothing is launched when no current location is known.
            if (null != getCurrentLocation()) {
                SearchParamModel homePoint = new SearchParamModel();
                homePoint.latitude = getCurrentLocation().getLatitude();
                homePoint.longitude = getCurrentLocation().getLongitude();
                homePoint.cityName = HomeCityProvider.getInstance().getCityName();
                Uri.Builder builder = MapNavigator.buildMapChannelUri(getMapSource(), action, "2", homePoint, timeClick);
                // The placeholder comes from the dynamic config key "default_map_home", and the
                // history list passed along is empty.
                String defaultPlaceHolder = dynamicSearchConfigViewModel.getSearchAreaContent("default_map_home");
                MapNavigator.appendSearchParams(builder, new LinkedList<>(), defaultPlaceHolder, null);

                MapNavigator.appendShortcutAreas(builder, dynamicSearchConfigViewModel.getShortcutAreas());
                MapNavigator.startMapChannel(this, 0, Uri.parse(builder.build().toString()), from);
            }
        } else {
            // Any other action opens the search screen with the hint carried in the start point.
            MapNavigator.openSearch(this, null, 0, mMapSource, action, starPoint, endPoint, jumpType, "", from);
        }
    }

    /**
     * Tab mode: shows the tab bar, registers the tab-list and selection listeners, builds the
     * business modules and then requests the tabs for the current city and location.
     */
    private void initOriginTravelPage(final TravelViewModel travelViewModel) {
        mTitleContainer.setVisibility(View.VISIBLE);
        mTravelMenuEditContainer.setVisibility(View.GONE);
        mMapChannelTabLayout = (MapTabView) findViewById(R.id.map_channel_tabLayout);
        mMapChannelTabLayout.init(travelViewModel, TravelModelActivity.this, true);
        mMapChannelTabLayout.setOnGetResultListener(new MapTabView.OnGetResultListener() {
            @Override
            public void onResult(TabListModel tabListModel) {

                if (null != tabListModel) {
                    //控制意见反馈的显隐
                    feedBackImageView.setVisibility(tabListModel.feedbackOpen == 1 ? View.VISIBLE : View.GONE);
                }

                // The flag is set after the first result even when that result was null, so later
                // results skip both the preload and the page tracking.
                if (!isMrnPreload) {
                    MrnPreloadManager.preload(mContext, "rn_map_map-feedback-travel");
                    if (tabListModel != null) {
                        PageTracker2.trackPage(pageInfoKey, mMapSource, PageTracker2.buildTabTrack(tabListModel.tabSelectedKey, "b_group_hq33e63z_mv", tabListModel));
                    }
                }
                isMrnPreload = true;
            }
        });
        mMapChannelTabLayout.setTabSelectListener(new MapChannelTabSelectListener() {
            @Override
            public void onTabSelected(ChannelTab channelItem, int pos, boolean isFromClick) {
                // Map-dependent steps run only when the map is ready, but switchTo below still
                // runs when it is not.
                if (mMapFragment != null && mMapFragment.getMapView() != null && mMapFragment.getMapView().getMap() != null) {
                    // Selecting the current tab again returns early, skipping switchTo, the
                    // tracking and the update of currentTabItemModel; this guard applies only when
                    // the map is ready.
                    if (currentTabItemModel != null && channelItem != null && !TextUtils.isEmpty(currentTabItemModel.tabKey) && currentTabItemModel.tabKey.equals(channelItem.tabKey)) {
                        return;
                    }
                    // Moving from another tab into taxi publishes comeInTaxiTab, and moving from
                    // taxi to another tab publishes goOutTaxiTab; publishToWebView parses the
                    // string as a JSONObject, so a non-JSON string is only logged.
                    if (channelItem != null && TextUtils.equals("taxi", channelItem.tabKey)) {
                        //1.用户进入taxi tab
                        StartEndInfo info = new StartEndInfo();
                        info.type = "comeInTaxiTab";
                        info.message = "come to taxi tab";
                        publishToWebView(info.toString());

                    } else if (currentTabItemModel != null && TextUtils.equals("taxi", currentTabItemModel.tabKey)) {
                        //2.用户离开taxi tab
                        StartEndInfo info = new StartEndInfo();
                        info.type = "goOutTaxiTab";
                        info.message = "leave the taxi tab";
                        publishToWebView(info.toString());
                    }

                    // Only an Integer value updates the cached flag; a missing or non-Integer
                    // value keeps the previous one, and 1 means show.
                    if (RouteDataStore.getInstance().get("is_show_mobike_flag") != null && RouteDataStore.getInstance().get("is_show_mobike_flag") instanceof Integer) {
                        mIsShowMobike = ((Integer) RouteDataStore.getInstance().get("is_show_mobike_flag")).intValue() == 1;
                    }

                    // The key is rewritten on the tab object itself, so "riding_mtbike" carries
                    // into currentTabItemModel and into later comparisons.
                    if (channelItem != null && MockLocationConstants.MTBIKE_FLAG && "riding".equals(channelItem.tabKey)) {
                        channelItem.tabKey = "riding_mtbike";
                    }
                    // Because && binds tighter than ||, the mobike and enabled checks qualify only
                    // "riding": taxi and riding_mtbike always take this branch. Entering such a
                    // tab clears the map and hides the marker, scale control and padding; leaving
                    // one restores them, and other moves just keep the marker on.
                    if (channelItem != null && (TextUtils.equals("taxi", channelItem.tabKey) || TextUtils.equals("riding_mtbike", channelItem.tabKey) ||
                            TextUtils.equals("riding", channelItem.tabKey) && mIsShowMobike && channelItem.enabled)) {
                        mMapFragment.enableLocationMarker(false);
                        mMapFragment.getMTMap().clear();
                        mMapFragment.getMTMap().getUiSettings().setScaleControlsEnabled(false);
                        mMapFragment.getMTMap().setPadding(0, 0, 0, 0);
                    } else if (currentTabItemModel != null && (TextUtils.equals("taxi", currentTabItemModel.tabKey) || TextUtils.equals("riding_mtbike", currentTabItemModel.tabKey) ||
                            TextUtils.equals("riding", currentTabItemModel.tabKey) && mIsShowMobike && currentTabItemModel.enabled)) {
                        mMapFragment.getMTMap().clear();
                        mMapFragment.enableLocationMarker(true);
                        mMapFragment.initMapUiSettings();
                    } else {
                        mMapFragment.enableLocationMarker(true);
                    }
                }
                switchTo(channelItem);
                // Click tracking runs only when a tab was already selected, so the first selection
                // after the tabs load is not reported as a click.
                if (currentTabItemModel != null && channelItem != null) {

                    PageTracker2.trackGroupTabClick(pageInfoKey + "group", "b_group_hq33e63z_mc", channelItem.tabKey, mMapChannelTabLayout.getTabListModel(), mMapSource);
                    PageTracker2.trackMapTabClick(pageInfoKey + "ditu", "b_ditu_2wa0r0jh_mc", channelItem.tabKey, mMapChannelTabLayout.getTabListModel(), mMapSource);
                }
                // Updated last, so every comparison above still sees the previous tab.
                currentTabItemModel = channelItem;
            }
        });

        // Built before requestTabs because any resulting selection reaches switchTo, which looks
        // up modules by channel key.
        modules = new BusinessModuleFactory().createModules();

        mMapChannelTabLayout.requestTabs(getCurrentLocationCityId(), getCurrentLocation());
    }

    /**
     * Maps a tab to a channel key, then shows the cached fragment for that key or creates one from
     * its module. Example: tabKey "riding", enabled, mIsShowMobike true gives "riding_mtbike";
     * "riding" when disabled gives "riding_not_open".
     */
    public void switchTo(ChannelTab channelItem) {
        if (mContext == null || isFinishing()) {
            return;
        }
        String channelKey = channelItem.tabKey;
        FragmentManager manager = ((FragmentActivity) mContext).getSupportFragmentManager();
        // Addresses are reloaded for every tab switch, including switches back to a cached
        // fragment.
        mAddressViewModel.loadAddresses(this, channelItem);

        // 未开始使用
        if ("transit".equals(channelKey) && !channelItem.enabled) {
            channelKey = "transit_not_open";
        }
        if ("riding".equals(channelKey) && !channelItem.enabled) {
            channelKey = "riding_not_open";
        } else if ("riding".equals(channelKey) && channelItem.enabled && mIsShowMobike) {
            channelKey = "riding_mtbike";
        }

        MapLogger.StatisticsLogger.log("TravelModelActivity: current bizKey is " + channelKey);

        // These two keys turn off auto-centering for the rest of the activity and lock out
        // initCameraCenterProportion; nothing here turns either back on.
        if ("riding_mtbike".equals(channelKey) || "taxi".equals(channelKey)) {
            mMapFragment.setAutoMoveCurrentLocationToCenter(false);
            mCameraCenterProportionInited = true;
        }

        // The fragment tag is the derived channel key, which can differ from channelItem.tabKey,
        // for example "riding_not_open" against "riding".
        Fragment fromFragment = manager.findFragmentByTag(channelKey);

        if (fromFragment != null) {
            switchToShow(fromFragment, false, channelKey);
        } else {
            IMapChannelModule module = modules.get(channelKey);
            // An unknown key returns here and leaves the previous fragment visible.
            if (module == null) {
                return;
            }
            Fragment toFragment = module.getFragment();
            Bundle bundle = toFragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putString("mapsource", mMapSource);
            // A taxi URL from the link wins and is also copied into BizCommonConfig.taxiUrl;
            // otherwise the static is cleared and the tab's url, then a fixed default, is used.
            // Once chosen, taxiUrl stays set, so a later creation takes the copy branch.
            if ("taxi".equals(channelKey)) {
                if (TextUtils.isEmpty(taxiUrl)) {
                    BizCommonConfig.taxiUrl = "";
                    taxiUrl = channelItem.url;
                    if (TextUtils.isEmpty(taxiUrl)) {
                        taxiUrl = "https://taxi.mapapp.example/ent/dache/home";
                    }
                } else {
                    BizCommonConfig.taxiUrl = taxiUrl;
                }
                bundle.putString("taxi_url", replaceUriParameter(taxiUrl));
            }
            bundle.putString("title", channelItem.title);
            bundle.putString("tab_key", channelItem.tabKey);
            toFragment.setArguments(bundle);

            switchToShow(toFragment, true, channelKey);
        }
    }

    /**
     * Hides the current fragment, then adds the target under channelKey or shows it if already
     * added. executePendingTransactions makes the change take effect at once, so the address push
     * below reaches an attached fragment.
     */
    public void switchToShow(Fragment toFragment, boolean isAdd, String channelKey) {
        FragmentManager manager = ((FragmentActivity) mContext).getSupportFragmentManager();
        if (manager != null) {
            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            if (null != mCurrentFragment) {
                fragmentTransaction.hide(mCurrentFragment);
            }
            if (isAdd) {
                fragmentTransaction.add(R.id.frag_travel_model_container, toFragment, channelKey);
            } else {
                fragmentTransaction.show(toFragment);
            }
            fragmentTransaction.commitAllowingStateLoss();
            manager.executePendingTransactions();
        }

        mCurrentFragment = toFragment;
        updateUsualAddresses(mUsualAddresses.getValue());

        // The traffic layer is turned off whenever the taxi fragment is shown.
        if ("taxi".equals(channelKey) && getMTMap() != null) {
            getMTMap().setTrafficEnabled(false);
        }

    }

    /**
     * Bottom edge of the search bar in its parent's coordinates; 0 until the bar has been laid
     * out.
     */
    public int getSearchHeight() {
        return mTravelMenuEditContainer.getBottom();
    }

    /**
     * Rebuilds the URL with all query parameters except the four channel keys, then appends fixed
     * values for those keys. Example: "p?a=1&channelId=9" becomes
     * "p?a=1&channelId=201&mapEngineType=0&map_channel=aggregation_home&qcs_channel=" plus the
     * constant. A repeated name keeps only its first value.
     */
    private String replaceUriParameter(String preUrl) {
        Uri preUri = Uri.parse(preUrl);
        Uri uri = preUri.buildUpon().build();
        Set<String> names = uri.getQueryParameterNames();
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : names) {
            //将uri中预置的四个参数移除
            if ("channelId".equals(name) || "mapEngineType".equals(name) || "map_channel".equals(name) || "qcs_channel".equals(name)) {
                continue;
            }
            builder.appendQueryParameter(name, uri.getQueryParameter(name));
        }

        builder.appendQueryParameter("channelId", "201");
        builder.appendQueryParameter("mapEngineType", "0");
        builder.appendQueryParameter("map_channel", "aggregation_home");
        builder.appendQueryParameter("qcs_channel", Constants.QCSC_TRAVEL_HOME_MAP_CHANNEL_TAB);

        return builder.build().toString();
    }

    /**
     * 走kNB通道，发送publish消息给webview。
     * data是一个json格式的字符串。
     */
    private void publishToWebView(String data) {
        LogUtils.log("KNB-publishTOWebView: " + data);
        // The handler is created on first use and reused after that.
        if (jsHandler == null) {
            jsHandler = new MapChannelJsHandler();
        }
        // 此处的webview持有的是taxi的webviewfragment
        IMapChannelModule module = modules.get("taxi");
        // The message is dropped silently when there is no taxi module or its web fragment does
        // not exist yet.
        if (module != null && null != module.getTitansFragment()) {
            final TitansFragment fragment = module.getTitansFragment();
            try {
                JSONObject dataObj = new JSONObject(data);
                jsHandler.publish(fragment, dataObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Removing the mobike flag from the shared RouteDataStore keeps a later instance from
        // reading a stale value.
        super.onDestroy();
        unsubscribeLogin();
        RouteDataStore.getInstance().remove("is_show_mobike_flag");
    }

    @Override
    public void onClick(View v) {

    }

    public void onEventReport(String cid, String bid, String scid, Map<String, Object> val) {

    }

    public void onBusinessEventReport(String key, Map<String, Object> val) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the taxi fragment only while the taxi tab is current and its fragment is
        // visible; every other result goes to the address view model.
        if (currentTabItemModel != null
                && TextUtils.equals("taxi", currentTabItemModel.tabKey)
                && mCurrentFragment != null
                && mCurrentFragment.isVisible()) {
            mCurrentFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            mAddressViewModel.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded so the map fragment can react to the location
        // permission grant.
        mMapFragment.onPermissionsResult(requestCode, grantResults);
    }

    /**
     * This and the getters below delegate to the map fragment, so they are valid only after
     * initView has assigned mMapFragment.
     */
    public MTMap getMTMap() {
        return mMapFragment.getMTMap();
    }

    public MapView getMapView() {
        return mMapFragment.getMapView();
    }

    public Location getCurrentLocation() {
        return mMapFragment.getCurrentLocation();
    }

    public long getCurrentLocationCityId() {
        return mMapFragment.getCurrentLocationCityId();
    }

    public long getHomePageCityId() {
        return mMapFragment.getHomePageCityId();
    }

    public String getMapSource() {
        return mMapSource;
    }

    public String getPageInfoKey() {
        return pageInfoKey;
    }

    public String getCurrentTitleName() {
        // Returns an empty string before any tab has been selected.
        return currentTabItemModel == null ? "" : currentTabItemModel.title;
    }


    public boolean checkPermission() {
        return mMapFragment.checkLocationInfoEnable(true);
    }

    /**
     * Unlike switchToShow, this adds with a null tag, puts the change on the back stack, does not
     * execute it immediately and does not push addresses; popBackStack reverses it.
     */
    public void switchTo(Fragment fragment, boolean isAdd, Bundle bundle) {
        FragmentManager manager = ((FragmentActivity) mContext).getSupportFragmentManager();
        if (manager != null) {
            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            if (null != mCurrentFragment) {
                fragmentTransaction.hide(mCurrentFragment);
            }
            if (isAdd) {
                fragmentTransaction.add(R.id.frag_travel_model_container, fragment, null);
            } else {
                fragmentTransaction.show(fragment);
            }
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commitAllowingStateLoss();
        }

        mCurrentFragment = fragment;
    }

    public void popBackStack() {
        FragmentManager manager = ((FragmentActivity) mContext).getSupportFragmentManager();
        manager.popBackStack();
    }

    /**
     * Only meaningful in tab mode, where the tab view is assigned.
     */
    public void changeNavigationBar(boolean visible) {
        mMapChannelTabLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }

    /**
     * Adapter for the web container: fixed scheme, no title bar and "taxi_url" as the URL
     * parameter name, the same key switchTo puts into the taxi fragment's arguments.
     */
    @Override
    @NonNull
    @NotNull
    public IContainerAdapter getIContainerAdapter() {
        return new IContainerAdapter() {
            @Override
            public String scheme() {
                return "imapapp://www.mapapp.example/mapchannel/travelmode";
            }

            @Override
            public boolean showTitleBar() {
                return false;
            }

            @Override
            public String h5UrlParameterName() {
                return "taxi_url";
            }

            @Override
            public int getWebViewBackgroundColor(Context context) {
                // Falls back to 0, which is a fully transparent color, when the resource lookup
                // fails.
                try {
                    return getResources().getColor(R.color.transparent);
                } catch (NullPointerException | Resources.NotFoundException e) {
                    e.printStackTrace();
                }
                return 0;
            }
        };
    }

    /**
     * Only the first call reaches the map; later calls, or calls after switchTo locked the flag
     * for taxi or riding_mtbike, do nothing.
     */
    public void initCameraCenterProportion(float offsetRatioXAxis, float offsetRatioYAxis) {
        if (!mCameraCenterProportionInited) {
            getMTMap().setCameraCenterProportion(offsetRatioXAxis, offsetRatioYAxis);
            mCameraCenterProportionInited = true;
        }
    }

    /**
     * Passes the first home entry, the first company entry and the full common list to the current
     * fragment; a null or empty home or company list passes null instead. A null bundle does
     * nothing, and showAuthorition == 1 also asks for the permission dialog.
     */
    private void updateUsualAddresses(AddressBundle addresses) {
        if (addresses == null) {
            return;
        }

        final AuthCondition authCond = addresses.getCondition();
        if (authCond != null && authCond.isShowAuthorition() == 1) {
            showPermissionDialog(authCond.getTitle(), authCond.getText());
        }

        if (null != mCurrentFragment && mCurrentFragment instanceof BaseTravelFragment) {
            ((BaseTravelFragment) mCurrentFragment).updateRoute(
                    addresses.getHome() != null && addresses.getHome().size() > 0 ? addresses.getHome().get(0) : null,
                    addresses.getCompany() != null && addresses.getCompany().size() > 0 ? addresses.getCompany().get(0) : null,
                    addresses.getCommon()
            );
        }

        if (null != mCurrentFragment && mCurrentFragment instanceof TravelHomePageFragment) {
            ((TravelHomePageFragment) mCurrentFragment).setRoutes(
                    addresses.getHome() != null && addresses.getHome().size() > 0 ? addresses.getHome().get(0) : null,
                    addresses.getCompany() != null && addresses.getCompany().size() > 0 ? addresses.getCompany().get(0) : null,
                    addresses.getCommon()
            );
        }
    }

    /**
     * Shows at most one dialog at a time, with built-in title and text when the given ones are
     * empty. Confirm calls updateAddresses with 1 and cancel with 0; both clear the flag first.
     */
    private void showPermissionDialog(String title, String content) {
        if (mIsShowingPermissionDialog) {
            return;
        }
        final PermissionRequestDialog dialog = new PermissionRequestDialog(this);
        dialog.setTitle(TextUtils.isEmpty(title) ? "导入外卖地址" : title);
        dialog.setContent(TextUtils.isEmpty(content) ? "申请获取您在示例外卖的地址信息，该地址仅用在出行场景，同意后将为您：" : content);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIsShowingPermissionDialog = false;
                mAddressViewModel.updateAddresses(TravelModelActivity.this, 1, getLifecycle());
                PageTracker2.trackDialog(pageInfoKey, mMapSource, "1");
            }
        });

        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIsShowingPermissionDialog = false;
                mAddressViewModel.updateAddresses(TravelModelActivity.this, 0, getLifecycle());
                PageTracker2.trackDialog(pageInfoKey, mMapSource, "0");
            }
        });

        // When the lifecycle is below CREATED the dialog is not shown and the flag stays false, so
        // a later address push can try again.
        if (this.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            dialog.show();
            mIsShowingPermissionDialog = true;
            PageTracker2.trackDialogShow(pageInfoKey, mMapSource);
        }
    }

    /**
     * One-shot login observer on the main thread: a login-type event opens feedback for the
     * current tab, and any event or error ends the subscription.
     */
    private void addLoginObserver() {
        mLoginSubscription = UserCenter.getInstance(mContext.getApplicationContext()).loginEventObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
                //do nothing
            }

            @Override
            public void onError(Throwable throwable) {
                unsubscribeLogin();
            }

            @Override
            public void onNext(Object o) {
                handleLogin((UserCenter.LoginEvent) o);
            }

            private void handleLogin(UserCenter.LoginEvent value) {
                if (null != value && UserCenter.LoginEventType.login == value.type) {
                    MapNavigator.openFeedback(mContext, String.valueOf(getCurrentLocationCityId()), mMapSource, currentTabItemModel);
                }
                unsubscribeLogin();
            }

        });
    }

    /**
     * Clearing the field lets a later feedback click subscribe again; an exception from
     * unsubscribe is only printed.
     */
    private void unsubscribeLogin() {
        if (mLoginSubscription != null) {
            try {
                mLoginSubscription.unsubscribe();
                mLoginSubscription = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
