/*
 * Asks the map channel for the area of interest at a point through one lazily created instance,
 * whose Retrofit client is built by MapHosts.retrofit on the MAP_API base URL. getAoi attaches the
 * map key and passes the resulting Observable, with the caller's subscriber, to
 * HttpManager.subscribe.
 */
package com.meituan.sankuai.map.unity.lib.network.httpmanager;

import com.meituan.sankuai.map.unity.lib.modules.route.model.AoiData;
import com.meituan.sankuai.map.unity.lib.network.response.APIResponse;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;
import rx.Subscriber;

import static com.meituan.sankuai.map.unity.lib.network.httpmanager.MapHosts.key;

/**
 * The area of interest (AOI) around a point, from the map channel service.
 */
public class HttpRequestManager {
    /**
     * volatile lets a thread that skips the lock in getInstance see a fully built instance.
     */
    private static volatile HttpRequestManager sInstance;

    interface AoiAPI {
        @GET("mapchannel/aoi")
        Observable<APIResponse<AoiData>> getAoi(@Query("caller") String caller,
                                                @Query("latitude") String latitude,
                                                @Query("longitude") String longitude,
                                                @Query("data") int data,
                                                @Query("key") String key);
    }

    private final AoiAPI api;

    private HttpRequestManager() {
        api = MapHosts.retrofit(MapHosts.MAP_API).create(AoiAPI.class);
    }

    public static HttpRequestManager getInstance() {
        if (sInstance == null) {
            synchronized (HttpRequestManager.class) {
                // Checked again under the lock so two threads that both saw null build only one
                // instance.
                if (sInstance == null) {
                    sInstance = new HttpRequestManager();
                }
            }
        }
        return sInstance;
    }

    /** The AOI at a point; data says which parts of it the caller wants. */
    public void getAoi(String caller, String latitude, String longitude, int data,
                       Subscriber<? super APIResponse<AoiData>> subscriber) {
        // key() is read on every call, so a key set for the session after this instance was built
        // is still used.
        HttpManager.subscribe(api.getAoi(caller, latitude, longitude, data, key()), subscriber);
    }
}
