/*
 * Fragment base whose getters pass through to a hosting TravelModelActivity for location, city
 * ids, map source and page key. Each getter goes through getCurrentActivity, and when the fragment
 * is detached, its activity is finishing, or the host is another activity type, the getter returns
 * a fallback instead: null location, -1 city id, or an empty string.
 */
package com.meituan.sankuai.map.unity.lib.base;

import android.location.Location;

import com.meituan.sankuai.map.unity.lib.modules.travelmodel.TravelModelActivity;

public class BaseMapFragment  extends BaseFragment {

    public Location getCurrentLocation() {
        TravelModelActivity travelModelActivity = getCurrentActivity();
        if (travelModelActivity != null) {
            return travelModelActivity.getCurrentLocation();
        }
        return null;
    }

    /**
     * 定位成功后的城市id
     * @return  cityId
     */
    protected long getCurrentLocationCityId() {
        TravelModelActivity travelModelActivity = getCurrentActivity();
        if (travelModelActivity != null) {
            return travelModelActivity.getCurrentLocationCityId();
        }
        // -1 means no host activity, not a real city id.
        return -1;
    }

    /**
     * 获取首页的配置城市Id
     */
    protected long getHomePageCityId() {
        TravelModelActivity travelModelActivity = getCurrentActivity();
        if (travelModelActivity != null) {
            return travelModelActivity.getHomePageCityId();
        }
        return -1;
    }


    public String getMapSource() {
        TravelModelActivity travelModelActivity = getCurrentActivity();
        if (travelModelActivity != null) {
            return travelModelActivity.getMapSource();
        }
        return "";
    }

    public String getPageInfoKey() {
        TravelModelActivity travelModelActivity = getCurrentActivity();
        if (travelModelActivity != null) {
            return travelModelActivity.getPageInfoKey();
        }
        return "";
    }

    /**
     * Checks attachment, finishing state and host type in one place so all getters share the same
     * fallback rule.
     */
    private TravelModelActivity getCurrentActivity() {
        if (getActivity() != null && !getActivity().isFinishing() && getActivity() instanceof TravelModelActivity) {
            return ((TravelModelActivity) getActivity());
        }
        return null;
    }
}
