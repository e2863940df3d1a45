package com.meituan.sankuai.map.unity.lib.network.httpmanager;

import android.text.TextUtils;

import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.LocationResult;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.MapSearchModel;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.NearbyPoi;
import com.meituan.sankuai.map.unity.lib.network.api.PlatformAPI;
import com.meituan.sankuai.map.unity.lib.network.response.ApiResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

/**
 * Nearby recommendations and the platform map search through PlatformAPI. Streams run on the io
 * scheduler and deliver on the main thread.
 */
public class NearbyApi {
    private static final String CLIENT = "android";
    private static volatile NearbyApi sInstance;

    private final PlatformAPI api;

    private NearbyApi() {
        api = MapHosts.retrofit(MapHosts.PLATFORM_API).create(PlatformAPI.class);
    }

    public static NearbyApi getInstance() {
        if (sInstance == null) {
            synchronized (NearbyApi.class) {
                if (sInstance == null) {
                    sInstance = new NearbyApi();
                }
            }
        }
        return sInstance;
    }

    /**
     * POIs recommended near a point for the nearby tab: the ticket goes out as token, the point
     * as position "lat,lng", the selected tab as tab and the guessed POI as poi_id.
     */
    public void fetchNearbyPois(String ticket, String latitude, String longitude, String cityId, String version,
                                String nearby, String guessLike, String filterMode, String extra, String selectedTab,
                                String guessLikePoiId, String scene, Subscriber<? super ApiResponse<List<NearbyPoi>>> subscriber) {
        HttpManager.subscribe(api.recommends(null, null, cityId, latitude + "," + longitude, CLIENT, version, null, null,
                null, null, null, null, ticket, scene, selectedTab, guessLikePoiId), subscriber);
    }

    /**
     * POIs recommended near a place on the map: the sort goes out as tab and the place id as
     * poi_id.
     */
    public void getNearby(String cityId, String lat, String lng, String sort, String text, String locationAndIds,
                          String inbounds, String originInbounds, String locationId, String region, String sceneConfigId,
                          String scene, Subscriber<? super ApiResponse<List<NearbyPoi>>> subscriber) {
        HttpManager.subscribe(api.recommends(null, null, cityId, lat + "," + lng, CLIENT, MapHosts.SDK_VERSION, null,
                null, null, null, null, null, null, scene, sort, locationId), subscriber);
    }

    /** Result counts of a keyword search by place; a user-chosen city is also the target city. */
    public void fetchLocation(long cityId, String keyword, String location, String regionId, long isUserChoosed,
                              long source, String wifiName, String wifiMac, int clientType, int queryType, String extra,
                              Subscriber<? super ApiResponse<LocationResult>> subscriber) {
        HttpManager.subscribe(api.mapSearchCount(cityId, keyword, location, null, CLIENT,
                isUserChoosed == 1 ? cityId : null, 0, null, null, null, null, null, wifiName, wifiMac, 0,
                TextUtils.isEmpty(wifiName) ? 0 : 1, MapHosts.SDK_VERSION, String.valueOf(source),
                String.valueOf(queryType)), subscriber);
    }

    /**
     * One page of the map search: fields go out as geoPos, the filter as distance and the query
     * map as filter tags.
     */
    public void fetchSearchResult(long cityId, String location, String fields, String keyword, String sort, String filter,
                                  Map<String, String> queryMap, int offset, int limit, long isUserChoosed, String poiIds,
                                  long source, String wifiName, String wifiMac, int clientType, int queryType,
                                  String extra, Subscriber<? super ApiResponse<MapSearchModel>> subscriber) {
        HttpManager.subscribe(api.mapSearch(cityId, keyword, location, fields, filter, sort,
                queryMap == null ? new HashMap<String, String>() : queryMap, offset, limit,
                isUserChoosed == 1 ? cityId : null, null, CLIENT, 0, null, null, null, null, null, wifiName, wifiMac,
                0, TextUtils.isEmpty(wifiName) ? 0 : 1, MapHosts.SDK_VERSION, String.valueOf(source), queryType),
                subscriber);
    }
}
