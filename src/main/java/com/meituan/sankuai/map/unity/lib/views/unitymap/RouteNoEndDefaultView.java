/*
 * Composite view that combines a home/company card, a usual-address list and a route history list.
 * Taps in each part become POI or AddressModel values and go to the single UsualClickListener. A
 * tap on a missing home or company address opens the search page instead, with request code 1002
 * or 1003. History is read from MapPreferences under the key given to loadHistory or
 * setTravelMode, with a clear entry put at index 0. The same key is used when the history is
 * cleared.
 */
package com.meituan.sankuai.map.unity.lib.views.unitymap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.common.Constants;
import com.meituan.sankuai.map.unity.lib.interfaces.ItemClickListener;
import com.meituan.sankuai.map.unity.lib.models.base.HomePageCity;
import com.meituan.sankuai.map.unity.lib.models.base.SearchParamModel;
import com.meituan.sankuai.map.unity.lib.models.poi.POI;
import com.meituan.sankuai.map.unity.lib.modules.search.adapter.HistoryAdapter;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.bizcommon.TravelFragment;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.AddressModel;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.AlwaysGoRoute;
import com.meituan.sankuai.map.unity.lib.mrn.BroadcastRegistry;
import com.meituan.sankuai.map.unity.lib.preference.MapPreferences;
import com.meituan.sankuai.map.unity.lib.utils.CityLocationHelper;
import com.meituan.sankuai.map.unity.lib.utils.Logger;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class RouteNoEndDefaultView extends ConstraintLayout {
    private MapAlwaysGoCardView alwaysGoCardView;
    private UsualAddressView usualAddressView;
    private RecyclerView historyRecycler;
    private LinearLayout historyLayout;
    private HistoryAdapter historyAdapter;
    /**
     * Loaded history records with the clear entry at index 0; null until loadHistory runs.
     */
    private List<String> historyList;
    /**
     * The key the history was loaded under; clearing saves back to this same key.
     */
    private String historyKey;
    private UsualClickListener usualClickListener;
    /**
     * Set by setPageInfo; supplies the search page's activity and, for a TravelFragment, the map
     * center and zoom.
     */
    private Fragment fragment;
    /**
     * Business code passed to the search page; it is not the history key.
     */
    private String bizId;

    /**
     * Must be called before a home or company tap that has no saved address, because
     * openAddressSearch dereferences the fragment.
     */
    public void setPageInfo(Fragment fragment, String bizCode) {
        this.fragment = fragment;
        bizId = bizCode;
    }

    /**
     * Inflates the layout into this view and wires both child listeners. Every constructor calls
     * it, so the child fields are set before any public setter runs.
     */
    private void initViews(){
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_route_noend_default, this, true);
        alwaysGoCardView = rootView.findViewById(R.id.home_and_company);
        usualAddressView = rootView.findViewById(R.id.usual_addresses_view);
        // The card's included usual-address block is hidden; usual addresses in this view are
        // shown by usualAddressView.
        alwaysGoCardView.findViewById(R.id.include_usual_address).setVisibility(GONE);
        historyRecycler = rootView.findViewById(R.id.recycler_history);
        historyLayout = rootView.findViewById(R.id.ll_history);
        alwaysGoCardView.setOnAlwaysGoCardClickListener(alwaysGoListener);
        // Route picks are forwarded unchanged. A single address is turned into a POI tagged with
        // the usual-address source, and a null address is dropped.
        usualAddressView.setOnAddressClickListener(new UsualAddressView.AddressClickListener() {
            @Override
            public void onStartEndAddressClicked(AddressModel start, AddressModel end, List<AddressModel> routes) {
                if (usualClickListener!= null){
                    usualClickListener.onUsualRoutesSelected(start, end, routes);
                }
            }

            @Override
            public void onAddressClicked(AddressModel address) {
                if (usualClickListener!= null && address != null) {
                    POI poi = address.toPoi();
                    poi.setPoiFromType("常用地址");
                    usualClickListener.onUsualPoiSelected(poi);
                }
            }
        });
        // Nested scrolling is turned off, so the history list scrolls with its scrolling parent
        // rather than on its own.
        historyRecycler.setNestedScrollingEnabled(false);
        initHistory();
    }

    /**
     * The adapter starts empty; loadHistory fills it later.
     */
    private void initHistory() {
        historyRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        historyAdapter = new HistoryAdapter(historyRecycler);
        historyRecycler.setAdapter(historyAdapter);
        historyAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Any exception while reading a record, for example malformed via JSON, is logged
                // and the tap is ignored.
                try {
                    // Worked case: the list [clear, r1, r2, r3] has size 4. Position 0 gives index
                    // 3 (r3) and position 2 gives index 1 (r1). Position 3, the last, goes to the
                    // else branch and opens the clear dialog.
                    if (position < historyList.size() - 1) {
                        // 点击位置按倒序对应历史记录，首项为清空入口
                        int reviseposition = historyList.size()-position;
                        // Records are '-->'-separated fields: 0 and 1 hold the origin and
                        // destination names, 2 and 3 their locations, 4 and 5 the POI ids, 6 and 7
                        // the POI types, and 8 the via POIs as JSON. The -1 limit keeps empty
                        // trailing fields, so the indexes don't shift.
                        String[] currentdata = historyList.get(reviseposition-1).split("-->",-1);
                        POI origin = new POI();
                        POI destionation = new POI();
                        if(currentdata != null){
                            if(currentdata.length > 4){
                                origin.setPoiId(currentdata[4]);
                                origin.setPoiType(currentdata[6]);
                                destionation.setPoiId(currentdata[5]);
                                destionation.setPoiType(currentdata[7]);
                            }
                            if(currentdata.length > 0 ){
                                origin.setName(currentdata[0]);
                                origin.setLocation(currentdata[2]);
                                destionation.setName(currentdata[1]);
                                destionation.setLocation(currentdata[3]);
                            }
                        }
                        // Both ends are tagged with the history source whether or not any fields
                        // were parsed.
                        origin.setPoiFromType("历史记录");
                        destionation.setPoiFromType("历史记录");
                        List<POI> viaList = new ArrayList<>();
                        if(currentdata != null){
                            if(currentdata.length > 8){
                                if (!TextUtils.isEmpty(currentdata[8])) {
                                    viaList  = new Gson().fromJson(currentdata[8],
                                            new TypeToken<List<POI>>(){}.getType());
                                }
                            }
                        }
                        // The via list falls back to an empty list, so the listener never receives
                        // null.
                        if (usualClickListener != null) {
                            usualClickListener.onHistoryRouteSelected(origin,
                                    destionation,
                                    viaList != null ? viaList : new ArrayList<>());
                        }
                    } else {
                        showClearHistoryDialog();
                    }
                } catch (Exception e) {
                    Logger.log(e.getMessage());
                }
            }
        });
    }

    /**
     * The argument, not the bizId field, becomes the history key. A null or empty stored history
     * hides the whole section. Otherwise the clear entry is inserted at index 0, so the list is
     * one longer than the stored records, and the click mapping relies on that.
     */
    public void loadHistory(String bizId){

        historyKey = bizId;
        historyList = MapPreferences.getInstance(getContext()).getHistory(bizId);
        if(historyList!= null){
            if(historyList.size()>0){
                historyList.add(0, getContext().getString(R.string.search_history_clear));
                historyLayout.setVisibility(VISIBLE);
                historyAdapter.setData(historyList);
            }else {
                historyLayout.setVisibility(GONE);
            }
        }else {
            historyLayout.setVisibility(GONE);
        }
    }

    /**
     * Cancel does nothing. Confirm empties the list, saves it, refreshes the adapter and hides the
     * section.
     */
    private void showClearHistoryDialog() {
        new AlertDialog.Builder(getContext()).setMessage(getContext().getString(R.string.dialog_history_clear))
                .setNegativeButton(getContext().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setPositiveButton(getContext().getString(R.string.dialog_history_clear_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (historyList != null && historyList.size() > 0) {
                    // Clearing also removes the clear entry, so an empty list is saved under
                    // the key the history was loaded with.
                    historyList.clear();
                    MapPreferences.getInstance(getContext()).saveHistory(historyKey, historyList);
                }
                if (historyAdapter != null) {
                    historyAdapter.notifyDataSetChanged();
                    historyLayout.setVisibility(GONE);
                }
            }
        }).show();
    }

    /**
     * position picks the placeholder: 3 for home, 4 for company, and any other value leaves it
     * unset. Location and city come from the home-page city. The map center and zoom come from a
     * TravelFragment; otherwise (0, 0) and the default zoom constant are sent. requestCode is
     * passed to the search page unchanged.
     */
    private void openAddressSearch(int position, int requestCode) {
        SearchParamModel paramModel = new SearchParamModel();
        if (position == 3) {
            paramModel.placeholder = getContext().getString(R.string.unity_input_home_address);
        } else if (position == 4) {
            paramModel.placeholder = getContext().getString(R.string.unity_input_company_address);
        }

        HomePageCity ht = CityLocationHelper.getHomePageCity();
        paramModel.latitude = ht.getLat();
        paramModel.longitude = ht.getLng();
        paramModel.cityName =  ht.getCityName();
        LatLng centerPoint = new LatLng(0, 0);
        float zoom = Constants.ZOOM_LEVEL_TENCENT;
        if(fragment instanceof TravelFragment) {
            centerPoint = ((TravelFragment) fragment).getMapCenter();
            zoom = ((TravelFragment) fragment).getZoomLevel();
        }
        BroadcastRegistry.startSearchPage(fragment.getActivity(), "select_origin_dest", bizId, centerPoint, zoom, position, "driving", paramModel, null, 0, requestCode);
    }

    /**
     * A home or company tap with no saved address, or a null one, opens the search with position 3
     * and request 1002, or position 4 and request 1003. A saved address is passed on as a POI
     * tagged as a usual address, but only when a listener is set.
     */
    private final MapAlwaysGoCardView.OnAlwaysGoCardClickListener alwaysGoListener = new MapAlwaysGoCardView.OnAlwaysGoCardClickListener() {
        @Override
        public void onHomeClicked(boolean hasHome, AddressModel address) {
            if (!hasHome || address == null) {
                openAddressSearch(3, 1002);
            } else {
                if (usualClickListener!= null){
                    POI poi = address.toPoi();
                    poi.setPoiFromType("常用地址");
                    usualClickListener.onUsualPoiSelected(poi);
                }
            }
        }

        @Override
        public void onCompanyClicked(boolean hasCompany, AddressModel address) {
            if (!hasCompany || address == null) {
                openAddressSearch(4, 1003);
            }else {
                if (usualClickListener!= null){
                    POI poi = address.toPoi();
                    poi.setPoiFromType("常用地址");
                    usualClickListener.onUsualPoiSelected(poi);
                }
            }
        }

        @Override
        public void onUsualAddressClicked(AddressModel currentSelectPoi) {

        }

        @Override
        public void onUsualRoutesClicked(AddressModel origin, AddressModel destination, List<AddressModel> viaList) {

        }
    };

    /**
     * Receives every selection made in this view; each call site checks for a null listener first.
     */
    public interface UsualClickListener {
        void onUsualPoiSelected(POI usualPoi);
        void onHistoryRouteSelected(POI origin, POI destination, List<POI> viaList);
        void onUsualRoutesSelected(AddressModel origin, AddressModel destination, List<AddressModel> viaList);
    }

    public RouteNoEndDefaultView(Context context) {
        super(context);
        initViews();
    }

    public RouteNoEndDefaultView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RouteNoEndDefaultView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setAlwaysGoRoutes(String title, List<AlwaysGoRoute> routes) {
        if (alwaysGoCardView != null) {
            alwaysGoCardView.setRoutes(title, routes);
        }
    }

    public void setAlwaysGoSelectedRoutes(String title, List<AlwaysGoRoute> selectedRoutes) {
        if (alwaysGoCardView != null) {
            alwaysGoCardView.setSelectedRoutes(title, selectedRoutes);
        }
    }

    public void setAlwaysGoHint(String hint) {
        if (alwaysGoCardView != null) {
            alwaysGoCardView.setHint(hint);
        }
    }

    public void setAlwaysGoTitle(String title) {
        if (alwaysGoCardView != null) {
            alwaysGoCardView.setTitle(title);
        }
    }

    /**
     * Start and end addresses go to both children. The card draws them, and usualAddressView keeps
     * them to return with a route tap.
     */
    public void setStartAddress(AddressModel address){
        if (alwaysGoCardView != null) {
            alwaysGoCardView.setStartAddress(address,true);
        }
        if (usualAddressView != null ) {
            usualAddressView.setStartAddress(address);
        }
    }

    public void setEndAddress(AddressModel address){
        if (alwaysGoCardView != null) {
            alwaysGoCardView.setEndAddress(address, true);
        }
        if (usualAddressView != null) {
            usualAddressView.setEndAddress(address);
        }
    }

    /**
     * A null or empty list hides the usual-address list; see UsualAddressView.setAddresses.
     */
    public void setUsualAddresses(@Nullable List<AddressModel> addresses) {
        if (usualAddressView != null) {
            usualAddressView.setAddresses(addresses);
        }
    }

    /**
     * Replaces any previous listener. Passing null only stops the callbacks, since every call site
     * checks for null.
     */
    public void setUsualClickListener(UsualClickListener listener) {
        usualClickListener = listener;
    }

    /**
     * The history shown is that of the route page's current mode.
     */
    public void setTravelMode(String travelMode) {
        // This also replaces historyKey, so a later clear empties this mode's history.
        loadHistory(travelMode);
    }

}
