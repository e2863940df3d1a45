/*
 * Fetches nearby points of interest through NearbyApi and publishes them, plus the list of tabs,
 * as LiveData for the UI to observe. fetchNearbyPois picks one of two request paths by the
 * selected tab; both send the same request and differ only in what their callbacks post. The "ALL"
 * path refreshes both the tab list and the POI list, while any other tab refreshes only the POI
 * list. On a null response or an error the affected LiveData receive null.
 */
package com.meituan.sankuai.map.unity.lib.modules.poidetail.viewmodel;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.meituan.sankuai.map.unity.lib.models.poi.ReGeoCodeResult;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.NearbyPoi;
import com.meituan.sankuai.map.unity.lib.network.callback.ResponseCallback;
import com.meituan.sankuai.map.unity.lib.network.httpmanager.NearbyApi;
import com.meituan.sankuai.map.unity.lib.network.response.ApiResponse;
import com.meituan.sankuai.map.unity.lib.network.response.Tab;
import com.meituan.sankuai.map.unity.lib.network.subscriber.HttpSubscriber;

import java.util.List;

public class GuessViewModel extends ViewModel {
    /**
     * Filled by both fetch paths and by postPoiList, so observers get the newest value whichever
     * source set it.
     */
    private MutableLiveData<List<NearbyPoi>> poiListLiveData = new MutableLiveData<>();
    /**
     * Only the "ALL" path writes this, so its value persists while other tabs are fetched.
     */
    private MutableLiveData<List<Tab>> tabListLiveData = new MutableLiveData<>();
    private MutableLiveData<ReGeoCodeResult> reGeoCodeLiveData = new MutableLiveData<>();

    public MutableLiveData<List<NearbyPoi>> getPoiListLiveData() {
        return poiListLiveData;
    }

    public MutableLiveData<List<Tab>>  getTabListLiveData() {
        return tabListLiveData;
    }


    /**
     * postValue delivers on the main thread, so this can be called from any thread.
     */
    public void postPoiList(List<NearbyPoi> poiList) {
        poiListLiveData.postValue(poiList);
    }

    /**
     * The match is exact and case-sensitive; a null or differently cased selectedTab falls to the
     * POI-only path.
     */
    public void fetchNearbyPois(String ticket, String extra, String latitude, String longitude, String cityId, String nearby, String guessLike, String filterMode, String selectedTab, String guessLikePoiId, Lifecycle lifecycle) {
        if (("ALL").equals(selectedTab)) {
            fetchNearbyWithTabs(ticket, extra, latitude, longitude, cityId, nearby, guessLike, filterMode, selectedTab, guessLikePoiId, lifecycle);
        } else {
            fetchNearby(ticket, extra, latitude, longitude, cityId, nearby, guessLike, filterMode, selectedTab, guessLikePoiId, lifecycle);
        }
    }

    private void fetchNearbyWithTabs(String ticket, String extra, String latitude, String longitude, String cityId, String nearby, String guessLike, String filterMode, String selectedTab, String guessLikePoiId, Lifecycle lifecycle) {
        // Same arguments and fixed values as fetchNearby; only the callback differs.
        NearbyApi.getInstance().fetchNearbyPois(ticket, latitude, longitude, cityId, "4.3.2.140", nearby, guessLike, filterMode, extra, selectedTab, guessLikePoiId, "lbs_nearby_tab", new HttpSubscriber<ApiResponse<List<NearbyPoi>>>(new ResponseCallback<ApiResponse<List<NearbyPoi>>>() {
            @Override
            public void onSuccess(ApiResponse<List<NearbyPoi>> result) {
                // The tab list and POI list are taken from the same response and posted together,
                // so they stay in step.
                if (result != null) {
                    tabListLiveData.postValue(result.getTabList());
                    poiListLiveData.postValue(result.getData());
                } else{
                    tabListLiveData.postValue(null);
                    poiListLiveData.postValue(null);
                }
            }

            @Override
            public void onError(int code, String message) {
                // Both are cleared so observers see null rather than results from an earlier
                // request.
                tabListLiveData.postValue(null);
                poiListLiveData.postValue(null);
            }
        }, lifecycle));
    }

    public void fetchNearby(String ticket, String extra, String latitude, String longitude, String cityId, String nearby, String guessLike, String filterMode, String selectedTab, String guessLikePoiId, Lifecycle lifecycle) {
        // Public, so callers may use it directly and skip the tab refresh even for "ALL".
        NearbyApi.getInstance().fetchNearbyPois(ticket, latitude, longitude, cityId, "4.3.2.140", nearby, guessLike, filterMode, extra, selectedTab, guessLikePoiId, "lbs_nearby_tab", new HttpSubscriber<ApiResponse<List<NearbyPoi>>>(new ResponseCallback<ApiResponse<List<NearbyPoi>>>() {
            @Override
            public void onSuccess(ApiResponse<List<NearbyPoi>> result) {
                if(result != null)
                {
                    // The tab list is not touched here, so tabs from the last "ALL" request stay
                    // visible.
                    poiListLiveData.postValue(result.getData());
                } else {
                    poiListLiveData.postValue(null);
                }
            }

            @Override
            public void onError(int code, String message) {
                // Only the POI list is cleared; the tab list keeps its last value.
                poiListLiveData.postValue(null);
            }
        }, lifecycle));
    }
};
