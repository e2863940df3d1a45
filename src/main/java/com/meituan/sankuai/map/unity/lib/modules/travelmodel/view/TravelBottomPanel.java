/*
 * Shows a travel page's bottom panel with home and company shortcut rows, up to three other saved
 * addresses, and a list of past route searches. Setters called by the host fill the rows. Taps
 * become a single POI or a start/end POI pair handed to the registered PoiSelectListener, or they
 * launch a search or the frequent-place settings screen for a result through the fragment's
 * activity. The home and company rows share state across the address, name and traffic setters
 * through the set and from-list flags. History storage, navigation and tracking read the fragment,
 * mode, page id and title stored by setPageInfo, setMode and setTitle.
 */
package com.meituan.sankuai.map.unity.lib.modules.travelmodel.view;

import android.content.Context;
import android.content.DialogInterface;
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
import com.meituan.sankuai.map.unity.lib.modules.search.adapter.SearchHistoryAdapter;
import com.meituan.sankuai.map.unity.lib.modules.search.model.SearchAddressResult;
import com.meituan.sankuai.map.unity.lib.modules.search.model.SearchTabInfo;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.Address;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.TrafficSegment;
import com.meituan.sankuai.map.unity.lib.preference.MapPreferences;
import com.meituan.sankuai.map.unity.lib.statistics.PageTracker2;
import com.meituan.sankuai.map.unity.lib.utils.HomeCityProvider;
import com.meituan.sankuai.map.unity.lib.utils.MapNavigator;
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils;
import com.meituan.sankuai.map.unity.lib.views.recyclerview.RecyclerViewUtils;

import java.util.HashMap;
import java.util.List;

public class TravelBottomPanel extends ConstraintLayout implements View.OnClickListener {

    /**
     * The saved home address; a tap on the home row hands it to the listener only when homeSet is
     * also true, otherwise it opens a search.
     */
    private Address homeAddress;
    private Address companyAddress;
    /**
     * True when the home row shows a destination, by name or by traffic, rather than the set-home
     * prompt; written by setHomeName and setHomeTraffic.
     */
    private boolean homeSet;
    private boolean companySet;
    /**
     * Set once setHomeTraffic has filled the row; while it is true, a non-null setHomeAddress
     * stores the address but leaves the traffic title on screen.
     */
    private boolean homeFromList;
    private boolean companyFromList;
    /**
     * Shared by reference with the strip adapter and the settings payload; the adapter shows at
     * most its first three entries, and clicks index straight into it.
     */
    private List<Address> usualAddresses;

    private View alwaysGoView;
    private ImageView homeImage;
    private ImageView companyImage;
    private ConstraintLayout companyLayout;
    private ConstraintLayout homeLayout;
    private TextView homeTitleText;
    private TextView companyTitleText;
    private TextView homeValueText;
    private TextView companyValueText;
    private TrafficInfoView homeTrafficView;
    private TrafficInfoView companyTrafficView;
    private RecyclerView historyRecycler;
    private SearchHistoryAdapter historyAdapter;

    private TextView settingOneText;
    private TextView settingTwoText;
    private RecyclerView usualRecycler;
    private UsualAddressAdapter usualAdapter;
    private LinearLayout usualAddressesGroup;

    private TextView titleView;
    /**
     * History for the current mode, with the clear-history label inserted at index 0 by
     * refreshHistory.
     */
    private List<String> historyList;
    private LinearLayout historyLayout;
    private LinearLayout menuEditLayout;

    private HeightListener heightListener;
    private HistoryListener historyListener;
    private PoiSelectListener panelListener;

    /**
     * Natural height of the always-go block, measured once at construction.
     */
    private int commonHeight = 0;
    /**
     * Starts as the unconstrained height of the title bar and is later replaced by its laid-out
     * height plus bottom margin.
     */
    private int editHeight = 0;

    private Location location;
    private String pageId;
    protected String title;
    protected String mode;
    private String mapSource;
    private Fragment fragment;

    private Context context;

    /**
     * Notified with the title bar's laid-out height plus margin.
     */
    public interface HeightListener {
        void onHeightChanged(int height);
    }

    /**
     * Told after each refresh whether real history entries exist, and told false after clearing.
     */
    public interface HistoryListener {
        void onHistoryChanged(boolean hasData);
    }

    public interface PanelListener {
        void onRouteSelected(POI start, POI end, List<POI> viaPois);

        void onPoiSelected(POI poi);
    }

    /**
     * The form this panel calls directly: single picks come from the rows and the strip, and
     * start/end pairs come from history.
     */
    public interface PoiSelectListener {
        void onPoiSelected(POI poi);

        void onPoiPairSelected(POI start, POI end);
    }

    public TravelBottomPanel(@NonNull Context context) {
        this(context, null);
    }

    /**
     * The layout is inflated before initViews because every findViewById there needs the inflated
     * children.
     */
    public TravelBottomPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflate(context, R.layout.layout_travel_common_address_view, this);
        initViews();
    }

    /**
     * The fragment's activity launches the search and settings screens, and the source and page id
     * go into every tracking call.
     */
    public void setPageInfo(Fragment fragment, Location loc, String mapSource, String pageId) {
        this.location = loc;
        this.mapSource = mapSource;
        this.fragment = fragment;
        this.pageId = pageId;
    }

    private void initViews() {
        menuEditLayout = findViewById(R.id.layout_travel_menu_edit);
        titleView = findViewById(R.id.travel_menu_edit);
        homeLayout = findViewById(R.id.travel_alwaygo_home_layout);
        companyLayout = findViewById(R.id.travel_alwaygo_company_layout);
        homeTitleText = findViewById(R.id.travel_alwaysgo_home_text_title);
        companyTitleText = findViewById(R.id.travel_alwaysgo_company_text_title);
        homeValueText = findViewById(R.id.travel_alwaysgo_home_text_value);
        companyValueText = findViewById(R.id.travel_alwaysgo_company_text_value);
        historyRecycler = findViewById(R.id.travel_history_recycler);
        alwaysGoView = findViewById(R.id.travel_alwaysgo);
        historyLayout = findViewById(R.id.travel_history_layout);
        settingOneText = findViewById(R.id.setting_1);
        settingTwoText = findViewById(R.id.setting_2);
        usualRecycler = findViewById(R.id.usual_addresses);
        usualAddressesGroup = findViewById(R.id.usual_addresses_group);
        homeTrafficView = findViewById(R.id.travel_traffic_view_home);
        companyTrafficView = findViewById(R.id.travel_traffic_view_company);
        homeImage = findViewById(R.id.home_img);
        companyImage = findViewById(R.id.company_img);
        // Measuring needs the views found above, and it also sets up both recyclers.
        measureViews();
        bindClickListeners();
    }

    /**
     * Fixed at construction; filling the rows later does not update it.
     */
    public int getCommonHeight() {
        return commonHeight;
    }

    private void measureViews() {
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        //unspecified size measures the natural height of the views
        alwaysGoView.measure(spec, spec);
        commonHeight = alwaysGoView.getMeasuredHeight();
        titleView.measure(spec, spec);
        editHeight = titleView.getMeasuredHeight();
        // The early measure has no parent constraints, so after the first real layout this
        // listener swaps in the laid-out height plus bottom margin and reports it. It removes
        // itself first so it runs only once, and a HeightListener set after that layout never
        // receives this value.
        titleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                titleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                editHeight = titleView.getHeight() + ((MarginLayoutParams) titleView.getLayoutParams()).bottomMargin;
                if (heightListener != null) {
                    heightListener.onHeightChanged(editHeight);
                }
            }
        });
        initUsualAddresses();
        initHistory();
    }

    /**
     * The adapter reads usualAddresses directly, so the horizontal strip fills only after
     * setUsualAddresses.
     */
    private void initUsualAddresses() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        usualRecycler.setLayoutManager(layoutManager);
        usualAdapter = new UsualAddressAdapter();
        usualAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Without a registered PoiSelectListener nothing happens, and no tracking is sent
                // either.
                if (panelListener != null) {
                    POI poi = usualAddresses.get(position).toPoi();
                    // Tags the POI with a fixed origin-type string so the receiver can tell where
                    // the pick came from; tracking target "3" marks an address that is neither
                    // home nor company.
                    poi.setPoiFromType("常用地址");
                    panelListener.onPoiSelected(poi);
                    trackSettingClick("b_ditu_rdzbw4vu_mc", "3", usualAddresses.get(position));
                }
            }
        });
        usualRecycler.setAdapter(usualAdapter);
    }

    private void initHistory() {
        historyRecycler.setLayoutManager(new LinearLayoutManager(context));
        historyAdapter = new SearchHistoryAdapter(historyRecycler);
        historyRecycler.setAdapter(historyAdapter);
        historyAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    // Rows map to the list in reverse, so row p reads index size - p - 1 and the
                    // clear label at index 0 falls on the last row, which opens the clear dialog.
                    // For example, with three saved routes plus the label (size 4), row 0 reads
                    // index 3 and row 3 opens the dialog.
                    if (position < historyList.size() - 1) {
                        // Each entry is a "-->"-joined record, and the limit of -1 keeps trailing
                        // empty fields so positions stay fixed: 0 and 1 are the start and end
                        // names, 2 and 3 their locations, 4 and 5 their POI ids, and 6 and 7 their
                        // POI types.
                        String[] item = historyList.get(historyList.size() - position - 1).split("-->", -1);
                        POI start = new POI();
                        POI end = new POI();
                        if (item != null) {
                            // Ids and types are read only from records longer than four fields; a
                            // shorter record yields POIs with a name and location only.
                            if (item.length > 4) {
                                start.setPoiId(item[4]);
                                start.setPoiType(item[6]);
                                end.setPoiId(item[5]);
                                end.setPoiType(item[7]);
                            }
                            if (item.length > 0) {
                                start.setName(item[0]);
                                start.setLocation(item[2]);
                                end.setName(item[1]);
                                end.setLocation(item[3]);
                            }
                        }
                        start.setPoiFromType("历史记录");
                        end.setPoiFromType("历史记录");
                        if (panelListener != null) {
                            panelListener.onPoiPairSelected(start, end);
                        }
                        PageTracker2.clickEvent(pageId, "b_ditu_jspoayuo_mc", title, mapSource);
                    } else {
                        showClearHistoryDialog();
                        PageTracker2.clickEvent(pageId, "b_ditu_lbwnki5r_mc", title, mapSource);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Reloads the history stored under the current mode, so setMode must run first; a null or
     * empty result hides the history block.
     */
    public void refreshHistory() {
        String key = mode;
        historyList = MapPreferences.getInstance(context).getHistory(key);
        if (historyList != null) {
            if (historyList.size() > 0) {
                // The clear label goes in at index 0, where the reversed row mapping shows it
                // last; because it is added only to a non-empty list, the size check below still
                // means real history exists.
                historyList.add(0, context.getString(R.string.search_history_clear));
                historyLayout.setVisibility(VISIBLE);
                historyAdapter.setData(historyList);
                trackHistoryShow();
            } else {
                historyLayout.setVisibility(GONE);
            }
        } else {
            historyLayout.setVisibility(GONE);
        }
        if (historyListener != null) {
            historyListener.onHistoryChanged(historyList != null && historyList.size() > 0);
        }
        // The settings exposure is logged on every refresh, whether or not there is history.
        trackSettingsShow();
    }

    private void showClearHistoryDialog() {
        new android.app.AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.dialog_history_clear))
                .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton(context.getString(R.string.dialog_history_clear_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing also drops the label and saves an empty list under the same
                        // mode key, so the next refreshHistory hides the block too.
                        historyList.clear();
                        MapPreferences.getInstance(context).saveHistory(mode, historyList);
                        if (historyAdapter != null) {
                            historyAdapter.notifyDataSetChanged();
                            historyLayout.setVisibility(GONE);
                        }
                        if (historyListener != null) {
                            historyListener.onHistoryChanged(false);
                        }
                    }
                })
                .show();
    }

    private void bindClickListeners() {
        titleView.setOnClickListener(this);
        settingOneText.setOnClickListener(this);
        settingTwoText.setOnClickListener(this);
        companyLayout.setOnClickListener(this);
        homeLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Routes taps by view id, and the two setting links share one branch.
        int i = v.getId();
        if (i == R.id.travel_menu_edit) {
            // Request code 1001 lets the host tell this search's result apart from the home
            // (1002), company (1003) and settings (1004) launches.
            openSearch("select_travel", 2, 1001);
            PageTracker2.clickEvent(pageId, "b_ditu_lr2pjdqv_mc", title, mapSource);

        } else if (i == R.id.setting_1 || i == R.id.setting_2) {
            try {
                // The settings screen receives home, company and usual addresses as one JSON
                // payload; if building or launching it throws, the trace is printed and no click
                // is tracked.
                SearchAddressResult parameters = SearchAddressResult.create(homeAddress, companyAddress, usualAddresses);
                openFrequentPlaceSetting(parameters);
                PageTracker2.settingClickEvent(pageId, mapSource, title);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (i == R.id.travel_alwaygo_home_layout) {
            // A row showing only a traffic title with no stored address falls to the else branch
            // and asks for an address.
            if (homeSet && homeAddress != null) {
                if (panelListener != null) {
                    POI poi = homeAddress.toPoi();
                    poi.setPoiFromType("常用地址");
                    panelListener.onPoiSelected(poi);
                }
                // Target "1" marks home and "2" marks company, here and in the company branch; the
                // action id differs between choosing a saved place and starting to set one.
                trackSettingClick("b_ditu_rdzbw4vu_mc", "1", homeAddress);
            } else {
                openSearch("select_origin_dest", 3, 1002);
                trackSettingClick("b_ditu_cuhehysn_mc", "1", null);
            }

        } else if (i == R.id.travel_alwaygo_company_layout) {
            if (companySet && companyAddress != null) {
                if (panelListener != null) {
                    POI poi = companyAddress.toPoi();
                    poi.setPoiFromType("常用地址");
                    panelListener.onPoiSelected(poi);
                }
                trackSettingClick("b_ditu_rdzbw4vu_mc", "2", companyAddress);
            } else {
                openSearch("select_origin_dest", 4, 1003);
                trackSettingClick("b_ditu_cuhehysn_mc", "2", null);
            }
        }
    }

    /**
     * Picks the launch route by category. "select_origin_dest" builds a scheme URI centred on the
     * home page city, and any other category goes through the search screen with empty start and
     * end parameters. sugType 3 and 4 choose the home or company input hint, which only the
     * startSearch path carries.
     */
    private void openSearch(String cat, int sugType, int requestCode) {
        String placeHolder = "";
        if (sugType == 3) {
            placeHolder = getContext().getString(R.string.unity_input_home_address);
        } else if (sugType == 4) {
            placeHolder = getContext().getString(R.string.unity_input_company_address);
        }
        SearchParamModel startParams = new SearchParamModel(0, 0, "", "", "", "", placeHolder);
        SearchParamModel endParams = new SearchParamModel(0, 0, "", "", "", "", "");
        String from = mode;
        if ("select_origin_dest".equals(cat)) {
            HomePageCity city = HomeCityProvider.getHomePageCity();
            Uri.Builder builder = MapNavigator.buildSchemeUri("mthome", cat, "0", 1, 1, 1, sugType, city.getLat(), city.getLng(), city.getCityName());
            MapNavigator.startForResult(fragment.getActivity(), 0, Uri.parse(builder.build().toString()), requestCode);
        } else {
            MapNavigator.startSearch(fragment.getActivity(), null, 0, mapSource, cat, startParams, endParams, sugType, from, requestCode);
        }
    }

    private void openFrequentPlaceSetting(SearchAddressResult data) {
        // The settings page is opened through an in-app scheme, and setPackage keeps the intent
        // inside this package.
        String mrnUrl = "appscheme://www.mapapp.example/mrn?mrn_biz=map&mrn_entry=map-frequent-place-setting&mrn_component=map-frequent-place-setting";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mrnUrl));
        intent.setPackage(getContext().getPackageName());

        // Login state is sent as "1" or "0", and the user id and token are added only when the
        // user is logged in.
        boolean isLogin = UserCenter.getInstance(getContext()).isLogin();
        intent.putExtra("isLogin", isLogin ? "1" : "0");
        if (isLogin) {
            intent.putExtra("userid", UserCenter.getInstance(getContext()).getUserId());
            intent.putExtra("token", UserCenter.getInstance(getContext()).getToken());
        }

        HomePageCity city = HomeCityProvider.getHomePageCity();
        intent.putExtra("show_loc", "1");
        intent.putExtra("show_mapsel", "1");
        intent.putExtra("show_history", "1");
        // Coordinates are sent as strings and come from the home page city, not from the stored
        // location.
        intent.putExtra("latitude", String.valueOf(city.getLat()));
        intent.putExtra("longitude", String.valueOf(city.getLng()));
        intent.putExtra("city_name", city.getCityName());
        intent.putExtra("mode", mode);
        intent.putExtra("mapsource", mapSource);
        Gson gson = new Gson();
        intent.putExtra("data", gson.toJson(data));
        SearchTabInfo searchTabInfo = new SearchTabInfo();
        // The mode is passed both as the "mode" extra and as the tab name inside the JSON "extra".
        searchTabInfo.tab_name = mode;
        intent.putExtra("extra", gson.toJson(searchTabInfo));
        fragment.getActivity().startActivityForResult(intent, 1004);
    }

    /**
     * The traffic view becomes INVISIBLE rather than GONE, so it keeps its space in the row. An
     * empty or null name shows the set-company prompt in a plain face with more transparent black
     * text and clears companySet. Any other name shows the go-to-company title in bold, darker
     * text with the name beneath.
     */
    public void setCompanyName(String name) {
        companyTrafficView.setVisibility(INVISIBLE);
        if (TextUtils.isEmpty(name)) {
            companyValueText.setVisibility(GONE);
            companyTitleText.setTypeface(Typeface.DEFAULT);
            companyTitleText.setText(R.string.unity_travel_set_company);
            companyTitleText.setTextColor(Color.parseColor("#6B000000"));
            companySet = false;
        } else {
            companyTitleText.setText(R.string.unity_travel_go_company);
            companyTitleText.setTextColor(Color.parseColor("#D6000000"));
            companyTitleText.setTypeface(Typeface.DEFAULT_BOLD);
            companyValueText.setVisibility(VISIBLE);
            companyValueText.setText(name);
            companySet = true;
        }
    }

    /**
     * A null address always resets the row to its "set home" prompt. Otherwise, once
     * setHomeTraffic has run, the traffic title is kept and the address name is not shown.
     * A null address also clears homeFromList.
     */
    public void setHomeAddress(Address address) {
        this.homeAddress = address;
        if (homeAddress == null) {
            homeFromList = false;
            setHomeName("");
        } else if (!homeFromList) {
            setHomeName(address.getName());
        }
    }

    /**
     * Mirrors setHomeAddress: a null address clears companyFromList and shows the prompt, while a
     * non-null one updates the text only when no traffic title is on show.
     */
    public void setCompanyAddress(Address address) {
        this.companyAddress = address;
        if (companyAddress == null) {
            companyFromList = false;
            setCompanyName("");
        } else if (!companyFromList) {
            setCompanyName(address.getName());
        }
    }

    /**
     * Home twin of setCompanyName; it hides the traffic view in both cases and sets homeSet only
     * for a non-empty name.
     */
    public void setHomeName(String name) {
        homeTrafficView.setVisibility(INVISIBLE);
        if (TextUtils.isEmpty(name)) {
            homeValueText.setVisibility(GONE);
            homeTitleText.setTypeface(Typeface.DEFAULT);
            homeTitleText.setText(R.string.unity_travel_set_home);
            homeTitleText.setTextColor(Color.parseColor("#6B000000"));
            homeSet = false;
        } else {
            homeTitleText.setText(R.string.unity_travel_go_home);
            homeTitleText.setTextColor(Color.parseColor("#D6000000"));
            homeTitleText.setTypeface(Typeface.DEFAULT_BOLD);
            homeValueText.setVisibility(VISIBLE);
            homeValueText.setText(name);
            homeSet = true;
        }
    }

    /**
     * Fills the home row with a traffic title and segments instead of the address name. It sets
     * homeFromList so that only a null address can reset the row. It stores no address, so a tap
     * produces a POI only after setHomeAddress has also run.
     */
    public void setHomeTraffic(String title, List<TrafficSegment> list) {
        homeTitleText.setText(R.string.unity_travel_go_home);
        homeTitleText.setTextColor(Color.parseColor("#D6000000"));
        homeTitleText.setTypeface(Typeface.DEFAULT_BOLD);
        homeValueText.setVisibility(VISIBLE);
        homeValueText.setText(title);
        homeTrafficView.setVisibility(VISIBLE);
        homeTrafficView.setTrafficList(list);
        homeSet = true;
        homeFromList = true;
    }

    /**
     * Company twin of setHomeTraffic, with the same effect on companyFromList and companySet.
     */
    public void setCompanyTraffic(String title, List<TrafficSegment> list) {
        companyTitleText.setText(R.string.unity_travel_go_company);
        companyTitleText.setTextColor(Color.parseColor("#D6000000"));
        companyTitleText.setTypeface(Typeface.DEFAULT_BOLD);
        companyValueText.setVisibility(VISIBLE);
        companyValueText.setText(title);
        companyTrafficView.setTrafficList(list);
        companyTrafficView.setVisibility(VISIBLE);
        companySet = true;
        companyFromList = true;
    }

    /**
     * With no addresses, the first setting link takes the strip's place; the adapter is refreshed
     * either way because it reads this same list.
     */
    public void setUsualAddresses(@Nullable List<Address> usualAddresses) {
        this.usualAddresses = usualAddresses;
        if (usualAddresses == null || usualAddresses.size() == 0) {
            settingOneText.setVisibility(VISIBLE);
            usualAddressesGroup.setVisibility(GONE);
        } else {
            settingOneText.setVisibility(GONE);
            usualAddressesGroup.setVisibility(VISIBLE);
        }
        if (usualAdapter != null) {
            usualAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Logs "1" or "0" flags for which places are set; home and work read the stored addresses
     * rather than the row flags, so a row showing only traffic counts as unset.
     */
    public void trackSettingsShow() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("mapsource", mapSource);
        map.put("setting_home", homeAddress != null ? "1" : "0");
        map.put("setting_work", companyAddress != null ? "1" : "0");
        map.put(PageTracker2.KEY_TITLE, title);
        map.put("setting_others", usualAddresses != null && usualAddresses.size() > 0 ? "1" : "0");
        PageTracker2.viewEventWithParams(pageId, "b_ditu_rdzbw4vu_mv", "c_ditu_l3soir55", map);
    }

    /**
     * address_source is added only when an address was picked; prompt taps pass null and leave it
     * out.
     */
    public void trackSettingClick(String action, String target, Address address) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("mapsource", mapSource);
        map.put(PageTracker2.KEY_TITLE, title);
        map.put("commute_target", target);
        map.put("setting_home", homeAddress != null ? "1" : "0");
        map.put("setting_work", companyAddress != null ? "1" : "0");
        if (address != null) {
            map.put("address_source", address.getSource());
        }
        PageTracker2.clickEventWithParams(pageId, action, "c_ditu_l3soir55", map);
    }

    /**
     * Logs only while the history block is visible.
     */
    public void trackHistoryShow() {
        if (historyLayout != null && historyLayout.getVisibility() == View.VISIBLE) {
            PageTracker2.viewEvent(pageId, "b_ditu_jspoayuo_mv", title, mapSource);
        }
    }

    /**
     * Formats the title into the input hint and logs the title bar exposure with the current page
     * id, so setPageInfo needs to run first for that event to carry it.
     */
    public void setTitle(String title) {
        this.title = title;
        titleView.setText(getResources().getString(R.string.unity_input_hint, this.title));
        PageTracker2.viewEvent(pageId, "b_ditu_lr2pjdqv_mv", this.title, mapSource);
    }

    /**
     * The mode is the key for history storage and is forwarded to search and settings, so it needs
     * to be set before refreshHistory.
     */
    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setListener(HeightListener listener) {
        this.heightListener = listener;
    }

    public void setHistoryLister(HistoryListener listener) {
        this.historyListener = listener;
    }

    public void setPanelListener(PoiSelectListener listener) {
        this.panelListener = listener;
    }

    /**
     * The route tabs' form of the listener: a history pair comes as a route with no via points.
     */
    public void setPanelListener(final PanelListener listener) {
        // A null PanelListener clears the listener; otherwise single picks pass straight through
        // and history pairs become routes with null via points.
        setPanelListener(listener == null ? null : new PoiSelectListener() {
            @Override
            public void onPoiSelected(POI poi) {
                listener.onPoiSelected(poi);
            }

            @Override
            public void onPoiPairSelected(POI start, POI end) {
                listener.onRouteSelected(start, end, null);
            }
        });
    }

    /**
     * Holds no data of its own and reads the panel's usualAddresses on every count and bind.
     */
    class UsualAddressAdapter extends RecyclerView.Adapter {
        OnItemClickListener itemClickListener;

        @Override
        public AddressHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((AddressHolder) holder, position);
        }

        public AddressHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_address, parent, false);
            return new AddressHolder(view);
        }

        /**
         * Narrows each name as more items share the row: 196 dp for one item, 124 dp for two, and
         * 100 dp for three.
         */
        public void bindHolder(AddressHolder holder, int position) {
            holder.setName(usualAddresses.get(position).getName());
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.nameView.getLayoutParams();
            final int maxWidth;
            if (getItemCount() == 1)
                maxWidth = DensityUtils.dp2px(getContext(), 196F);
            else if (getItemCount() == 2)
                maxWidth = DensityUtils.dp2px(getContext(), 124F);
            else
                maxWidth = DensityUtils.dp2px(getContext(), 100F);
            // Only the last item of a full three-item row gets a 20 dp right margin; with five
            // saved addresses, for example, the count is 3 and position 2 takes it. Every other
            // item returns to the margin recorded when its holder was created, which matters when
            // a holder is recycled.
            if (position == getItemCount() - 1 && position >= 2) {
                layoutParams.rightMargin = DensityUtils.dp2px(getContext(), 20F);
            } else {
                layoutParams.rightMargin = holder.defaultRightMargin;
            }
            holder.nameView.setMaxWidth(maxWidth);
            holder.nameView.setLayoutParams(layoutParams);
        }

        @Override
        public int getItemCount() {
            // Caps the strip at three items, and a null list shows none.
            return usualAddresses == null ? 0 : Math.min(usualAddresses.size(), 3);
        }

        public void setItemClickListener(OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        class AddressHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            int defaultRightMargin;

            public AddressHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.text);
                // Records the layout's own margin before bindHolder changes it, so a rebind can
                // restore it.
                defaultRightMargin = ((RecyclerView.LayoutParams) nameView.getLayoutParams()).rightMargin;
                nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            // The position is looked up from the recycler at click time rather
                            // than captured at bind time.
                            itemClickListener.onItemClick(v, RecyclerViewUtils.getPosition(usualRecycler, AddressHolder.this));
                        }
                    }
                });
            }

            void setName(String name) {
                nameView.setText(name);
            }
        }
    }

    /**
     * Converts 12 dp to pixels and rounds to the nearest pixel; at density 2.75 that is 33 + 0.5 =
     * 33.5, truncated to 33 px.
     */
    public void applyTopPadding() {
        int paddingDp = 12;
        float density = getContext().getResources().getDisplayMetrics().density;
        menuEditLayout.setPadding(0, (int) (paddingDp * density + 0.5f), 0, 0);
    }

    /**
     * Swaps both row icons for the bike variants; nothing in this class switches them back.
     */
    public void setBikeIcons() {
        homeImage.setImageResource(R.drawable.unity_icon_bike_go_home);
        companyImage.setImageResource(R.drawable.unity_icon_bike_go_company);
    }
}
