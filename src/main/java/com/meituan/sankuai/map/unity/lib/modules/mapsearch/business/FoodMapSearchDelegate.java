/*
 * Runs the food search screen's list request and keeps the map, empty view and filter panel in
 * step with it. onCreate reads keyword, city and position from the launching intent into the
 * shared searchParam, subscribes to the view model's list result, then inflates the layout.
 * initView wires the map, back button and filter panel, and searches at once only when the intent
 * carried a position. Otherwise the first location fix fills in the position and searches. A
 * filter choice replaces the extra query values and searches again with the same searchParam.
 */
package com.meituan.sankuai.map.unity.lib.modules.mapsearch.business;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.base.BaseMapActivity;
import com.meituan.sankuai.map.unity.lib.dialog.mapsearch.FoodFilterContainerDialog;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.MapSearchDelegate;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.FilterPayload;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.FoodSearchParam;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.viewmodel.FoodMapSearchViewModel;
import com.meituan.sankuai.map.unity.lib.network.response.ApiResponse;
import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory;
import com.sankuai.meituan.mapsdk.maps.MapView;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The food search of MapSearchActivity (search type "food"): the food list around the given
 * position (or the first location fix) for the keyword (none: the whole food list), and the food
 * filter panel whose choice goes with the next request.
 */
public class FoodMapSearchDelegate extends MapSearchDelegate {

    protected FoodMapSearchViewModel viewModel;
    protected final FoodSearchParam searchParam = new FoodSearchParam();
    protected TextView emptyView;
    protected FoodFilterContainerDialog filterDialog;
    /**
     * Set by each search to whether a latitude was present; once true, later location fixes are
     * ignored.
     */
    private boolean searched;

    public FoodMapSearchDelegate(BaseMapActivity activity, String pageInfoKey) {
        super(activity, pageInfoKey);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        searchParam.setKeyword(intent.getStringExtra(DefaultMapSearchDelegate.KEY_KEYWORD));
        // A missing extra reads as -1, and any id of 0 or less leaves the city null; for example
        // 10 becomes "10".
        long cityId = intent.getLongExtra(DefaultMapSearchDelegate.KEY_CITY_ID, -1);
        searchParam.setCityId(cityId > 0 ? String.valueOf(cityId) : null);
        double latitude = intent.getDoubleExtra(DefaultMapSearchDelegate.KEY_LATITUDE, 0);
        double longitude = intent.getDoubleExtra(DefaultMapSearchDelegate.KEY_LONGITUDE, 0);
        // The intent defaults both coordinates to 0, so (0, 0) counts as no position: lat stays
        // null and the search waits for a location fix.
        if (latitude != 0 || longitude != 0) {
            searchParam.setLat(latitude);
            searchParam.setLng(longitude);
        }
        // Scoped to the activity, so any other code using the same activity and class gets this
        // same view model and its LiveData.
        viewModel = ViewModelProviders.of(mActivity).get(FoodMapSearchViewModel.class);
        viewModel.getListResultLiveData().observe(mActivity, new Observer<ApiResponse<FilterPayload>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<FilterPayload> response) {
                // A null response or a response without data shows the empty view; any page with
                // data hides it.
                emptyView.setVisibility(response == null || response.getData() == null ? View.VISIBLE : View.GONE);
            }
        });
        // setContentView runs initView.
        setContentView(R.layout.activity_food_map_search);
    }

    @Override
    public void initView() {
        MapView mapView = findViewById(R.id.food_map_search_map_view);
        initMapView(mapView);
        mtMap = mActivity.getMap();
        emptyView = findViewById(R.id.food_map_search_empty);
        ((TextView) findViewById(R.id.food_map_search_keyword)).setText(searchParam.getKeyword());
        findViewById(R.id.food_map_search_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        filterDialog = new FoodFilterContainerDialog(mActivity, new Function1<String, Unit>() {
            @Override
            public Unit invoke(String data) {
                applyFilter(data);
                return Unit.INSTANCE;
            }
        }, null);
        findViewById(R.id.food_map_search_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilter();
            }
        });
        // Without a position, nothing is requested here; onLocationChanged starts the first search
        // instead.
        if (searchParam.getLat() != null) {
            search();
        }
    }

    private void showFilter() {
        try {
            // The panel height is the dimension resource truncated to whole pixels, and a null
            // keyword is passed as an empty string. Any exception is printed and the panel stays
            // closed.
            filterDialog.showPanel((int) mActivity.getResources().getDimension(R.dimen.base_dialog_huge_height),
                    filterDialog.buildFilterData(null, searchParam.getKeyword() == null ? "" : searchParam.getKeyword()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The filter panel's choice (a JSON object of query values) goes with the next request, which
     * starts again from the first page.
     */
    protected void applyFilter(String data) {
        // Each top-level key's value is stored through toString, so {"a":1} gives "a" -> "1" and a
        // nested object is kept as its JSON text.
        Map<String, String> extras = new HashMap<>();
        try {
            JSONObject json = new JSONObject(data);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                extras.put(key, json.get(key).toString());
            }
        } catch (Exception e) {
            // On bad JSON this returns before searchParam is touched, so the previous extras stay
            // and no request is sent.
            e.printStackTrace();
            return;
        }
        // The new map replaces the previous extras as a whole; keys are not merged.
        searchParam.setExtras(extras);
        search();
    }

    protected void search() {
        // A search without a latitude leaves searched false, so a later location fix can still
        // start one.
        searched = searchParam.getLat() != null;
        // The camera moves only when the map exists and both coordinates are set; the request
        // below is sent either way.
        if (mtMap != null && searchParam.getLat() != null && searchParam.getLng() != null) {
            mtMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(searchParam.getLat(), searchParam.getLng())));
        }
        viewModel.searchFirstType(mActivity, true, searchParam);
    }

    /**
     * Without a position from the caller, the first fix starts the search.
     */
    @Override
    public void onLocationChanged(Location location) {
        // Only the first non-null fix after a search without position is used; one fix sets
        // searched and ends this path.
        if (!searched && location != null) {
            searchParam.setLat(location.getLatitude());
            searchParam.setLng(location.getLongitude());
            search();
        }
    }

    @Override
    public void onBackPressed() {
        mActivity.onSuperBackPressed();
    }
}
