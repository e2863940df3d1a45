package com.meituan.sankuai.map.unity.lib.network.httpmanager;

import com.meituan.sankuai.map.unity.lib.modules.route.model.TaxiOnlineCostModel;
import com.meituan.sankuai.map.unity.lib.modules.route.model.TaxiOnlineValidModel;
import com.meituan.sankuai.map.unity.lib.network.api.TaxiOnlineAPI;
import com.meituan.sankuai.map.unity.lib.network.response.TaxiAPIResponse;

import java.util.Map;

import rx.Subscriber;

/**
 * Online taxi requests through TaxiOnlineAPI, with the caller's headers. Streams run on the io
 * scheduler and deliver on the main thread.
 */
public class TaxiHttpManager {
    private static volatile TaxiHttpManager sInstance;

    private final TaxiOnlineAPI api;

    private TaxiHttpManager() {
        api = MapHosts.retrofit(MapHosts.TAXI_API).create(TaxiOnlineAPI.class);
    }

    public static TaxiHttpManager getInstance() {
        if (sInstance == null) {
            synchronized (TaxiHttpManager.class) {
                if (sInstance == null) {
                    sInstance = new TaxiHttpManager();
                }
            }
        }
        return sInstance;
    }

    /** Whether online taxis serve the city. */
    public void validate(Map<String, String> headers, String cityId,
                         Subscriber<? super TaxiAPIResponse<TaxiOnlineValidModel>> subscriber) {
        HttpManager.subscribe(api.getTaxiValid(headers, cityId), subscriber);
    }

    /** The lowest estimated fare between two points, in the API's parameter order. */
    public void estimateCost(Map<String, String> headers, double fromLat, double fromLng, double toLat, double toLng,
                             String fromAddress, String toAddress, String cityId,
                             Subscriber<? super TaxiAPIResponse<TaxiOnlineCostModel>> subscriber) {
        HttpManager.subscribe(api.getTaxiCost(headers, fromLat, fromLng, toLat, toLng, fromAddress, toAddress, cityId),
                subscriber);
    }
}
