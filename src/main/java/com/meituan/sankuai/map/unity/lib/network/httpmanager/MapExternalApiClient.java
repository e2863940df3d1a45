/*
 * Sends route planning requests for several travel modes and passes each Observable, with the
 * caller's subscriber, to ApiClient.subscribe. There are at most two clients, one per base URL,
 * each built lazily by select with its own Retrofit client. Each route request fills in the PATH
 * segment and a fixed mode name, and every request reads the map key from MapHosts at call time.
 * Only driving and walking let a non-empty preference replace the strategy the caller passes.
 */
package com.meituan.sankuai.map.unity.lib.network.httpmanager;

import android.text.TextUtils;

import com.meituan.sankuai.map.unity.lib.models.route.DrivingRoute;
import com.meituan.sankuai.map.unity.lib.models.route.EBikeModel;
import com.meituan.sankuai.map.unity.lib.models.route.MTRidingRoute;
import com.meituan.sankuai.map.unity.lib.models.route.MtBikeRidingRoute;
import com.meituan.sankuai.map.unity.lib.models.route.RidingRoute;
import com.meituan.sankuai.map.unity.lib.network.api.FacadeAPI;
import com.meituan.sankuai.map.unity.lib.network.response.APIResponse;

import java.util.List;

import rx.Subscriber;

import static com.meituan.sankuai.map.unity.lib.network.httpmanager.ApiClient.subscribe;
import static com.meituan.sankuai.map.unity.lib.network.httpmanager.MapHosts.key;

/**
 * The route planner's requests (driving, walking, riding, motorbike, shared bikes and the e-bike
 * tabs) through FacadeAPI; select(true) serves routes with an end outside the mainland.
 * Coordinates are "lng,lat". Streams run on the io scheduler and deliver on the main thread.
 */
public class MapExternalApiClient {
    /**
     * Passed as the first argument of each route call; eBikeModel does not send it.
     */
    private static final String PATH = "mapchannel";
    /**
     * Used only by motorbikeRoutes, which sends this fixed value where the other modes send a
     * caller-supplied source or type.
     */
    private static final String SOURCE = "android";

    /**
     * Built on MAP_API, for routes inside the mainland.
     */
    private static volatile MapExternalApiClient sMainland;
    /**
     * Built on MAP_API_GLOBAL. It stays separate from sMainland, so each base URL keeps its own
     * client.
     */
    private static volatile MapExternalApiClient sGlobal;

    private final FacadeAPI api;

    /**
     * Private, so select is the only place that builds an instance.
     */
    private MapExternalApiClient(String baseUrl) {
        api = MapHosts.retrofit(baseUrl).create(FacadeAPI.class);
    }

    /**
     * The whole body runs under the class lock, so both instances are created at most once each.
     * For example, two calls to select(true) return the same sGlobal.
     */
    public static MapExternalApiClient select(boolean global) {
        synchronized (MapExternalApiClient.class) {
            if (global) {
                if (sGlobal == null) {
                    sGlobal = new MapExternalApiClient(MapHosts.MAP_API_GLOBAL);
                }
                return sGlobal;
            }
            if (sMainland == null) {
                sMainland = new MapExternalApiClient(MapHosts.MAP_API);
            }
            return sMainland;
        }
    }

    /** The user's route preference, when set, replaces the default strategy. */
    private static String strategy(String defaultStrategy, String preference) {
        // TextUtils.isEmpty is true for both null and "". So strategy("0", null) and strategy("0",
        // "") give "0", and strategy("0", "2") gives "2".
        return TextUtils.isEmpty(preference) ? defaultStrategy : preference;
    }

    public void drivingRoutes(String origin, String destination, String originPdcId, String destinationPdcId,
                              String originPoiId, String destinationPoiId, String originPoiIdType,
                              String destinationPoiIdType, String multipath, String tmc, String strategy,
                              String extensions, String source, String preference,
                              Subscriber<? super APIResponse<List<DrivingRoute>>> subscriber) {
        // The argument after source is sent as null. The strategy goes out after the preference
        // has been applied.
        subscribe(api.getDrivingRoute(PATH, origin, destination, originPdcId, destinationPdcId, originPoiId,
                destinationPoiId, originPoiIdType, destinationPoiIdType, "DRIVING", multipath, tmc,
                strategy(strategy, preference), extensions, source, null, key()), subscriber);
    }

    public void walkingRoutes(String origin, String destination, String originPdcId, String destinationPdcId,
                              String originPoiId, String destinationPoiId, String originPoiIdType,
                              String destinationPoiIdType, String strategy, String extensions, String source,
                              String preference, Subscriber<? super APIResponse<List<RidingRoute>>> subscriber) {
        // Same layout as driving but with mode "WALKING" and without multipath and tmc. The
        // argument after source is sent as null.
        subscribe(api.getWalkingRoute(PATH, origin, destination, originPdcId, destinationPdcId, originPoiId,
                destinationPoiId, originPoiIdType, destinationPoiIdType, "WALKING", strategy(strategy, preference),
                extensions, source, null, key()), subscriber);
    }

    /** Riding routes; the ride type goes out as source and the version as mapType. */
    public void ridingRoutes(String origin, String destination, String originPdcId, String destinationPdcId,
                             String originPoiIdType, String destinationPoiIdType, String originPoiId,
                             String destinationPoiId, String strategy, String extensions, String rideType,
                             String version, Subscriber<? super APIResponse<List<RidingRoute>>> subscriber) {
        // The signature takes the POI id types before the POI ids, but they are forwarded as ids
        // first and then types. The strategy is sent as given, with no preference override.
        subscribe(api.getRidingRoute(PATH, origin, destination, originPdcId, destinationPdcId, originPoiId,
                destinationPoiId, originPoiIdType, destinationPoiIdType, "RIDING", strategy, extensions, rideType,
                version, key()), subscriber);
    }

    /** Motorbike routes; the version goes out as mapType. */
    public void motorbikeRoutes(String origin, String destination, String originPdcId, String destinationPdcId,
                                String originPoiIdType, String destinationPoiIdType, String originPoiId,
                                String destinationPoiId, String strategy, String extensions, String version,
                                Subscriber<? super APIResponse<List<MTRidingRoute>>> subscriber) {
        // Uses the same id-then-type reordering as ridingRoutes. The fixed SOURCE is inserted
        // between the mode and the strategy.
        subscribe(api.getMTRidingRoute(PATH, origin, destination, originPdcId, destinationPdcId, originPoiId,
                destinationPoiId, originPoiIdType, destinationPoiIdType, "MOTORBIKE", SOURCE, strategy, extensions,
                version, key()), subscriber);
    }

    /** Shared bike routes; the bike type goes out as source and the version as mapType. */
    public void mtBikeRoutes(String origin, String destination, String originPdcId, String destinationPdcId,
                             String originPoiIdType, String destinationPoiIdType, String originPoiId,
                             String destinationPoiId, String strategy, String extensions, String bikeType,
                             String version, Subscriber<? super APIResponse<List<MtBikeRidingRoute>>> subscriber) {
        // Sends the same mode, "RIDING", as ridingRoutes; the two differ only in which FacadeAPI
        // method is called. The POI ids and types are reordered as in ridingRoutes.
        subscribe(api.getMtBikeRoute(PATH, origin, destination, originPdcId, destinationPdcId, originPoiId,
                destinationPoiId, originPoiIdType, destinationPoiIdType, "RIDING", strategy, extensions, bikeType,
                version, key()), subscriber);
    }

    /** The e-bike tabs between two points; the city id goes out as tabSelectedKey and the types as fixedValues. */
    public void eBikeModel(String origin, String destination, String cityId, String needTypes,
                           Subscriber<? super APIResponse<EBikeModel>> subscriber) {
        // The key comes first in this call, and the last argument is sent as null.
        subscribe(api.getEBikeTabInfo(key(), origin, destination, cityId, needTypes, null), subscriber);
    }
}
