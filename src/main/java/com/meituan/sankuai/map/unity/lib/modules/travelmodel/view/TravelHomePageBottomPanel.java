/*
 * Shows the bottom panel of a travel home page: a one-row grid of five travel modes, home and
 * company shortcut rows, and up to three usual-address chips, plus entry points for setting these
 * places. The constructor inflates the layout and wires the views, and setInfo must supply the
 * fragment, map source and page tag before any tap opens another screen or reports tracking. The
 * host pushes data in through setHomeAddress, setCompanyAddress, setUsualAddresses and the traffic
 * and hint setters. Picks go back out through PanelListener, and the measured mode-list height
 * goes out through HeightListener. Per-row flags decide whether a tap selects the saved place or
 * opens search to set one.
 */
package com.meituan.sankuai.map.unity.lib.modules.travelmodel.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meituan.passport.UserCenter;
import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.interfaces.OnItemClickListener;
import com.meituan.sankuai.map.unity.lib.models.base.HomePageCity;
import com.meituan.sankuai.map.unity.lib.models.base.SearchParamModel;
import com.meituan.sankuai.map.unity.lib.models.poi.POI;
import com.meituan.sankuai.map.unity.lib.modules.route.adapter.OnRouteItemClickListener;
import com.meituan.sankuai.map.unity.lib.modules.search.model.SearchAddressResult;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.adapter.TravelModeAdapter;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.Address;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.TrafficSegment;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.TravelModeItem;
import com.meituan.sankuai.map.unity.lib.statistics.PageTracker2;
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils;
import com.meituan.sankuai.map.unity.lib.utils.HomeCityProvider;
import com.meituan.sankuai.map.unity.lib.utils.MapNavigator;
import com.meituan.sankuai.map.unity.lib.views.feedbackadapter.listener.FeedbackItemListener;
import com.meituan.sankuai.map.unity.lib.views.recyclerview.RecyclerViewHelper;
import com.meituan.sankuai.map.unity.lib.modules.search.model.FrequentPlaceExtra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handles taps itself through onClick for the two setting entries and the home and company rows;
 * the mode grid and usual-address chips use their own adapter listeners.
 */
public class TravelHomePageBottomPanel extends ConstraintLayout implements View.OnClickListener {

    /**
     * The four mode arrays are parallel by index, and each holds five entries. Grid position i
     * builds its item from TRAVEL_MODE_NAMES[i], MODE_ICONS[i] and MODE_BACKGROUNDS[i], and
     * reports MODE_KEYS[i] on tap. Reordering one array without the others would send the wrong
     * mode key.
     */
    public final static int[] TRAVEL_MODE_NAMES = {
            R.string.unity_travel_mode_taxi, R.string.unity_travel_mode_driving,
            R.string.unity_travel_mode_transit, R.string.unity_travel_mode_ridding,
            R.string.unity_travel_mode_walking
    };

    /**
     * Mode keys passed to PanelListener.onPoiSelected(null, key). They match the cases recognised
     * by modeLabel, so tracking gets a label for each.
     */
    public final static String[] MODE_KEYS = {"taxi", "driving", "transit", "riding", "walking"};
    public final static int[] MODE_ICONS = {
            R.drawable.ic_travel_homepage_item_taxi, R.drawable.ic_travel_homepage_item_driving,
            R.drawable.ic_travel_homepage_item_transit, R.drawable.ic_travel_homepage_item_ridding,
            R.drawable.ic_travel_homepage_item_walking
    };
    /**
     * Backgrounds are shared by pairs: taxi and driving use one drawable, transit and riding
     * another, and walking its own.
     */
    public final static int[] MODE_BACKGROUNDS = {
            R.drawable.bg_travel_homepage_driving, R.drawable.bg_travel_homepage_driving,
            R.drawable.bg_travel_homepage_transit, R.drawable.bg_travel_homepage_transit,
            R.drawable.bg_travel_homepage_walking
    };

    private String mapSource;
    private String pageTag;
    private Fragment fragment;
    private Location location;
    private Context context;

    private View alwaysGoView;
    RecyclerView modeRecycler;
    private LinearLayout usualAddressGroup;
    private TrafficInfoView homeTrafficView;
    private TrafficInfoView companyTrafficView;
    private ImageView homeImg;
    private ImageView companyImg;

    private RecyclerView usualAddressList;

    private ConstraintLayout homeLayout;
    private ConstraintLayout companyLayout;

    private TextView homeTitle;
    private TextView homeValue;
    private TextView companyTitle;
    private TextView companyValue;
    private TextView setting1;
    private TextView setting2;

    /**
     * Built in setupModeList. The mode click handler checks it is non-empty before reporting a
     * pick.
     */
    List<TravelModeItem> modeItems;

    /**
     * hasHome and hasCompany are true only while the row shows a named place or a traffic summary.
     * onClick reads them to choose between selecting the saved address and opening search to set
     * one.
     */
    private boolean hasCompany;
    private boolean hasHome;
    /**
     * Set once a traffic summary is shown. While true, setHomeAddress or setCompanyAddress with a
     * non-null address keeps the summary instead of resetting the row to a plain name.
     */
    private boolean homeTrafficSet;
    private boolean companyTrafficSet;

    /**
     * commonHeight is the shortcut area's height, measured with unspecified specs at construction.
     * listHeight is first a pre-layout measure of the mode list, then replaced after the first
     * real layout.
     */
    private int commonHeight = 0;
    private int listHeight = 0;

    protected String title;

    private Address homeAddress;
    private Address companyAddress;
    private List<Address> usualAddresses;

    private HeightListener heightListener;
    private PanelListener panelListener;
    private HistoryListener historyListener;
    FeedbackItemListener feedbackListener;

    /**
     * Mode key set by the host. It feeds tracking labels, the settings screen's tab name and the
     * search screen.
     */
    protected String mode;
    /**
     * Time of the last accepted mode tap in milliseconds. It is updated only when a tap passes the
     * 500 ms gap and a panel listener is set.
     */
    long lastClickTime;
    private UsualAddressAdapter usualAddressAdapter;

    public TravelHomePageBottomPanel(Context context) {
        this(context, null);
    }

    /**
     * The layout must be inflated into this view before initViews, because every findViewById call
     * there looks up children of that layout.
     */
    public TravelHomePageBottomPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflate(context, R.layout.layout_travel_homepage_common_address_view, this);
        initViews();
    }

    /**
     * Must run before setTitle, trackClick or any tap that opens a screen. Those read pageTag and
     * mapSource and call fragment.getActivity(), so a missing fragment would fail there.
     */
    public void setInfo(Fragment fragment, Location location, String mapSource, String pageTag) {
        this.location = location;
        this.mapSource = mapSource;
        this.fragment = fragment;
        this.pageTag = pageTag;
    }

    private void initViews() {
        modeRecycler = (RecyclerView) findViewById(R.id.rv_list_container);
        homeLayout = (ConstraintLayout) findViewById(R.id.travel_alwaygo_home_layout);
        companyLayout = (ConstraintLayout) findViewById(R.id.travel_alwaygo_company_layout);

        homeTitle = (TextView) findViewById(R.id.travel_alwaysgo_home_text_title);
        companyTitle = (TextView) findViewById(R.id.travel_alwaysgo_company_text_title);
        homeValue = (TextView) findViewById(R.id.travel_alwaysgo_home_text_value);
        companyValue = (TextView) findViewById(R.id.travel_alwaysgo_company_text_value);

        alwaysGoView = findViewById(R.id.travel_alwaysgo);
        setting1 = (TextView) findViewById(R.id.setting_1);
        setting2 = (TextView) findViewById(R.id.setting_2);

        usualAddressList = (RecyclerView) findViewById(R.id.usual_addresses);
        usualAddressGroup = (LinearLayout) findViewById(R.id.usual_addresses_group);

        homeTrafficView = (TrafficInfoView) findViewById(R.id.travel_traffic_view_home);
        companyTrafficView = (TrafficInfoView) findViewById(R.id.travel_traffic_view_company);

        homeImg = (ImageView) findViewById(R.id.home_img);
        companyImg = (ImageView) findViewById(R.id.company_img);

        // setupViews measures views and attaches adapters, so the lookups above must finish first.
        // Click wiring comes last, once every target view is known.
        setupViews();
        setupClickListeners();
    }

    public int getCommonHeight() {
        return commonHeight;
    }

    /**
     * UNSPECIFIED specs with size 0 let each view report its natural size before the panel has
     * been laid out.
     */
    private void setupViews() {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // The mode adapter is attached before the list is measured, so the pre-layout measure
        // includes its items.
        setupModeList();
        alwaysGoView.measure(widthSpec, heightSpec);
        commonHeight = alwaysGoView.getMeasuredHeight();
        modeRecycler.measure(widthSpec, heightSpec);
        listHeight = modeRecycler.getMeasuredHeight();
        // The real height is known only after layout. The listener removes itself on the first
        // callback, so it fires once. For example, a laid-out height of 200 px with a 24 px bottom
        // margin gives listHeight 224. A HeightListener set after that first layout never receives
        // the value.
        modeRecycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                modeRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                listHeight = modeRecycler.getHeight() + ((MarginLayoutParams) modeRecycler.getLayoutParams()).bottomMargin;
                if (heightListener != null) {
                    heightListener.onHeightChanged(listHeight);
                }
            }
        });
        homeImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_travel_homepage_home));
        companyImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_travel_homepage_company));
        // Both icons are forced to 15 dp squares, converted to pixels for the current screen
        // density.
        ViewGroup.LayoutParams lp = homeImg.getLayoutParams();
        lp.height = DensityUtils.dp2px(getContext(), 15);
        lp.width = DensityUtils.dp2px(getContext(), 15);
        homeImg.setLayoutParams(lp);
        companyImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_travel_homepage_company));
        lp = companyImg.getLayoutParams();
        lp.height = DensityUtils.dp2px(getContext(), 15);
        lp.width = DensityUtils.dp2px(getContext(), 15);
        companyImg.setLayoutParams(lp);
        setupUsualAddresses();
    }

    private void setupModeList() {
        modeRecycler.removeAllViews();
        modeRecycler.setHasFixedSize(true);
        // Five vertical spans for five modes place all items in one row.
        modeRecycler.setLayoutManager(new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL));
        modeItems = new ArrayList<>();

        for (int i = 0; i < TRAVEL_MODE_NAMES.length; i ++) {
            modeItems.add(new TravelModeItem(getResources().getString(TRAVEL_MODE_NAMES[i]), MODE_ICONS[i], MODE_BACKGROUNDS[i]));
        }

        TravelModeAdapter adapter = new TravelModeAdapter(context, modeItems);
        adapter.setOnItemClickListener(new OnRouteItemClickListener() {
            @Override
            public void onItemClick(Object item, int position) {
                // Taps are throttled against lastClickTime. With an accepted tap at t=1000, a tap
                // at t=1300 is dropped because 300 is not over 500. Since the dropped tap does not
                // move lastClickTime, a tap at t=1600 passes with a gap of 600.
                long currTime = System.currentTimeMillis();
                synchronized (context) {
                    // ignore taps that follow the previous one within 500 ms
                    if (currTime - lastClickTime > 500 && panelListener != null) {
                        if (modeItems != null && modeItems.size() > 0 ) {
                            if (panelListener != null) {
                                // The null POI with a mode key tells the listener that a travel
                                // mode was picked, not a place. position indexes MODE_KEYS
                                // directly, which relies on the parallel arrays.
                                panelListener.onPoiSelected(null, MODE_KEYS[position]);
                            }
                            trackClick("b_ditu_rdzbw4vu_mc", "1", homeAddress);
                        }
                        lastClickTime = currTime;
                    }
                }
            }
        });
        modeRecycler.setAdapter(adapter);
    }

    public void setOnClickClickListener(FeedbackItemListener listener) {
        feedbackListener = listener;
    }

    /**
     * Chips scroll horizontally, and the adapter reads the usualAddresses field directly, so
     * setUsualAddresses only needs to swap the field and notify.
     */
    private void setupUsualAddresses() {
        LinearLayoutManager lm = new LinearLayoutManager(context);
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        usualAddressList.setLayoutManager(lm);
        usualAddressAdapter = new UsualAddressAdapter();
        usualAddressAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (panelListener != null) {
                    // position comes from the chip's holder and indexes the same usualAddresses
                    // list the adapter bound. The picked POI gets the same source tag as the home
                    // and company picks.
                    POI poi = usualAddresses.get(position).toPoi();
                    poi.setPoiFromType("常用地址");
                    panelListener.onPoiSelected(poi);
                    trackClick("b_ditu_rdzbw4vu_mc", "3", usualAddresses.get(position));
                }
            }
        });
        usualAddressList.setAdapter(usualAddressAdapter);
    }

    private void setupClickListeners() {
        setting1.setOnClickListener(this);
        setting2.setOnClickListener(this);
        companyLayout.setOnClickListener(this);
        homeLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both setting entries open the frequent-place settings screen with the current home,
        // company and usual addresses. If building or opening it throws, the exception is printed
        // and the setting-click report is skipped, because that report comes after the open call.
        if (id == R.id.setting_1 || id == R.id.setting_2) {
            try {
                openFrequentPlaceSetting(SearchAddressResult.create(homeAddress, companyAddress, usualAddresses));
                PageTracker2.reportSettingClick(pageTag, mapSource, title);
            }catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.travel_alwaygo_home_layout) {
            // A saved home is selected only when the row was filled (hasHome) and the address
            // object still exists. Otherwise the tap opens search to set a home address, with its
            // own tracking event.
            if (hasHome && homeAddress != null) {
                if (panelListener != null) {
                    POI poi = homeAddress.toPoi();
                    poi.setPoiFromType("常用地址");
                    panelListener.onPoiSelected(poi);
                }
                trackClick("b_ditu_rdzbw4vu_mc", "1", homeAddress);
            } else {
                // Select type 3 chooses the home-address hint in navigateToSearch. The result
                // returns to the fragment's activity under request code 1002.
                navigateToSearch("select_origin_dest", 3, 1002);
                trackClick("b_ditu_cuhehysn_mc", "1", null);
            }
        } else if (id == R.id.travel_alwaygo_company_layout) {
            if (hasCompany && companyAddress != null) {
                if (panelListener != null) {
                    POI poi = companyAddress.toPoi();
                    poi.setPoiFromType("常用地址");
                    panelListener.onPoiSelected(poi);
                }
                trackClick("b_ditu_rdzbw4vu_mc", "2", companyAddress);
            } else {
                // Select type 4 chooses the company-address hint. The result returns under request
                // code 1003.
                navigateToSearch("select_origin_dest", 4, 1003);
                trackClick("b_ditu_cuhehysn_mc", "2", null);
            }
        }
    }

    /**
     * Builds the input hint from selectType: 3 for home, 4 for company, otherwise empty. With the
     * type that onClick passes, the URI branch runs, centred on the current home city's
     * coordinates and name. The other branch opens search with blank start and end models carrying
     * the hint, plus the current mode.
     */
    private void navigateToSearch(String type, int selectType, int requestCode) {
        String hint = "";
        if (selectType == 3) {
            hint = getContext().getString(R.string.unity_input_home_address);
        } else if (selectType == 4) {
            hint = getContext().getString(R.string.unity_input_company_address);
        }
        SearchParamModel startSearchParamModel = new SearchParamModel(0, 0, "", "", "", "", hint);
        SearchParamModel endSearchParamModel = new SearchParamModel(0, 0, "", "", "", "", "");
        // The local copy shadows the field, and only the non-URI branch uses it.
        String mode = this.mode;
        if ("select_origin_dest".equals(type)) {
            HomePageCity current = HomeCityProvider.getCurrentCity();
            Uri.Builder build = MapNavigator.buildUri(
                    "mthome", type, "0", 1, 1, 1, selectType, current.getLat(), current.getLng(), current.getCityName());
            MapNavigator.openUriForResult(fragment.getActivity(), 0, Uri.parse(build.build().toString()), requestCode);
        } else{
            MapNavigator.openSearchForResult(fragment.getActivity(), null, 0, mapSource, type, startSearchParamModel, endSearchParamModel, selectType, mode, requestCode);
        }
    }

    /**
     * Packs the settings screen's inputs into a VIEW intent limited to this app's package. It
     * sends the login flag as "1" or "0", adds user id and token only when logged in, and sends
     * city coordinates as strings. The address data and an extra carrying the mode as tab_name are
     * serialised with Gson. The result comes back to the fragment's activity under request code
     * 1004.
     */
    private void openFrequentPlaceSetting(SearchAddressResult data) {
        String str = "imeituan://www.meituan.com/mrn?mrn_biz=map&mrn_entry=map-frequent-place-setting&mrn_component=map-frequent-place-setting";
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(str));
        intent.setPackage(getContext().getPackageName());
        boolean isLogin = UserCenter.getInstance(getContext()).isLogin();
        intent.putExtra("isLogin", isLogin ? "1" : "0");
        if (isLogin) {
            intent.putExtra("userid", UserCenter.getInstance(getContext()).getUserId());
            intent.putExtra("token", UserCenter.getInstance(getContext()).getToken());
        }

        HomePageCity currentCity = HomeCityProvider.getCurrentCity();

        intent.putExtra("show_loc", "1");
        intent.putExtra("show_mapsel", "1");
        intent.putExtra("show_history", "1");

        intent.putExtra("latitude", String.valueOf(currentCity.getLat()));
        intent.putExtra("longitude", String.valueOf(currentCity.getLng()));
        intent.putExtra("city_name", currentCity.getCityName());
        intent.putExtra("mode", mode);
        intent.putExtra("mapsource", mapSource);
        Gson gson = new Gson();
        intent.putExtra("data", gson.toJson(data));

        FrequentPlaceExtra extra = new FrequentPlaceExtra();

        extra.tab_name = mode;

        intent.putExtra("extra", gson.toJson(extra));
        fragment.getActivity().startActivityForResult(intent, 1004);
    }

    /**
     * An empty or null name turns the row into a prompt: light translucent title text, no value
     * line, hasCompany false. A name gives the bold darker title with the name shown. The traffic
     * bar is hidden either way, INVISIBLE so its space is kept.
     */
    public void setCompanyName(String name) {
        companyTrafficView.setVisibility(View.INVISIBLE);
        if (TextUtils.isEmpty(name)) {
            companyValue.setVisibility(View.GONE);
            companyTitle.setTypeface(Typeface.DEFAULT);
            companyTitle.setText(R.string.unity_travel_set_company);
            companyTitle.setTextColor(Color.parseColor("#6B000000"));
            hasCompany = false;
        } else {
            companyTitle.setText(R.string.unity_travel_go_company);
            companyTitle.setTextColor(Color.parseColor("#D6000000"));
            companyTitle.setTypeface(Typeface.DEFAULT_BOLD);
            companyValue.setVisibility(View.VISIBLE);
            companyValue.setText(name);
            hasCompany = true;
        }
    }

    public void setHomeAddress(Address homeAddress) {
        this.homeAddress = homeAddress;
        if (this.homeAddress == null) {
            homeTrafficSet = false;
            setHomeName("");
        } else {
            // Once a traffic summary has been shown, a new non-null home address no longer
            // overwrites the name. A null address clears homeTrafficSet and resets the row.
            if (homeTrafficSet) return;
            setHomeName(this.homeAddress.getName());
        }
    }

    /**
     * The call order with setCompanyTraffic matters. Once traffic is shown, later non-null
     * addresses only update the stored address, which onClick and trackClick still use. Passing
     * null is the only way to clear the traffic state.
     */
    public void setCompanyAddress(Address companyAddress) {
        this.companyAddress = companyAddress;
        if (this.companyAddress == null) {
            companyTrafficSet = false;
            setCompanyName("");
        } else {
            if (companyTrafficSet) return;
            setCompanyName(this.companyAddress.getName());
        }
    }

    /**
     * Mirrors setCompanyName for the home row. hasHome ends false for null or empty names, so a
     * tap then opens search to set a home.
     */
    public void setHomeName(String name) {
        homeTrafficView.setVisibility(View.INVISIBLE);
        if (TextUtils.isEmpty(name)) {
            homeValue.setVisibility(View.GONE);
            homeTitle.setTypeface(Typeface.DEFAULT);
            homeTitle.setText(R.string.unity_travel_set_home);
            homeTitle.setTextColor(Color.parseColor("#6B000000"));
            hasHome = false;
        } else {
            homeTitle.setText(R.string.unity_travel_go_home);
            homeTitle.setTextColor(Color.parseColor("#D6000000"));
            homeTitle.setTypeface(Typeface.DEFAULT_BOLD);
            homeValue.setVisibility(View.VISIBLE);
            homeValue.setText(name);
            hasHome = true;
        }
    }

    /**
     * Fills the home row with the name and traffic segments, and sets homeTrafficSet. Later
     * setHomeAddress calls with a non-null address then leave the row as it is.
     */
    public void setHomeTraffic(String name, List<TrafficSegment> trafficItems) {
        homeTitle.setText(R.string.unity_travel_go_home);
        homeTitle.setTextColor(Color.parseColor("#D6000000"));
        homeTitle.setTypeface(Typeface.DEFAULT_BOLD);
        homeValue.setVisibility(View.VISIBLE);
        homeValue.setText(name);
        homeTrafficView.setVisibility(View.VISIBLE);
        homeTrafficView.setTrafficList(trafficItems);
        hasHome = true;
        homeTrafficSet = true;
    }

    /**
     * The home entry's second line tells the hint (the address is too near or too far for a
     * route) in place of the traffic bar.
     */
    public void showHomeHint(String hint) {
        homeTrafficView.setVisibility(View.INVISIBLE);
        homeValue.setVisibility(View.VISIBLE);
        homeValue.setText(hint);
    }

    /**
     * Only the value line changes. The title, hasCompany and companyTrafficSet keep their previous
     * values, so a tap still follows the earlier row state.
     */
    public void showCompanyHint(String hint) {
        companyTrafficView.setVisibility(View.INVISIBLE);
        companyValue.setVisibility(View.VISIBLE);
        companyValue.setText(hint);
    }

    /**
     * Fills the company row like setHomeTraffic does for home, and sets companyTrafficSet so later
     * non-null company addresses keep this summary.
     */
    public void setCompanyTraffic(String name, List<TrafficSegment> trafficItems) {
        companyTitle.setText(R.string.unity_travel_go_company);
        companyTitle.setTextColor(Color.parseColor("#D6000000"));
        companyTitle.setTypeface(Typeface.DEFAULT_BOLD);
        companyValue.setVisibility(View.VISIBLE);
        companyValue.setText(name);
        companyTrafficView.setTrafficList(trafficItems);
        companyTrafficView.setVisibility(View.VISIBLE);
        hasCompany = true;
        companyTrafficSet = true;
    }

    /**
     * Null and empty lists behave alike: the first setting entry is shown and the chip group
     * hidden. A non-empty list swaps them. The adapter shows at most the first three entries.
     */
    public void setUsualAddresses(@Nullable List<Address> usualAddresses) {
        this.usualAddresses = usualAddresses;
        if (usualAddresses == null || usualAddresses.size() == 0) {
            setting1.setVisibility(View.VISIBLE);
            usualAddressGroup.setVisibility(View.GONE);
        } else {
            setting1.setVisibility(View.GONE);
            usualAddressGroup.setVisibility(View.VISIBLE);
        }
        if (usualAddressAdapter != null) {
            usualAddressAdapter.notifyDataSetChanged();
        }
    }

    /**
     * setting_home and setting_work report whether the address objects are non-null, not the
     * hasHome or hasCompany flags. address_source is added only when an address is passed.
     */
    public void trackClick(String nm, String commuteTarget, Address address) {
        HashMap<String, Object> values = new HashMap<>();
        values.put("mapsource", mapSource);
        values.put(PageTracker2.KEY_MODE_NAME, modeLabel(mode));
        values.put("commute_target", commuteTarget);
        values.put("setting_home", homeAddress != null ? "1" : "0");
        values.put("setting_work", companyAddress != null ? "1" : "0");
        if (address != null) {
            values.put("address_source", address.getSource());
        }
        PageTracker2.reportClick(pageTag, nm, "c_ditu_d0w27wb0", values);
    }

    /**
     * Maps each key in MODE_KEYS to a fixed tracking label. Empty, null or unrecognised modes give
     * an empty string.
     */
    private String modeLabel(String mode) {
        if (TextUtils.isEmpty(mode)) return "";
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
     * Reports a view event immediately with the current pageTag and mapSource, so setInfo should
     * come first. The title is also kept for the setting-click report.
     */
    public void setTitle(String title) {
        this.title = title;
        PageTracker2.reportView(pageTag, "b_ditu_lr2pjdqv_mv", this.title, mapSource);
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setListener(HeightListener listener) {
        this.heightListener = listener;
    }

    public void setHistoryLister(HistoryListener listener) {
        this.historyListener = listener;
    }

    public void setPanelListener(PanelListener panelListener) {
        this.panelListener = panelListener;
    }

    public interface HeightListener {
        void onHeightChanged(int height);
    }

    /**
     * The one-argument form carries a chosen place. The two-argument form is called with a null
     * POI and a mode key when a travel mode is tapped.
     */
    public interface PanelListener {
        void onPoiSelected(POI poi);
        void onPoiSelected(POI poi, String mode);
    }

    public interface HistoryListener {

    }

    /**
     * Binds the first three usual addresses as text chips. Clicks go through itemClickListener
     * with the holder's current position.
     */
    class UsualAddressAdapter extends RecyclerView.Adapter {
        OnItemClickListener itemClickListener;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindAddress((UsualAddressViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createAddressViewHolder(parent, viewType);
        }

        public UsualAddressViewHolder createAddressViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_address, parent, false);
            return new UsualAddressViewHolder(v);
        }

        /**
         * The max width shrinks as more chips share the row: 196 dp for one, 124 dp for two and
         * 100 dp for three. Only the third chip (position 2, the last possible) gets a 20 dp right
         * margin. Other positions restore the holder's original margin, because recycled holders
         * may still carry the 20 dp margin.
         */
        public void bindAddress(UsualAddressViewHolder holder, int position) {
            holder.bind(usualAddresses.get(position).getName());
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.nameView.getLayoutParams();
            int maxWidth = getItemCount() == 1 ? DensityUtils.dp2px(getContext(), 196) :
                    (getItemCount() == 2 ? DensityUtils.dp2px(getContext(), 124) :
                            DensityUtils.dp2px(getContext(), 100));
            if (position == getItemCount() - 1 && position >= 2) {
                lp.rightMargin = DensityUtils.dp2px(getContext(), 20);
            } else {
                lp.rightMargin = holder.defaultRightMargin;
            }
            holder.nameView.setMaxWidth(maxWidth);
            holder.nameView.setLayoutParams(lp);
        }

        @Override
        public int getItemCount() {
            // Capped at three, so extra addresses are never bound or clickable through the chips.
            return usualAddresses == null ? 0 : Math.min(usualAddresses.size(), 3);
        }

        public void setItemClickListener(OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        class UsualAddressViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            int defaultRightMargin;
            public UsualAddressViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.text);
                // Stores the layout's original right margin once per holder, so bindAddress can
                // restore it when this holder is rebound at a position that is not the last.
                defaultRightMargin = ((RecyclerView.LayoutParams) nameView.getLayoutParams()).rightMargin;
                nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            // The position is resolved at tap time from usualAddressList, so it
                            // stays correct after items shift.
                            itemClickListener.onItemClick(v, RecyclerViewHelper.getChildPosition(usualAddressList, UsualAddressViewHolder.this));
                        }
                    }
                });
            }

            void bind(String name) {
                nameView.setText(name);
            }
        }
    }
}
