package com.meituan.sankuai.map.unity.lib.network.httpmanager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.google.gson.Gson;
import com.meituan.sankuai.map.unity.lib.models.geo.GeoDetailResult;
import com.meituan.sankuai.map.unity.lib.models.geo.GeoQueryResult;
import com.meituan.sankuai.map.unity.lib.models.poi.PoiResult;
import com.meituan.sankuai.map.unity.lib.models.poi.ReGeoCodeResult;
import com.meituan.sankuai.map.unity.lib.models.poi.SuggestResult;
import com.meituan.sankuai.map.unity.lib.models.route.DrivingRoute;
import com.meituan.sankuai.map.unity.lib.models.route.RidingRoute;
import com.meituan.sankuai.map.unity.lib.models.route.TransitRoute;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.ETAInfo;
import com.meituan.sankuai.map.unity.lib.modules.route.model.BusEtaDetail;
import com.meituan.sankuai.map.unity.lib.modules.search.model.RecommendAddress;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.BikeInfoResult;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.TabListModel;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.TrafficConditionResult;
import com.meituan.sankuai.map.unity.lib.network.api.FacadeAPI;
import com.meituan.sankuai.map.unity.lib.network.response.APIResponse;
import com.meituan.sankuai.map.unity.lib.network.response.AddressBundle;
import com.meituan.sankuai.map.unity.lib.network.response.AddressRequest;
import com.meituan.sankuai.map.unity.lib.network.response.FeedbackResponse;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.RequestBodyBuilder;

import org.json.JSONArray;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

import static com.meituan.sankuai.map.unity.lib.network.httpmanager.MapHosts.key;

/**
 * Search, routing, geocoding and usual-address requests through FacadeAPI. One client serves
 * places on the mainland, the other (global) places outside it. Streams run on the io scheduler
 * and deliver on the main thread.
 */
public class ApiClient {
    /** The first path segment of the routing and regeo services. */
    private static final String PATH = "mapchannel";
    /** The client name the routing services take as source. */
    private static final String SOURCE = "android";

    private static volatile ApiClient sMainland;
    private static volatile ApiClient sGlobal;

    private final FacadeAPI api;
    private final Gson gson = new Gson();

    private ApiClient(String baseUrl) {
        api = MapHosts.retrofit(baseUrl).create(FacadeAPI.class);
    }

    public static ApiClient getInstance(boolean global) {
        if (global) {
            if (sGlobal == null) {
                synchronized (ApiClient.class) {
                    if (sGlobal == null) {
                        sGlobal = new ApiClient(MapHosts.MAP_API_GLOBAL);
                    }
                }
            }
            return sGlobal;
        }
        if (sMainland == null) {
            synchronized (ApiClient.class) {
                if (sMainland == null) {
                    sMainland = new ApiClient(MapHosts.MAP_API);
                }
            }
        }
        return sMainland;
    }

    public static ApiClient getClient(boolean global) {
        return getInstance(global);
    }

    public static ApiClient getService(boolean global) {
        return getInstance(global);
    }

    /** Runs the request on the io scheduler and delivers on the main thread (MapExternalApiClient too). */
    static <T> void subscribe(Observable<T> observable, Subscriber<? super T> subscriber) {
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /** The parameters as a URL query, "a=1&b=2", each name and value encoded. */
    public String buildQuery(Map<String, String> params) {
        Uri.Builder builder = new Uri.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        String query = builder.build().getEncodedQuery();
        return query == null ? "" : query;
    }

    // ---- ETA and routes ----

    /** The ETA list of one mode between two points. */
    public void getEta(String origin, String destination, String originPdcId, String destinationPdcId, String mode,
                       String multipath, String tmc, String strategy, String extensions, String mapType,
                       Subscriber<? super APIResponse<List<ETAInfo>>> subscriber) {
        subscribe(api.getETA(PATH, origin, destination, originPdcId, destinationPdcId, mode, multipath, tmc, strategy,
                extensions, SOURCE, mapType, key()), subscriber);
    }

    /** Walking ETA (key 0) beside driving ETA (key 1), as one map of ETA lists. */
    public void getEta(String origin, String destination, String originPdcId, String destinationPdcId, String multipath,
                       String tmc, String strategy, String extensions, String mapType,
                       Subscriber<? super HashMap<Integer, List<ETAInfo>>> subscriber) {
        subscribe(etaPair(origin, destination, originPdcId, destinationPdcId, multipath, tmc, strategy, extensions,
                mapType, "WALKING", "DRIVING"), subscriber);
    }

    /** Driving ETA (key 0) beside walking ETA (key 1), as one map of ETA lists. */
    public void getDrivingEta(String origin, String destination, String originPdcId, String destinationPdcId,
                              String multipath, String tmc, String strategy, String extensions, String mapType,
                              Subscriber<? super HashMap<Integer, List<ETAInfo>>> subscriber) {
        subscribe(etaPair(origin, destination, originPdcId, destinationPdcId, multipath, tmc, strategy, extensions,
                mapType, "DRIVING", "WALKING"), subscriber);
    }

    private Observable<HashMap<Integer, List<ETAInfo>>> etaPair(String origin, String destination, String originPdcId,
                                                                String destinationPdcId, String multipath, String tmc,
                                                                String strategy, String extensions, String mapType,
                                                                String firstMode, String secondMode) {
        Observable<APIResponse<List<ETAInfo>>> first = api.getETA(PATH, origin, destination, originPdcId,
                destinationPdcId, firstMode, multipath, tmc, strategy, extensions, SOURCE, mapType, key());
        Observable<APIResponse<List<ETAInfo>>> second = api.getETA(PATH, origin, destination, originPdcId,
                destinationPdcId, secondMode, multipath, tmc, strategy, extensions, SOURCE, mapType, key());
        return Observable.zip(first, second, new Func2<APIResponse<List<ETAInfo>>, APIResponse<List<ETAInfo>>, HashMap<Integer, List<ETAInfo>>>() {
            @Override
            public HashMap<Integer, List<ETAInfo>> call(APIResponse<List<ETAInfo>> a, APIResponse<List<ETAInfo>> b) {
                HashMap<Integer, List<ETAInfo>> map = new HashMap<>(2);
                map.put(0, a == null ? null : a.result);
                map.put(1, b == null ? null : b.result);
                return map;
            }
        });
    }

    /**
     * Driving routes between two "lng,lat" points. The routing service takes no names or
     * waypoints; the city id goes out as originPdcId.
     */
    public void requestDrivingRoute(String origin, String destination, String originName, String destinationName,
                                    String firstWaypointName, String secondWaypointName, String firstWaypoint,
                                    String secondWaypoint, String multipath, String tmc, String strategy,
                                    String extensions, String source, String cityId,
                                    Subscriber<? super APIResponse<List<DrivingRoute>>> subscriber) {
        subscribe(api.getDrivingRoute(PATH, origin, destination, cityId, null, null, null, null, null, "DRIVING",
                multipath, tmc, strategy, extensions, source, null, key()), subscriber);
    }

    /** Walking routes between two "lng,lat" points. */
    public void getWalkingRoute(String origin, String destination, String originPdcId, String destinationPdcId,
                                String originPoiId, String destinationPoiId, String originPoiIdType,
                                String destinationPoiIdType, String strategy, String extensions, String source,
                                String mapType, Subscriber<? super APIResponse<List<RidingRoute>>> subscriber) {
        subscribe(api.getWalkingRoute(PATH, origin, destination, originPdcId, destinationPdcId, originPoiId,
                destinationPoiId, originPoiIdType, destinationPoiIdType, "WALKING", strategy, extensions, source,
                mapType, key()), subscriber);
    }

    /** Public transport routes between two "lng,lat" points. */
    public void requestTransitRoutes(String origin, String destination, String originPdcId, String destinationPdcId,
                                     String originPoiId, String destinationPoiId, String originPoiIdType,
                                     String destinationPoiIdType, String strategy, String extensions, String mapType,
                                     Subscriber<? super APIResponse<List<TransitRoute>>> subscriber) {
        subscribe(api.getTransitRoute(PATH, origin, destination, originPdcId, destinationPdcId, originPoiId,
                destinationPoiId, originPoiIdType, destinationPoiIdType, "TRANSIT", strategy, extensions, SOURCE,
                mapType, key()), subscriber);
    }

    /** Real-time bus arrivals between two points; the city id goes out as lineList. */
    public void requestTransitEta(String origin, String destination, String cityId,
                                  Subscriber<? super APIResponse<BusEtaDetail>> subscriber) {
        subscribe(api.getTransitEta(key(), origin, destination, cityId, "application/json"), subscriber);
    }

    /** A problem report; each value goes out as one text part. */
    public void submitFeedback(Map<String, Object> parameters, Subscriber<? super FeedbackResponse> subscriber) {
        Map<String, RequestBody> parts = new HashMap<>();
        if (parameters != null) {
            for (Map.Entry<String, Object> entry : parameters.entrySet()) {
                Object value = entry.getValue();
                String text = value == null ? "" : value instanceof String ? (String) value : String.valueOf(value);
                parts.put(entry.getKey(), RequestBodyBuilder.build(text.getBytes(Charset.forName("UTF-8")), "text/plain"));
            }
        }
        subscribe(api.postFeedback(parts), subscriber);
    }

    // ---- search ----

    /**
     * POIs for a keyword around location ("lng,lat"). The search service names the values
     * differently: area id as city, range as region, filter as scenario, openNow as citylimit,
     * suggestion key as trace_id, query type as children, tag as point_type, brand id as
     * mapsource.
     */
    public void searchPoi(String keyword, String location, String range, String sugKey, int radius, String filter,
                          String order, boolean openNow, int pageSize, int pageIndex, String tag, int queryType,
                          String areaId, String brandId, Subscriber<? super APIResponse<PoiResult>> subscriber) {
        subscribe(api.search(key(), keyword, location, areaId, range, radius, order, filter, openNow, pageSize,
                pageIndex, sugKey, queryType, tag, brandId), subscriber);
    }

    /**
     * Suggestions for a keyword around location ("lng,lat"), named as in searchPoi; the brand id
     * goes out as point_type and the coordinate type as mapsource.
     */
    public void searchSuggest(String keyword, String location, String range, String sugKey, int radius, String filter,
                              boolean openNow, int pageSize, int pageIndex, String tag, int queryType, String areaId,
                              String brandId, String latlngType, Subscriber<? super APIResponse<SuggestResult>> subscriber) {
        subscribe(api.suggest(key(), keyword, location, areaId, range, radius, filter, openNow, pageSize, pageIndex,
                sugKey, queryType, brandId, tag, latlngType), subscriber);
    }

    /** The address of a point ("lng,lat"). */
    public void regeo(String location, int coordType, String extensions, String scenario,
                      Subscriber<? super APIResponse<ReGeoCodeResult>> subscriber) {
        subscribe(api.reGeo(PATH, key(), location, extensions, scenario), subscriber);
    }

    /** The recommended address categories. */
    public void fetchCategories(Subscriber<? super APIResponse<ArrayList<RecommendAddress>>> subscriber) {
        subscribe(api.getRecommendData(key(), 0, 0, null), subscriber);
    }

    /** The details of a geographic area. */
    public void getGeoDetail(String id, Subscriber<? super APIResponse<GeoDetailResult>> subscriber) {
        subscribe(api.geoDetail(key(), id), subscriber);
    }

    /** Areas of the given types at a point. */
    public void queryGeo(String lat, String lng, String types, Subscriber<? super APIResponse<GeoQueryResult>> subscriber) {
        subscribe(api.geoQuery(lng + "," + lat, key(), types, null, null), subscriber);
    }

    // ---- travel page ----

    /** The travel mode tabs; the home city's "lng,lat" goes out as cityLnglat. */
    public void fetchTabs(String cityId, String locationCityId, String selectedTabKey, String invokeSource,
                          String groupTest, String cityLngLat, String animShow,
                          Subscriber<? super APIResponse<TabListModel>> subscriber) {
        subscribe(api.getTabs(key(), cityId, locationCityId, selectedTabKey, invokeSource, null, cityLngLat, groupTest),
                subscriber);
    }

    /** Bike service information; the home city's "lng,lat" goes out as cityLnglat. */
    public void fetchInfo(String cityId, String locationCityId, String invokeSource, String cityLngLat,
                          Subscriber<? super APIResponse<BikeInfoResult>> subscriber) {
        subscribe(api.getBikeInfo(key(), cityId, locationCityId, null, cityLngLat, MapHosts.VERSION), subscriber);
    }

    /** Road conditions from the current location to the destinations. */
    public void fetchTraffic(String location, JSONArray destinations,
                             Subscriber<? super APIResponse<TrafficConditionResult>> subscriber) {
        subscribe(api.getTrafficData(key(), location, destinations == null ? null : destinations.toString()), subscriber);
    }

    // ---- usual addresses ----

    /** The usual addresses for a mode (the address kind). */
    public void fetchAddresses(Context context, int mode, Subscriber<? super APIResponse<AddressBundle>> subscriber) {
        subscribe(api.getUsualAddresses(mode, 0, 0, versionName(context), key()), subscriber);
    }

    /** The usual addresses for a route type. */
    public void requestBundle(Context context, int routeType, Subscriber<? super APIResponse<AddressBundle>> subscriber) {
        subscribe(api.getUsualAddresses(routeType, 0, 0, versionName(context), key()), subscriber);
    }

    /** Stores the addresses of the request: one array holding the home, company and common lists. */
    public void postAddresses(AddressRequest request, Subscriber<? super APIResponse<AddressBundle>> subscriber) {
        JSONArray array = new JSONArray();
        try {
            array.put(new org.json.JSONObject(gson.toJson(request)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        subscribe(api.updateUsualAddresses("all", array, key()), subscriber);
    }

    /** Sends the user's answer to the address permission (mode 1 grants it). */
    public void updateAddress(Context context, int mode, Subscriber<? super APIResponse<AddressBundle>> subscriber) {
        subscribe(api.postAuthStatus(mode, 0, versionName(context), key()), subscriber);
    }

    private static String versionName(Context context) {
        if (context == null) {
            return null;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return null;
        }
    }
}
