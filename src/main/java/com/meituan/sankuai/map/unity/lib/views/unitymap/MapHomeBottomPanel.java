/*
 * Hosts the map home screen's bottom panel: a row of travel-mode tabs above a card of frequent
 * places (home, company and other saved addresses). It inflates both child views once, registers
 * itself as their click listener, and turns each click into either a callback to the outer
 * PanelListener or a new screen started from the host fragment's activity. Callers must supply the
 * fragment and source strings through setPanelParams, and the mode through setMode, before clicks
 * that open search or settings. Every handled click is also reported through PageTracker2 with the
 * current mode and whether home and company are set.
 */
package com.meituan.sankuai.map.unity.lib.views.unitymap;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;

import com.google.gson.Gson;
import com.meituan.passport.UserCenter;
import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.models.base.HomePageCity;
import com.meituan.sankuai.map.unity.lib.models.base.SearchParamModel;
import com.meituan.sankuai.map.unity.lib.models.poi.POI;
import com.meituan.sankuai.map.unity.lib.modules.search.model.SearchAddressResult;
import com.meituan.sankuai.map.unity.lib.modules.search.model.SearchExtra;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.Address;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.TrafficSegment;
import com.meituan.sankuai.map.unity.lib.statistics.PageTracker2;
import com.meituan.sankuai.map.unity.lib.utils.HomeCityProvider;
import com.meituan.sankuai.map.unity.lib.utils.MapNavigator;

import java.util.HashMap;
import java.util.List;

public class MapHomeBottomPanel extends ConstraintLayout {

    /**
     * Callback to the owner. onPoiSelected receives a POI built from a chosen address;
     * onPoiSelectedWithSource is used by tab clicks, with a null POI and the tab's mode string as
     * source.
     */
    public interface PanelListener {
        void onPoiSelected(POI poi);

        void onPoiSelectedWithSource(POI poi, String source);
    }

    private MapTabCardView tabCardView;
    private MapAlwaysGoCardView alwaysGoCardView;
    private Fragment fragment;
    private Location location;
    /**
     * Current travel mode key, changed only by setMode; read for the tracking tab label, the
     * settings intent and the search page. Tab clicks do not update it.
     */
    protected String mode;
    private String mapSource;
    private String sourcePage;
    private PanelListener panelListener;

    public MapHomeBottomPanel(Context context) {
        this(context, null);
    }

    public MapHomeBottomPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors chain here, so inflation and listener wiring happen once
     * whichever constructor the layout inflater uses.
     */
    public MapHomeBottomPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        // attachToRoot is true, so the inflated children become children of this panel and
        // findViewById below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.map_home_bottom_panel_layout, this, true);
        // 初始化 View 和 数据的绑定
        tabCardView = findViewById(R.id.map_tab_card_view);
        alwaysGoCardView = findViewById(R.id.map_always_go_card_view);
        tabCardView.setTabViewClickListener(tabClickListener);
        alwaysGoCardView.setOnAlwaysGoCardClickListener(alwaysGoClickListener);
    }

    /**
     * The fragment is later used for getActivity() to start search and settings screens, so this
     * must be called with an attached fragment before those clicks.
     */
    public void setPanelParams(Fragment fragment, Location me, String mapSource, String sourcePage) {
        this.location = me;
        this.mapSource = mapSource;
        this.fragment = fragment;
        this.sourcePage = sourcePage;
    }

    /**
     * Forwards the home name and its last traffic segments to the frequent-places card; does
     * nothing if the card was not found in the layout.
     */
    public void setRecentPois(String mHomePoiName, List<TrafficSegment> mLastHomeTrafficSegments) {
        if (alwaysGoCardView != null) {
            alwaysGoCardView.setHomeTraffic(mHomePoiName, mLastHomeTrafficSegments);
        }
    }

    /**
     * Same as setRecentPois but for the company entry of the card.
     */
    public void setRecentTrips(String mWorkPoiName, List<TrafficSegment> mLastWorkTrafficSegments) {
        if (alwaysGoCardView != null) {
            alwaysGoCardView.setCompanyTraffic(mWorkPoiName, mLastWorkTrafficSegments);
        }
    }

    public void setHomeAddress(String homePoi) {
        if (alwaysGoCardView != null) {
            alwaysGoCardView.setHomeName(homePoi);
        }
    }

    /**
     * Takes the full home Address, while setHomeAddress above only passes a display string.
     */
    public void setHomePoi(Address homePoi) {
        if (alwaysGoCardView != null) {
            alwaysGoCardView.setHomeAddress(homePoi);
        }
    }

    public void setCompanyAddress(String companyPoiAddress) {
        if (alwaysGoCardView != null) {
            alwaysGoCardView.setCompanyName(companyPoiAddress);
        }
    }

    public void setCompanyPoi(Address companyPoi) {
        if (alwaysGoCardView != null) {
            alwaysGoCardView.setCompanyAddress(companyPoi);
        }
    }

    public void setRecentList(@Nullable List<Address> pois) {
        if (alwaysGoCardView != null) {
            alwaysGoCardView.setUsualAddresses(pois);
        }
    }
    /**
     * 顶部 Tab 事件监听
     */
    private MapTabCardView.TabClickListener tabClickListener = new MapTabCardView.TabClickListener() {
        @Override
        public void onTabSelected(String mode) {
            // The tab's mode goes out as the source argument; the panel's own mode field stays
            // unchanged until setMode is called.
            if (panelListener != null) {
                panelListener.onPoiSelectedWithSource(null, mode);
            }
            // Tab clicks are reported with the same event id and position "1" as a home selection,
            // carrying the card's current home address.
            trackClick("b_ditu_rdzbw4vu_mc", "1", alwaysGoCardView.getHomeAddress());
        }
    };

    /**
     * 常用地址卡片事件监听
     */
    private MapAlwaysGoCardView.AlwaysGoCardClickListener alwaysGoClickListener = new MapAlwaysGoCardView.AlwaysGoCardClickListener() {
        @Override
        public void onHomeLayoutClick(boolean isSelect, Address address) {
            // A selected home with an address becomes a POI for the owner; otherwise the user is
            // sent to search with type 3 (home hint) and request code 1002, tracked under a
            // different event id with no address.
            if (isSelect && address != null) {
                if (panelListener != null) {
                    POI poi = address.toPoi();
                    poi.setPoiFromType("常用地址");
                    panelListener.onPoiSelected(poi);
                }
                trackClick("b_ditu_rdzbw4vu_mc", "1", address);
            } else {
                openSearch("select_origin_dest", 3, 1002);
                trackClick("b_ditu_cuhehysn_mc", "1", null);
            }
        }

        @Override
        public void onCompanyLayoutClick(boolean isSelect, Address address) {
            // Mirrors the home branch with position "2", search type 4 (company hint) and request
            // code 1003.
            if (isSelect && address != null) {
                if (panelListener != null) {
                    POI poi = address.toPoi();
                    poi.setPoiFromType("常用地址");
                    panelListener.onPoiSelected(poi);
                }
                trackClick("b_ditu_rdzbw4vu_mc", "2", address);
            } else {
                openSearch("select_origin_dest", 4, 1003);
                trackClick("b_ditu_cuhehysn_mc", "2", null);
            }
        }

        @Override
        public void onSettingsClick(Address homeAddress, Address companyAddress, List<Address> addresses) {
            // Any exception while building the result or starting the settings screen is only
            // printed, so the click then does nothing and is not tracked.
            try {
                SearchAddressResult result = SearchAddressResult.create(homeAddress, companyAddress, addresses);
                openFrequentPlaceSetting(result);
                PageTracker2.trackFrequentPlaceSettingClick(sourcePage, mapSource, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUsualAddressClick(Address address) {
            // Unlike home and company, a missing listener or address here skips both the callback
            // and the tracking.
            if (panelListener != null && address != null) {
                POI poi = address.toPoi();
                poi.setPoiFromType("常用地址");
                panelListener.onPoiSelected(poi);
                trackClick("b_ditu_rdzbw4vu_mc", "3", address);
            }
        }
    };

    /**
     * Builds the tracking map for one click. Example: mode "walking", home set, company not,
     * address null gives tab name "步行", setting_home "1", setting_work "0" and no address_source
     * key.
     */
    public void trackClick(String local, String pos, @Nullable Address address) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("mapsource", mapSource);
        map.put(PageTracker2.KEY_TAB_NAME, getModeLabel(mode));
        map.put("commute_target", pos);
        map.put("setting_home", alwaysGoCardView != null && alwaysGoCardView.isHomeSet() ? "1" : "0");
        map.put("setting_work", alwaysGoCardView != null && alwaysGoCardView.isCompanySet() ? "1" : "0");
        if (address != null) {
            map.put("address_source", address.getSource());
        }
        PageTracker2.reportClick(sourcePage, local, "c_ditu_d0w27wb0", map);
    }

    // 打开常用地址设置页面
    private void openFrequentPlaceSetting(SearchAddressResult data) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://www.app-host.example/mrn?mrn_biz=map&mrn_entry=map-frequent-place-setting&mrn_component=map-frequent-place-setting"));
        intent.setPackage(fragment.getActivity().getPackageName());
        boolean res = UserCenter.getInstance(getContext()).isLogin();
        intent.putExtra("isLogin", res ? "1" : "0");
        // User id and token are added only for a logged-in user; isLogin is sent as "1" or "0"
        // either way.
        if (res) {
            intent.putExtra("userid", UserCenter.getInstance(getContext()).getUserId());
            intent.putExtra("token", UserCenter.getInstance(getContext()).getToken());
        }
        // Coordinates and city name come from HomeCityProvider's city, not from the location
        // passed to setPanelParams.
        HomePageCity city = HomeCityProvider.getCity();
        intent.putExtra("show_loc", "1");
        intent.putExtra("show_mapsel", "1");
        intent.putExtra("show_history", "1");
        intent.putExtra("latitude", String.valueOf(city.getLat()));
        intent.putExtra("longitude", String.valueOf(city.getLng()));
        intent.putExtra("city_name", city.getCityName());
        intent.putExtra("mode", mode);
        intent.putExtra("mapsource", mapSource);
        Gson gson = new Gson();
        // The current home, company and usual addresses travel as JSON so the settings page can
        // show them.
        intent.putExtra("data", gson.toJson(data));
        SearchExtra extra = new SearchExtra();
        extra.tab_name = mode;
        intent.putExtra("extra", gson.toJson(extra));
        fragment.getActivity().startActivityForResult(intent, 1004);
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * Returning true tells the parent every touch was handled, so it is not passed on to views
     * beneath the panel, while children still receive it through super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        super.dispatchTouchEvent(ev);
        return true;
    }

    public void setPanelListener(PanelListener panelListener) {
        this.panelListener = panelListener;
    }

    /**
     * Maps the mode keys, the same ones MapTabCardView sends, to Chinese tab labels for tracking;
     * null, empty or unknown keys give "". Example: "transit" gives "公交".
     */
    private String getModeLabel(String mode) {
        if (TextUtils.isEmpty(mode)) {
            return "";
        }
        switch (mode) {
            case "taxi":
                return "打车";
            case "driving":
                return "驾车";
            case "transit":
                return "公交";
            case "riding":
                return "骑行";
            case "walking":
                return "步行";
            default:
                return "";
        }
    }

    /**
     * Chooses a hint from type (3 home, 4 company, otherwise empty). Both callers shown pass
     * "select_origin_dest", so the URI branch runs, and the start and end params are only used by
     * the other branch.
     */
    private void openSearch(String action, int type, int requestCode) {
        String hint = "";
        if (type == 3) {
            hint = getContext().getString(R.string.unity_input_home_address);
        } else if (type == 4) {
            hint = getContext().getString(R.string.unity_input_company_address);
        }
        SearchParamModel startParam = new SearchParamModel(0.0, 0.0, "", "", "", "", hint);
        SearchParamModel endParam = new SearchParamModel(0.0, 0.0, "", "", "", "", "");
        String mode = this.mode;
        if ("select_origin_dest".equals(action)) {
            HomePageCity city = HomeCityProvider.getCity();
            // The search URI carries the home city's coordinates and name plus the type, so the
            // search page knows which frequent place is being set.
            Uri.Builder builder = MapNavigator.buildSearchUri("mthome", action, "0", 1, 1, 1, type, city.getLat(), city.getLng(), city.getCityName());
            MapNavigator.openUri(fragment.getActivity(), 0, Uri.parse(builder.build().toString()), requestCode);
        } else {
            MapNavigator.openSearchPage(fragment.getActivity(), null, 0, mapSource, action, startParam, endParam, type, mode, requestCode);
        }
    }
}
