package com.meituan.sankuai.map.unity.lib.network.httpmanager;

import com.google.gson.JsonObject;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.ABStrategyResult;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.DynamicConfigBean;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.DynamicMapResult;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.ETAInfo;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.FrontDetail;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.GenericResultItem;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.OnOffConfig;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.POIDetail;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.POIResponse;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.PoiCollectItem;
import com.meituan.sankuai.map.unity.lib.modules.route.model.BusCardsModel;
import com.meituan.sankuai.map.unity.lib.modules.transit.model.SubwayColorModel;
import com.meituan.sankuai.map.unity.lib.modules.transit.model.TransitBannerModel;
import com.meituan.sankuai.map.unity.lib.network.api.MapUnityAPI;
import com.meituan.sankuai.map.unity.lib.network.response.APIResponse;
import com.sankuai.meituan.retrofit2.RequestBodyBuilder;

import java.nio.charset.Charset;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import static com.meituan.sankuai.map.unity.lib.network.httpmanager.MapHosts.OS;
import static com.meituan.sankuai.map.unity.lib.network.httpmanager.MapHosts.SDK_VERSION;
import static com.meituan.sankuai.map.unity.lib.network.httpmanager.MapHosts.VERSION;
import static com.meituan.sankuai.map.unity.lib.network.httpmanager.MapHosts.key;

/**
 * Requests of the map channel's own services (POI details, collections, configuration, transit
 * extras) through MapUnityAPI. Streams run on the io scheduler and deliver on the main thread.
 */
public class HttpManager2 {
    private static volatile HttpManager2 sInstance;

    private final MapUnityAPI api;

    private HttpManager2() {
        api = MapHosts.retrofit(MapHosts.MAP_API).create(MapUnityAPI.class);
    }

    public static HttpManager2 getInstance() {
        if (sInstance == null) {
            synchronized (HttpManager2.class) {
                if (sInstance == null) {
                    sInstance = new HttpManager2();
                }
            }
        }
        return sInstance;
    }

    private static <T> Observable<T> onMain(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    // ---- POI details ----

    /** The details of a POI for the card; source goes out as mapsource. */
    public void getPoiDetail(String poiId, String cityId, String source, String mapType,
                             Subscriber<? super APIResponse<POIResponse>> subscriber) {
        onMain(api.getPOIDetail(poiId, null, null, source, OS, SDK_VERSION, VERSION, key(), cityId, mapType)).subscribe(subscriber);
    }

    /** The dynamic map layer of a POI at a stage, with the user's position (empty when unknown). */
    public void getPoiDetail(String poiId, int stage, String userLatitude, String userLongitude,
                             Subscriber<? super APIResponse<DynamicMapResult>> subscriber) {
        onMain(api.getDynamicPOIDetail(poiId, stage, key(), userLongitude, userLatitude)).subscribe(subscriber);
    }

    /** Guide information and comments of a POI. */
    public void getFrontAndComments(String poiId, Subscriber<? super APIResponse<FrontDetail>> subscriber) {
        onMain(api.getFrontsAndComments(poiId, OS, SDK_VERSION, VERSION, key())).subscribe(subscriber);
    }

    public void getFrontDetail(String poiId, Subscriber<? super APIResponse<FrontDetail>> subscriber) {
        getFrontAndComments(poiId, subscriber);
    }

    public void fetchPoiDetail(String poiId, Subscriber<? super APIResponse<FrontDetail>> subscriber) {
        getFrontAndComments(poiId, subscriber);
    }

    /**
     * POIs near a place: the location id names the POI, the label ids the categories, and a
     * location type of "foreign" marks a place outside the mainland.
     */
    public void getPoiList(String locationId, String labelIds, int count, double lat, double lng, String locationType,
                           int pageSize, int page, String source, Subscriber<? super APIResponse<List<POIDetail>>> subscriber) {
        int foreign = "foreign".equals(locationType) ? 1 : 0;
        onMain(api.getPOINearby(null, locationId, foreign, lng, lat, labelIds, pageSize, page, source, OS, SDK_VERSION,
                VERSION, key())).subscribe(subscriber);
    }

    // ---- road information ----

    /** The road text from a point ("lng,lat") to a POI; source goes out as type. */
    public void getEtaText(String poiId, String userPoint, String source, Subscriber<? super APIResponse<String>> subscriber) {
        onMain(api.getPOIRoadInfo(poiId, userPoint, source, OS, SDK_VERSION, VERSION, key())).subscribe(subscriber);
    }

    /** As getEtaText, in the order NewPoiDetailViewModel.fetchEta hands it on: the POI, the point ("lng,lat"), the source. */
    public void fetchEtaInfo(String poiId, String userPoint, String source,
                             Subscriber<? super APIResponse<String>> subscriber) {
        getEtaText(poiId, userPoint, source, subscriber);
    }

    /** A route summary between two points for the given mode. */
    public void getRoute(String origin, String originName, String originPoi, String originPoiType, String dest,
                         String destPoi, String destPoiType, int destinationType, String mode,
                         Subscriber<? super APIResponse<ETAInfo>> subscriber) {
        onMain(api.getHotelRoadInfo(key(), origin, originName, originPoi, originPoiType, dest, destPoi, destPoiType,
                destinationType, mode)).subscribe(subscriber);
    }

    // ---- collections ----

    public void fetchCollectList(String cityId, String userId, Subscriber<? super APIResponse<List<PoiCollectItem>>> subscriber) {
        onMain(api.getCollectList(userId, cityId, OS, SDK_VERSION, VERSION, key())).subscribe(subscriber);
    }

    public void addCollect(String cityId, String poiId, String userId, Subscriber<? super APIResponse<String>> subscriber) {
        onMain(api.addCollection(poiId, userId, cityId, OS, SDK_VERSION, VERSION, key())).subscribe(subscriber);
    }

    public void removeCollect(String cityId, String poiId, String userId, Subscriber<? super APIResponse<String>> subscriber) {
        onMain(api.delCollection(poiId, userId, cityId, OS, SDK_VERSION, VERSION, key())).subscribe(subscriber);
    }

    /** The markers of the user's collection; the id goes out as cityId. */
    public void getCollectionDynamicMap(String dynamicId, String userId, Observer<? super APIResponse<DynamicMapResult>> observer) {
        onMain(api.getDynamicCollectionList(dynamicId, key(), userId)).subscribe(observer);
    }

    // ---- configuration ----

    public void getDynamicSearchConfig(String userId, String cityId, String locationCityId, String cityLngLat,
                                       String locationLngLat, Observer<? super APIResponse<DynamicConfigBean>> observer) {
        onMain(api.getDynamicSearchConfig(userId, cityId, locationCityId, cityLngLat, locationLngLat, key())).subscribe(observer);
    }

    /** The feature switches. */
    public void requestSwitch(Subscriber<? super APIResponse<OnOffConfig>> subscriber) {
        onMain(api.getOnOff(OS, SDK_VERSION, VERSION, key())).subscribe(subscriber);
    }

    /** The experiment groups for a user; the location goes in the JSON body. */
    public void requestAbTest(String uuid, String version, String cityId, String location, String function,
                              Subscriber<? super APIResponse<ABStrategyResult>> subscriber) {
        JsonObject body = new JsonObject();
        body.addProperty("location", location);
        onMain(api.postABStrategy(uuid, version, OS, SDK_VERSION, cityId,
                RequestBodyBuilder.build(body.toString().getBytes(Charset.forName("UTF-8")), "application/json"),
                function, key())).subscribe(subscriber);
    }

    /** The city ids of one or more points ("lng,lat;lng,lat"). */
    public void fetchCityMap(String location, Subscriber<? super APIResponse<JsonObject>> subscriber) {
        onMain(api.getCityIds(OS, SDK_VERSION, VERSION, key(), location)).subscribe(subscriber);
    }

    /** Whether bicycles serve the city ("true" or not). */
    public void fetchString(String cityId, Subscriber<? super APIResponse<String>> subscriber) {
        onMain(api.getBicycleValid(cityId, OS, SDK_VERSION, VERSION, key())).subscribe(subscriber);
    }

    // ---- generic search ----

    /** A page of generic search results: the arguments in getGenericResult's order, less the key. */
    public void fetchGenericResults(String query, int boundaryType, String city, boolean cityFix, String location,
                                    String pageNum, String pageSize, String orderBy, String scenario,
                                    boolean mergeChildren, Subscriber<? super APIResponse<GenericResultItem>> subscriber) {
        onMain(api.getGenericResult(key(), query, boundaryType, city, cityFix, location, pageNum, pageSize, orderBy,
                scenario, mergeChildren)).subscribe(subscriber);
    }

    // ---- transit extras ----

    public void requestBusCards(String entry, String originCoordinate, String destinationCoordinate,
                                Subscriber<? super APIResponse<BusCardsModel>> subscriber) {
        onMain(api.getBusCards(entry, originCoordinate, destinationCoordinate, OS, SDK_VERSION, VERSION, key())).subscribe(subscriber);
    }

    public void requestSubwayColors(String lineData, Subscriber<? super APIResponse<List<SubwayColorModel>>> subscriber) {
        onMain(api.getSubwayColor(lineData, OS, SDK_VERSION, VERSION, key())).subscribe(subscriber);
    }

    /** The transit banner between two points; the entry goes out as type. */
    public void requestTransitBanner(String originCoordinate, String destinationCoordinate, String entry,
                                     Subscriber<? super APIResponse<TransitBannerModel>> subscriber) {
        onMain(api.getTransitBanner(originCoordinate, destinationCoordinate, entry, OS, SDK_VERSION, VERSION, key())).subscribe(subscriber);
    }
}
