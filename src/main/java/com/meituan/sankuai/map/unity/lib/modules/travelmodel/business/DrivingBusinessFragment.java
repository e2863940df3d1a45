/*
 * Shows travel times from the current location to the saved home and company addresses on the
 * driving tab. updateRoute takes the addresses, drops those switched off in MapPreferences and
 * parses their locations. requestTrafficIfPermitted checks the location permission, waits once for
 * a location, and then calls fetchTraffic. fetchTraffic writes a distance hint instead of
 * requesting addresses that are very near or very far, and it skips a request whose parameters
 * match one sent less than five seconds earlier. The traffic observer set up in onCreate writes
 * each returned segment's duration and road condition into the bottom panel.
 */
package com.meituan.sankuai.map.unity.lib.modules.travelmodel.business;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.Address;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.TrafficConditionResult;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.TmcSegment;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.viewmodel.TrafficViewModel;
import com.meituan.sankuai.map.unity.lib.preference.MapPreferences;
import com.meituan.sankuai.map.unity.lib.utils.PermissionUtils;
import com.meituan.sankuai.map.unity.lib.utils.TimeFormatUtils;
import com.sankuai.meituan.mapsdk.maps.MapUtils;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrivingBusinessFragment extends BaseTravelFragment {

    private LatLng companyLocation;
    private LatLng homeLocation;
    private TrafficViewModel trafficViewModel;
    /**
     * A Handler created on the thread that builds the fragment; it runs the retry and hash-reset
     * runnables, and both are removed in onDestroy.
     */
    private final Handler handler = new Handler();
    private Address homeAddress = null;
    private Address companyAddress = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trafficViewModel = ViewModelProviders.of(this).get(TrafficViewModel.class);
        // Registered in onCreate, so results reach the panel for as long as the fragment lifecycle
        // is active.
        trafficViewModel.getTrafficData().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                updateTraffic((TrafficConditionResult) o);
            }

            public void updateTraffic(@Nullable TrafficConditionResult result) {
                if (result == null || result.getTmc() == null) {
                    return;
                }

                for (TmcSegment segment : result.getTmc()) {
                    // Segments with zero duration or no road condition are skipped, leaving that
                    // address's panel row unchanged.
                    if (segment.getDuration() == 0 || segment.getRoadCondition() == null) {
                        continue;
                    }
                    String time = TimeFormatUtils.formatDuration((int) segment.getDuration());
                    if (segment.getAddressType().equals("home")) {
                        bottomPanel.setHomeTraffic(time, segment.getRoadCondition());
                    } else if (segment.getAddressType().equals("company")) {
                        bottomPanel.setCompanyTraffic(time, segment.getRoadCondition());
                    }

                }
            }
        });

    }

    /**
     * Returns true and writes the "nearby" text when MapUtils.calculateLineDistance gives at most
     * 300, or the "faraway" text when it gives over 100000. Type 1 targets the home row and any
     * other value the company row. Distances in between return false and write nothing.
     */
    private boolean checkDistanceHint(LatLng source, LatLng dest, int type) {
        if (MapUtils.calculateLineDistance(source, dest) <= 300.0F) {
            if (type == 1) {
                bottomPanel.setHomeName(getResources().getString(R.string.unity_travel_address_nearby));
            } else {
                bottomPanel.setCompanyName(getResources().getString(R.string.unity_travel_address_nearby));
            }
            return true;
        }

        if (MapUtils.calculateLineDistance(source, dest) > 100000.0F) {
            if (type == 1) {
                bottomPanel.setHomeName(getResources().getString(R.string.unity_travel_address_faraway));
            } else {
                bottomPanel.setCompanyName(getResources().getString(R.string.unity_travel_address_faraway));
            }
            return true;
        }
        return false;
    }


    @Override
    public void updateRoute(Address home, Address company, List<Address> addressList) {
        super.updateRoute(home, company, addressList);

        // Only the base class's bookkeeping runs when the panel is missing or the fragment is not
        // resumed.
        if (bottomPanel == null || !isResumed()) {
            return;
        }

        // 判断开关状态
        if (!MapPreferences.getInstance(getContext()).isHomeEnabled()) {
            home = null;
        }

        if (!MapPreferences.getInstance(getContext()).isCompanyEnabled()) {
            company = null;
        }

        this.homeLocation = home != null && home.getLocation() != null ? MapUtils.strToLatlng(home.getLocation()) : null;
        this.companyLocation = company != null && company.getLocation() != null ? MapUtils.strToLatlng(company.getLocation()) : null;

        requestTrafficIfPermitted();
    }

    public void requestTrafficIfPermitted() {
        String[] permission = new String[]{"android.permission.ACCESS_COARSE_LOCATION"};
        // Without coarse location permission nothing is requested.
        if (!PermissionUtils.checkPermissions(getContext(), permission)) {
            return;
        }
        if (getCurrentLocation() == null) {
            // With no location yet, one retry is scheduled for 3 seconds later; if there is still
            // no location then, the retry gives up without rescheduling.
            handler.postDelayed(refreshRoutesRunnable, 3000);
            return;
        }
        fetchTraffic(homeLocation, companyLocation);
    }


    public void fetchTraffic(LatLng homeLocation, LatLng companyLocation) {
        // Requires a non-null current location; both callers check for it before calling.
        Location sourceLocation = getCurrentLocation();
        LatLng latLng = new LatLng(sourceLocation.getLatitude(), sourceLocation.getLongitude());

        // addresses that got a distance hint are not requested
        if (homeLocation != null && checkDistanceHint(latLng, homeLocation, 1)) {
            homeLocation = null;
        }

        if (companyLocation != null && checkDistanceHint(latLng, companyLocation, 2)) {
            companyLocation = null;
        }

        // If both addresses were dropped by hints or were absent, there is nothing to request.
        if (companyLocation == null && homeLocation == null) {
            return;
        }

        String sourceLatlng = MapUtils.latlngToStr(latLng);

        JSONArray addressArray = new JSONArray();
        try {

            if (homeLocation != null) {
                JSONObject addressHome = new JSONObject();
                addressHome.put("address_type", "home");
                addressHome.put("location_info", MapUtils.latlngToStr(homeLocation));
                addressArray.put(addressHome);
            }

            if (companyLocation != null) {
                JSONObject addressCompany = new JSONObject();
                addressCompany.put("address_type", "company");
                addressCompany.put("location_info", MapUtils.latlngToStr(companyLocation));
                addressArray.put(addressCompany);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request key is the hash of the source string plus the JSON array. A repeat with the
        // same key is dropped until clearRequestRunnable resets it 5 seconds after the last
        // request sent.
        int hash = (sourceLatlng + addressArray.toString()).hashCode();
        if (hash == lastRequestHash) {
            // 如果参数没变化，就不请求了
            return;
        }

        // Removing the pending reset first means the 5-second window restarts from this request.
        handler.removeCallbacks(clearRequestRunnable);
        lastRequestHash = hash;
        handler.postDelayed(clearRequestRunnable, 1000 * 5);
        trafficViewModel.requestTraffic(sourceLatlng, addressArray, getLifecycle());
    }

    /**
     * -1 means no recent request, and clearRequestRunnable sets it back to -1.
     */
    private int lastRequestHash = -1;

    // 5秒钟之后清除hash值，再次允许请求接口
    private final Runnable clearRequestRunnable = new Runnable() {
        @Override
        public void run() {
            lastRequestHash = -1;

        }
    };

    // 当前没有定位成功，用3s后再进行请求
    private final Runnable refreshRoutesRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads the location again when it runs, so the fetch uses the position known after
            // the delay.
            Location currentLocation = getCurrentLocation();
            if (currentLocation != null) {
                fetchTraffic(homeLocation, companyLocation);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes pending runnables so they cannot call fetchTraffic or touch state after the
        // fragment is destroyed.
        handler.removeCallbacks(refreshRoutesRunnable);
        handler.removeCallbacks(clearRequestRunnable);
    }
}
