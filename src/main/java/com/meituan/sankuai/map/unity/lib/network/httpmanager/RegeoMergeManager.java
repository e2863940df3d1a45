package com.meituan.sankuai.map.unity.lib.network.httpmanager;

import com.meituan.sankuai.map.unity.lib.network.api.FacadeAPI;
import com.meituan.sankuai.map.unity.lib.network.response.APIResponse;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

import static com.meituan.sankuai.map.unity.lib.network.httpmanager.MapHosts.key;

/**
 * Asks the address and the landmark of a point at once; both answers go to one subscriber
 * (ReGeoMergeHttpSubscriber gathers them), which completes after both, or hears the failure
 * after the answer that did arrive.
 */
public class RegeoMergeManager {
    private static final String PATH = "mapchannel";
    private static volatile RegeoMergeManager sInstance;

    private final FacadeAPI api;

    private RegeoMergeManager() {
        api = MapHosts.retrofit(MapHosts.MAP_API).create(FacadeAPI.class);
    }

    public static RegeoMergeManager getInstance() {
        if (sInstance == null) {
            synchronized (RegeoMergeManager.class) {
                if (sInstance == null) {
                    sInstance = new RegeoMergeManager();
                }
            }
        }
        return sInstance;
    }

    /** The point goes out as "lng,lat"; the coordinate type names the scenario. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void mergeRegeo(double latitude, double longitude, int coordinateType, Subscriber subscriber) {
        String location = longitude + "," + latitude;
        String scenario = String.valueOf(coordinateType);
        List<Observable<? extends APIResponse<?>>> requests = new ArrayList<>();
        requests.add(api.reGeo(PATH, key(), location, "ALL", scenario));
        requests.add(api.landerMarkerReGeo(PATH, key(), location, "ALL", scenario));
        HttpManager.subscribeMerged(requests, subscriber);
    }
}
