/*
 * Hosts the POI map detail screens. `launch` copies a `LaunchParams` into intent extras and starts
 * this activity for `REQUEST_POI_DETAIL`. onCreate reads `target` and chooses a
 * `MapActivityDelegate` from it and from the access key and an A/B strategy, then forwards
 * creation, resume, back and activity results to that delegate. Most screen behaviour therefore
 * lives in the delegate, and this class keeps only the choice of delegate and the location-style
 * tweak for the recommendation screen.
 */
package com.meituan.sankuai.map.unity.lib.modules.poidetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.meituan.sankuai.map.unity.lib.base.BaseMapActivity;
import com.meituan.sankuai.map.unity.lib.base.ConfigManager;
import com.meituan.sankuai.map.unity.lib.base.MapActivityDelegate;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.business.GuessLikeDelegate;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.business.HotelMapDelegate;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.business.MapDetailDelegate;
import com.sankuai.meituan.abtestv2.ABTestManager;

public class POIDetailActivity extends BaseMapActivity {

    /**
     * A plain holder whose fields are each copied into an extra by launch; a field that was never
     * set is sent with its Java default.
     */
    public static class LaunchParams {

        public String poiId;
        public String poiName;
        public String accessKey;
        public double locationLat;
        public double locationLon;

        public int zoomLevel;
        public int flags;

        public String startName;
        public double startLatitude;
        public double startLongitude;
        public String startPoiId;
        public String startMode;

        public boolean overseas;
        public int showNearby;

        public String poiAddress;
        public String target;
        public String searchName;

        public int cityId;
        public String cityName;
        public String nearbyTabId;

        public boolean showRoute;
    }

    public static final String KEY_POI_ID = "key_poi_id";
    public static final String KEY_POI_NAME = "key_poi_name";
    public static final String KEY_LOCATION_LAT ="key_location_lat";
    public static final String KEY_LOCATION_LON ="key_location_lon";

    public static final String KEY_ZOOM_LEVEL = "zoom_level";


    public static final String KEY_START_NAME = "start_name";
    public static final String KEY_START_LATITUDE = "start_latitude";
    public static final String KEY_START_LONGITUDE = "start_longitude";
    public static final String KEY_START_POI_ID = "start_poi_id";
    public static final String KEY_START_MODE = "start_mode";

    public static final String KEY_SHOW_NEARBY = "show_nearby";

    public static final String KEY_POI_ADDRESS = "key_poi_address";
    public static final String KEY_TARGET = "target";
    public static final String KEY_SEARCH_NAME = "key_search_name";

    public static final String KEY_CITY_ID = "cityid";
    public static final String KEY_CITY_NAME = "city";

    public static final String KEY_NEARBY_TAB_ID = "nearby_tab_id";
    public static final String KEY_SHOW_ROUTE = "show_route";

    public static final int REQUEST_POI_DETAIL = 1100;

    /**
     * Read once in onCreate and used again by setLocationStyle; a missing extra leaves it null,
     * which matches neither `guess_you_like` check.
     */
    private String target = "";

    /**
     * The context is cast to Activity to start for result, so passing a non-Activity context
     * throws ClassCastException.
     */
    public static void launch(@NonNull Context context, @NonNull LaunchParams launchParams) {
        Intent intent = new Intent(context, POIDetailActivity.class);
        intent.putExtra(KEY_POI_ID, launchParams.poiId);
        intent.putExtra(KEY_POI_NAME, launchParams.poiName);
        // The access key and overseas flag use literal keys instead of constants;
        // createBusinessDelegate reads `key_access_key` back by the same literal.
        intent.putExtra("key_access_key", launchParams.accessKey);
        intent.putExtra("key_overseas", launchParams.overseas);
        intent.putExtra(KEY_LOCATION_LAT, launchParams.locationLat);
        intent.putExtra(KEY_LOCATION_LON, launchParams.locationLon);

        intent.putExtra(KEY_START_NAME, launchParams.startName);
        intent.putExtra(KEY_START_LATITUDE, launchParams.startLatitude);
        intent.putExtra(KEY_START_LONGITUDE, launchParams.startLongitude);
        intent.putExtra(KEY_START_POI_ID, launchParams.startPoiId);
        intent.putExtra(KEY_START_MODE, launchParams.startMode);
        intent.putExtra(KEY_SHOW_NEARBY, launchParams.showNearby);
        intent.putExtra(KEY_POI_ADDRESS, launchParams.poiAddress);
        intent.putExtra(KEY_TARGET, launchParams.target);
        intent.putExtra(KEY_CITY_ID, launchParams.cityId);
        intent.putExtra(KEY_CITY_NAME, launchParams.cityName);

        intent.putExtra(KEY_ZOOM_LEVEL, launchParams.zoomLevel);

        intent.putExtra(KEY_SEARCH_NAME, launchParams.searchName);
        intent.putExtra(KEY_NEARBY_TAB_ID,launchParams.nearbyTabId);

        intent.putExtra(KEY_SHOW_ROUTE,launchParams.showRoute);

        intent.setFlags(launchParams.flags);
        // Limits the intent to the caller's own package.
        intent.setPackage(context.getPackageName());

        ((Activity) context).startActivityForResult(intent, REQUEST_POI_DETAIL);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The config is set up before the delegate is created and receives onCreate.
        ConfigManager.INSTANCE.init(this);
        target = getIntent().getStringExtra(KEY_TARGET);
        mMapActivityDelegate = createBusinessDelegate(target);
        mMapActivityDelegate.onCreate(savedInstanceState);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Instead of updating in place, the activity finishes and restarts with the new intent, so
        // onCreate picks a fresh delegate from the new extras.
        super.onNewIntent(intent);

        finish();
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back handling is left entirely to the delegate, and a back press
        // does nothing when there is no delegate.
        if (mMapActivityDelegate != null) {
            mMapActivityDelegate.onBackPressed();
        }
    }

    /**
     * Also sets the A/B key for the page. For example, target null, access key `hotel` and
     * strategy `b` give MapDetailDelegate with the address key, and only strategy `a` gives
     * HotelMapDelegate.
     */
    private MapActivityDelegate createBusinessDelegate(String target) {

        if ("guess_you_like".equals(target)) {
            this.mMapABKey = "ab_group_mmc_test_map_recommend";
            return new GuessLikeDelegate(this, this.pageInfoKey);
        } else {
            this.mMapABKey = "ab_group_mmc_test_map_address";
        }

        String accessKey = getIntent().getStringExtra("key_access_key");
        if ("hotel".equals(accessKey)) {
            if ("a".equals(ABTestManager.getInstance(mContext).getStrategy("ab_group_hotel_poidetail_mapdetail_upgrade"))){
                return new HotelMapDelegate(this, this.pageInfoKey);
            } else {
                return new MapDetailDelegate(this, this.pageInfoKey);
            }
        }

        return new MapDetailDelegate(this, this.pageInfoKey);
    }

    @Override
    public void onResume() {
        if (mMapActivityDelegate != null) {
            // Statistics are set up before super.onResume, and the delegate's own onResume runs
            // after it.
            mMapActivityDelegate.initStatistic();
        }
        super.onResume();
        if (mMapActivityDelegate != null) {
            mMapActivityDelegate.onResume();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (mMapActivityDelegate != null) {
            mMapActivityDelegate.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setLocationStyle() {
        super.setLocationStyle();
        // On the recommendation screen the user-location display is switched off after the base
        // style is applied.
        if ("guess_you_like".equals(target)) {
            setMyLocationEnable(false);
            updateMyLocationIcon();
        }
    }

    @Override
    public boolean shouldSaveMapState() {
        return false;
    }
}
