/*
 * Hosts the search page and hands its behaviour to a MapActivityDelegate chosen by a target
 * string. launch starts the page for a result, passing the city, POIs, locations, start-point flag
 * and map source as extras with the target "select_origin_dest". parsingIntent sets mTarget from a
 * data URI's target query parameter or from the target extra. onCreate initialises ConfigManager,
 * builds the delegate from mTarget and forwards the create call. onStart, onResume, back presses
 * and activity results are forwarded to the delegate as well.
 */
package com.meituan.sankuai.map.unity.lib.modules.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.sankuai.map.unity.lib.base.BaseMapActivity;
import com.meituan.sankuai.map.unity.lib.base.ConfigManager;
import com.meituan.sankuai.map.unity.lib.base.MapActivityDelegate;
import com.meituan.sankuai.map.unity.lib.models.poi.POI;
import com.meituan.sankuai.map.unity.lib.modules.search.business.SearchBusinessConfig;
import com.meituan.sankuai.map.unity.lib.modules.search.business.SearchRouteBusiness;
import com.meituan.sankuai.map.unity.lib.modules.search.business.SearchDefaultBusiness;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

public class SearchActivity extends BaseMapActivity {

    public static final String KEY_RESULT_POI = "key_result_poi";
    public static final String KEY_RESULT_START_POI = "key_start_poi";
    public static final String KEY_RESULT_START_POI_TYPE = "key_start_poi_type";
    public static final String KEY_RESULT_END_POI = "key_end_poi";
    public static final String KEY_RESULT_END_POI_TYPE = "key_end_poi_type";
    public static final String KEY_RESULT_ISSAMECITY = "key_same_city";
    /**
     * KEY_SEARCH_CITY through KEY_MAP_SOURCE are the extra names that launch fills in.
     */
    public static final String KEY_SEARCH_CITY = "key_search_city";
    public static final String KEY_ORIGINAL_POI = "key_original_poi";
    public static final String KEY_IS_START_POINT = "key_is_start_point";
    public static final String KEY_SEARCH_LOCATION = "key_search_location";
    public static final String KEY_ANOTHER_LOCATION = "key_another_location";
    public static final String KEY_CURRENT_LOCATION_POI = "key_current_location_poi";
    public static final String KEY_MAP_SOURCE = "map_source";
    public static final String KEY_MODE = "search_mode";
    // 显示当前页面历史搜索的数据
    public static final int SHOW_DATA_HISTORY = 1;
    /**
     * Read only by createBusinessDelegate. A null value leads to SearchDefaultBusiness.
     */
    private String mTarget = null;

    /**
     * @param context 启动页面的上下文
     */
    public static void launch(@NonNull Context context, String city, @Nullable POI orginal, POI current,
                              LatLng center, LatLng anotherLoc, boolean isStartPoint, int requestCode, String mapSource) {
        // context must be an Activity because the result request below casts it; any other Context
        // throws a ClassCastException after the intent is built.
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(KEY_SEARCH_CITY, city);
        intent.putExtra(KEY_ORIGINAL_POI, orginal);
        intent.putExtra(KEY_IS_START_POINT, isStartPoint);
        intent.putExtra(KEY_SEARCH_LOCATION, center);
        intent.putExtra(KEY_ANOTHER_LOCATION, anotherLoc);
        intent.putExtra(KEY_CURRENT_LOCATION_POI, current);
        intent.putExtra(KEY_MAP_SOURCE, mapSource);
        // This fixed target selects SearchBusinessConfig in createBusinessDelegate once
        // parsingIntent has copied it into mTarget.
        intent.putExtra("target", "select_origin_dest");
        intent.setPackage(context.getPackageName());
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The delegate is built after super.onCreate and ConfigManager setup, so mTarget must
        // already hold its value here for the right delegate to be chosen.
        ConfigManager.INSTANCE.init(this);
        mMapActivityDelegate = createBusinessDelegate(mTarget);
        mMapActivityDelegate.onCreate(savedInstanceState);

    }

    @Override
    public void onNewIntent(Intent intent) {
        // A new intent closes this instance and starts a fresh one, so the delegate is rebuilt
        // from the new intent's target. The fresh page is started with plain startActivity, not
        // for a result.
        super.onNewIntent(intent);
        finish();
        startActivity(intent);
    }

    @Override
    public void parsingIntent() {
        super.parsingIntent();
        // Without a data URI, mTarget is read from the target extra when present; otherwise it keeps
        // its previous value, which is null on a first creation.
        if (getIntent() != null && getIntent().getData() == null && getIntent().hasExtra("target"))
            mTarget = getIntent().getStringExtra("target");
        // A data URI takes precedence: its target query parameter replaces any extra, and mTarget
        // becomes null if the URI has no such parameter.
        if (getIntent() == null || getIntent().getData() == null)
            return;
        mTarget = getIntent().getData().getQueryParameter("target");
    }

    @Override
    public boolean shouldSaveMapState() {
        return true;
    }

    @Override
    public void onResume() {
        // Statistics are set up before super.onResume, while the delegate's own onResume runs
        // after it.
        if (mMapActivityDelegate != null) {
            mMapActivityDelegate.initStatistic();
        }
        super.onResume();
        if (mMapActivityDelegate != null) {
            mMapActivityDelegate.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mMapActivityDelegate != null) {
            mMapActivityDelegate.onStart();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back closes the page only if the delegate does so.
        mMapActivityDelegate.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Unlike onStart and onResume, this method and onBackPressed call the delegate without a
        // null check and rely on onCreate having created it.
        mMapActivityDelegate.onActivityResult(requestCode, resultCode, data);
    }

    private MapActivityDelegate createBusinessDelegate(String target) {
        // "select_origin_dest" and "select_travel" share SearchBusinessConfig, and "select_route"
        // gets SearchRouteBusiness. Any other value, null included, falls through to
        // SearchDefaultBusiness. pageInfoKey comes from the base class.
        if ("select_origin_dest".equals(target) || "select_travel".equals(target)) {
            return new SearchBusinessConfig(this, pageInfoKey);
        } else if ("select_route".equals(target)) {
            return new SearchRouteBusiness(this, pageInfoKey);
        }
        return new SearchDefaultBusiness(this, pageInfoKey);
    }
}
