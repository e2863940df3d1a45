/*
 * Declares the map facade's HTTP endpoints as Retrofit-style annotated methods. Each call builds a
 * request from its annotations and arguments and returns an RxJava Observable of the parsed body.
 * Paths are relative to the base URL of the Retrofit instance that creates the interface. Most
 * replies are wrapped in APIResponse around the payload type the caller expects, while feedback
 * returns its own type. Several methods share one endpoint and differ only in the query keys they
 * send and the model the JSON is parsed into.
 */
package com.meituan.sankuai.map.unity.lib.network.api;

import com.meituan.sankuai.map.unity.lib.models.geo.GeoDetailResult;
import com.meituan.sankuai.map.unity.lib.models.geo.GeoQueryResult;
import com.meituan.sankuai.map.unity.lib.models.poi.PoiResult;
import com.meituan.sankuai.map.unity.lib.models.poi.ReGeoCodeResult;
import com.meituan.sankuai.map.unity.lib.models.poi.SuggestResult;
import com.meituan.sankuai.map.unity.lib.models.route.DrivingRoute;
import com.meituan.sankuai.map.unity.lib.models.route.EBikeModel;
import com.meituan.sankuai.map.unity.lib.models.route.MTRidingRoute;
import com.meituan.sankuai.map.unity.lib.models.route.MtBikeRidingRoute;
import com.meituan.sankuai.map.unity.lib.models.route.RidingRoute;
import com.meituan.sankuai.map.unity.lib.models.route.TransitRoute;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.ETAInfo;
import com.meituan.sankuai.map.unity.lib.modules.route.model.BusEtaDetail;
import com.meituan.sankuai.map.unity.lib.modules.search.model.LanderMarkerReGeoModel;
import com.meituan.sankuai.map.unity.lib.modules.search.model.RecommendAddress;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.BikeInfoResult;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.TabListModel;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.TrafficConditionResult;
import com.meituan.sankuai.map.unity.lib.network.response.APIResponse;
import com.meituan.sankuai.map.unity.lib.network.response.AddressBundle;
import com.meituan.sankuai.map.unity.lib.network.response.FeedbackResponse;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Header;
import com.sankuai.meituan.retrofit2.http.Multipart;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.PartMap;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.Query;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;

/**
 * Holds no state. Each method only describes one request, and the parameter order in a declaration
 * sets the order of its query keys in the URL.
 */
public interface FacadeAPI {

    /**
     * Each argument becomes the query key named in its annotation. Renaming a Java parameter, such
     * as apikey or queryword, therefore changes nothing on the wire.
     */
    @GET("geoquery/analysis")
    Observable<APIResponse<GeoQueryResult>> geoQuery(@Query("location") String location,
                                            @Query("key") String apikey,
                                            @Query("query") String queryword,
                                            @Query("city") String city,
                                            @Query("scenario") String scenario);

    /**
     * The first argument replaces {path}, so one declaration serves several reverse-geocoding
     * prefixes. Radius is an int, so this overload always sends it.
     */
    @GET("{path}/regeo")
    Observable<APIResponse<ReGeoCodeResult>> reGeo(@Path("path") String queryPrimaryPath,
                                          @Query("key") String apikey,
                                          @Query("location") String location,
                                          @Query("radius") int radius,
                                          @Query("extensions") String extensions,
                                          @Query("scenario") String scenario);

    /**
     * Same endpoint and payload as the overload above, but with no radius parameter, so the
     * request carries no radius key at all.
     */
    @GET("{path}/regeo")
    Observable<APIResponse<ReGeoCodeResult>> reGeo(@Path("path") String queryPrimaryPath,
                                          @Query("key") String apikey,
                                          @Query("location") String location,
                                          @Query("extensions") String extensions,
                                          @Query("scenario") String scenario);

    /**
     * Hits the same {path}/regeo endpoint as reGeo but parses the body into
     * LanderMarkerReGeoModel; the model, not the URL, is what differs.
     */
    @GET("{path}/regeo")
    Observable<APIResponse<LanderMarkerReGeoModel>> landerMarkerReGeo(
            @Path("path") String queryPrimaryPath,
            @Query("key") String apikey,
            @Query("location") String location,
            @Query("radius") int radius,
            @Query("extensions") String extensions,
            @Query("scenario") String scenario);

    /**
     * Radius-free variant of the overload above, mirroring the two reGeo overloads.
     */
    @GET("{path}/regeo")
    Observable<APIResponse<LanderMarkerReGeoModel>> landerMarkerReGeo(
            @Path("path") String queryPrimaryPath,
            @Query("key") String apikey,
            @Query("location") String location,
            @Query("extensions") String extensions,
            @Query("scenario") String scenario);

    /**
     * Fetches one entry by id, sending only the key and id as query parameters and using no path
     * prefix.
     */
    @GET("geodetail")
    Observable<APIResponse<GeoDetailResult>> geoDetail(@Query("key") String key,
                                              @Query("id") String id);

    /**
     * Every routing method shares the {path}/routing endpoint and sends mode as a plain query
     * value. The method chosen fixes how the returned list is parsed, here into DrivingRoute. The
     * androidDriving argument goes out under the source key. Multipath and tmc appear only here
     * and in getETA.
     */
    @GET("{path}/routing")
    Observable<APIResponse<List<DrivingRoute>>> getDrivingRoute(@Path("path") String queryPrimaryPath,
                                                       @Query("origin") String origin,
                                                       @Query("destination") String destination,
                                                       @Query("originPdcId") String originPdcId,
                                                       @Query("destinationPdcId") String destinationPdcId,
                                                       @Query("originPoiId") String originPoiId,
                                                       @Query("destinationPoiId") String destinationPoiId,
                                                       @Query("originPoiIdType") String originPoiIdType,
                                                       @Query("destinationPoiIdType") String destinationPoiIdType,
                                                       @Query("mode") String mode,
                                                       @Query("multipath") String multipath,
                                                       @Query("tmc") String tmc,
                                                       @Query("strategy") String strategy,
                                                       @Query("extensions") String extensionValue,
                                                       @Query("source") String androidDriving,
                                                       @Query("mapType") String mapType,
                                                       @Query("key") String apikey);

    /**
     * Sends the driving parameters minus the four POI id and type keys. Each returned element is
     * parsed into ETAInfo instead of DrivingRoute, so the same routing endpoint serves both calls.
     */
    @GET("{path}/routing")
    Observable<APIResponse<List<ETAInfo>>> getETA(
            @Path("path") String queryPrimaryPath,
            @Query("origin") String origin,
            @Query("destination") String destination,
            @Query("originPdcId") String originPdcId,
            @Query("destinationPdcId") String destinationPdcId,
            @Query("mode") String mode,
            @Query("multipath") String multipath,
            @Query("tmc") String tmc,
            @Query("strategy") String strategy,
            @Query("extensions") String extensionValue,
            @Query("source") String androidDriving,
            @Query("mapType") String mapType,
            @Query("key") String apikey);

    /**
     * Same routing endpoint with the POI id and type keys but without multipath or tmc. The
     * elements are parsed into MtBikeRidingRoute.
     */
    @GET("{path}/routing")
    Observable<APIResponse<List<MtBikeRidingRoute>>> getMtBikeRoute(@Path("path") String queryPrimaryPath,
                                                           @Query("origin") String origin,
                                                           @Query("destination") String destination,
                                                           @Query("originPdcId") String originPdcId,
                                                           @Query("destinationPdcId") String destinationPdcId,
                                                           @Query("originPoiId") String originPoiId,
                                                           @Query("destinationPoiId") String destinationPoiId,
                                                           @Query("originPoiIdType") String originPoiIdType,
                                                           @Query("destinationPoiIdType") String destinationPoiIdType,
                                                           @Query("mode") String mode,
                                                           @Query("strategy") String strategy,
                                                           @Query("extensions") String extensionValue,
                                                           @Query("source") String androidDriving,
                                                           @Query("mapType") String mapType,
                                                           @Query("key") String apikey);

    /**
     * Its keys match getMtBikeRoute, but source precedes strategy here, which only moves source
     * earlier in the URL. The result parses into MTRidingRoute, a different model from
     * MtBikeRidingRoute.
     */
    @GET("{path}/routing")
    Observable<APIResponse<List<MTRidingRoute>>> getMTRidingRoute(@Path("path") String queryPrimaryPath,
                                                         @Query("origin") String origin,
                                                         @Query("destination") String destination,
                                                         @Query("originPdcId") String originPdcId,
                                                         @Query("destinationPdcId") String destinationPdcId,
                                                         @Query("originPoiId") String originPoiId,
                                                         @Query("destinationPoiId") String destinationPoiId,
                                                         @Query("originPoiIdType") String originPoiIdType,
                                                         @Query("destinationPoiIdType") String destinationPoiIdType,
                                                         @Query("mode") String mode,
                                                         @Query("source") String androidDriving,
                                                         @Query("strategy") String strategy,
                                                         @Query("extensions") String extensionValue,
                                                         @Query("mapType") String mapType,
                                                         @Query("key") String apikey);

    /**
     * Walking and riding both parse into RidingRoute and have identical parameter lists, so only
     * the mode value the caller passes separates the two requests.
     */
    @GET("{path}/routing")
    Observable<APIResponse<List<RidingRoute>>> getWalkingRoute(@Path("path") String queryPrimaryPath,
                                                      @Query("origin") String origin,
                                                      @Query("destination") String destination,
                                                      @Query("originPdcId") String originPdcId,
                                                      @Query("destinationPdcId") String destinationPdcId,
                                                      @Query("originPoiId") String originPoiId,
                                                      @Query("destinationPoiId") String destinationPoiId,
                                                      @Query("originPoiIdType") String originPoiIdType,
                                                      @Query("destinationPoiIdType") String destinationPoiIdType,
                                                      @Query("mode") String mode,
                                                      @Query("strategy") String strategy,
                                                      @Query("extensions") String extensionValue,
                                                      @Query("source") String androidDriving,
                                                      @Query("mapType") String mapType,
                                                      @Query("key") String apikey);

    /**
     * Shares every parameter and the RidingRoute result list with getWalkingRoute; nothing in the
     * declaration enforces which mode value is passed.
     */
    @GET("{path}/routing")
    Observable<APIResponse<List<RidingRoute>>> getRidingRoute(@Path("path") String queryPrimaryPath,
                                                     @Query("origin") String origin,
                                                     @Query("destination") String destination,
                                                     @Query("originPdcId") String originPdcId,
                                                     @Query("destinationPdcId") String destinationPdcId,
                                                     @Query("originPoiId") String originPoiId,
                                                     @Query("destinationPoiId") String destinationPoiId,
                                                     @Query("originPoiIdType") String originPoiIdType,
                                                     @Query("destinationPoiIdType") String destinationPoiIdType,
                                                     @Query("mode") String mode,
                                                     @Query("strategy") String strategy,
                                                     @Query("extensions") String extensionValue,
                                                     @Query("source") String androidDriving,
                                                     @Query("mapType") String mapType,
                                                     @Query("key") String apikey);

    /**
     * Same parameter list as the walking and riding methods, with the list elements parsed as
     * TransitRoute.
     */
    @GET("{path}/routing")
    Observable<APIResponse<List<TransitRoute>>> getTransitRoute(@Path("path") String queryPrimaryPath,
                                                       @Query("origin") String origin,
                                                       @Query("destination") String destination,
                                                       @Query("originPdcId") String originPdcId,
                                                       @Query("destinationPdcId") String destinationPdcId,
                                                       @Query("originPoiId") String originPoiId,
                                                       @Query("destinationPoiId") String destinationPoiId,
                                                       @Query("originPoiIdType") String originPoiIdType,
                                                       @Query("destinationPoiIdType") String destinationPoiIdType,
                                                       @Query("mode") String mode,
                                                       @Query("strategy") String strategy,
                                                       @Query("extensions") String extensionValue,
                                                       @Query("source") String androidDriving,
                                                       @Query("mapType") String mapType,
                                                       @Query("key") String apikey);

    /**
     * Keyword search around a location. Radius, pagesize, page and children are ints and citylimit
     * is a boolean, so each is always present, written as decimal text or true/false. Radius 0 is
     * sent as radius=0. trace_id passes the caller's value through unchanged.
     */
    @GET("search")
    Observable<APIResponse<PoiResult>> search(@Query("key") String key,
                                     @Query("keyword") String keyword,
                                     @Query("location") String location,
                                     @Query("city") String city,
                                     @Query("region") String region,
                                     @Query("radius") int radius,
                                     @Query("orderby") String orderby,
                                     @Query("scenario") String scenario,
                                     @Query("citylimit") boolean citylimit,
                                     @Query("pagesize") int pagesize,
                                     @Query("page") int page,
                                     @Query("trace_id") String traceId,
                                     @Query("children") int children,
                                     @Query("point_type") String pointType,
                                     @Query("mapsource") String mapsource);

    /**
     * Takes the same parameters as search, with query in place of keyword and scenario moved after
     * children. Because keys are named explicitly, the different order only changes their position
     * in the URL.
     */
    @GET("suggest")
    Observable<APIResponse<SuggestResult>> suggest(@Query("key") String key,
                                          @Query("query") String query,
                                          @Query("location") String location,
                                          @Query("city") String city,
                                          @Query("region") String region,
                                          @Query("radius") int radius,
                                          @Query("orderby") String orderby,
                                          @Query("citylimit") boolean citylimit,
                                          @Query("pagesize") int pagesize,
                                          @Query("page") int page,
                                          @Query("trace_id") String traceId,
                                          @Query("children") int children,
                                          @Query("scenario") String scenario,
                                          @Query("point_type") String pointType,
                                          @Query("mapsource") String mapsource);

    /**
     * Multipart POST in which each map entry becomes one part named by its key, with the
     * RequestBody supplying its content. The reply parses into FeedbackResponse without the
     * APIResponse wrapper.
     */
    @Multipart
    @POST("mapchannel/feed_back")
    Observable<FeedbackResponse> postFeedback(@PartMap Map<String, RequestBody> map);

    /**
     * Returns an ArrayList of recommended addresses. clientId and mapProviderCode are ints, so
     * both are always sent.
     */
    @GET("mapchannel/travel_address_common")
    Observable<APIResponse<ArrayList<RecommendAddress>>> getRecommendData(
            @Query("key") String apikey,
            @Query("clientId") int clientId,
            @Query("mapProviderCode") int mapProviderCode,
            @Query("version_name") String versionName
    );

    /**
     * Reads saved addresses for the given int type and tab, sending clientId and version_name as
     * getRecommendData does.
     */
    @GET("mapchannel/travel_get_address")
    Observable<APIResponse<AddressBundle>> getUsualAddresses(
            @Query("type") int type,
            @Query("tab") int tab,
            @Query("clientId") int clientId,
            @Query("version_name") String versionName,
            @Query("key") String apikey
    );

    /**
     * Although this changes addresses, it is a GET. The JSONArray travels in the query string as
     * its text form, so a large array lengthens the URL. Type is a String here, unlike the int in
     * getUsualAddresses.
     */
    @GET("mapchannel/travel_update_address")
    Observable<APIResponse<AddressBundle>> updateUsualAddresses(
            @Query("type") String type,
            @Query("address") JSONArray address,
            @Query("key") String apikey
    );

    /**
     * Also a GET: the single JSONObject is carried in the query string as text, and the reply uses
     * the same AddressBundle shape as the read call.
     */
    @GET("mapchannel/travel_add_address")
    Observable<APIResponse<AddressBundle>> addUsualAddresses(
            @Query("address") JSONObject address,
            @Query("key") String apikey
    );

    /**
     * Sends the int auth value with clientId and version_name, again over GET, and parses the same
     * AddressBundle reply.
     */
    @GET("mapchannel/travel_auth_address")
    Observable<APIResponse<AddressBundle>> postAuthStatus(
            @Query("auth") int auth,
            @Query("clientId") int clientId,
            @Query("version_name") String versionName,
            @Query("key") String apikey
    );

    /**
     * The Java names differ from the keys: location is sent as origin, startName as destination
     * and query as lineList. The content-type value is set as a request header on each call rather
     * than added to the URL.
     */
    @GET("mapchannel/real_time_bus")
    Observable<APIResponse<BusEtaDetail>> getTransitEta(@Query("key") String apikey, @Query("origin") String location, @Query("destination") String startName, @Query("lineList") String query, @Header("content-type") String contentType);

    /**
     * Sends the current location and destination info under current_location and dests_info, and
     * parses the reply into TrafficConditionResult.
     */
    @GET("mapchannel/taxi_road_condition")
    Observable<APIResponse<TrafficConditionResult>> getTrafficData(@Query("key") String apikey, @Query("current_location") String location, @Query("dests_info") String destInfo);

    /**
     * The Java names differ from the keys here too. params goes out as locationCityId, selectTab
     * as tabSelectedKey, scene as invokeSource, latLon as locationLnglat and cityCenterLatLon as
     * cityLnglat.
     */
    @GET("mapchannel/tabs")
    Observable<APIResponse<TabListModel>> getTabs(@Query("key") String apikey, @Query("cityId") String cityId, @Query("locationCityId") String params, @Query("tabSelectedKey") String selectTab, @Query("invokeSource") String scene, @Query("locationLnglat") String latLon, @Query("cityLnglat") String cityCenterLatLon, @Query("groupTest") String groupTest);

    /**
     * modeKey is sent as tabSelectedKey, fixValues as fixedValues and isNew as apiVersion. All
     * three are strings, so the caller decides their exact text.
     */
    @GET("mapchannel/routing_tabs")
    Observable<APIResponse<EBikeModel>> getEBikeTabInfo(@Query("key") String apikey, @Query("origin") String origin, @Query("destination") String destination, @Query("tabSelectedKey") String modeKey, @Query("fixedValues") String fixValues, @Query("apiVersion") String isNew);

    /**
     * Shares the city and location keys with getTabs, passing latlng as locationLnglat, cityLatLng
     * as cityLnglat and version as apiVersion.
     */
    @GET("mapchannel/wheel")
    Observable<APIResponse<BikeInfoResult>> getBikeInfo(@Query("key") String apikey, @Query("cityId") String cityId,
                                               @Query("locationCityId") String locationCityId, @Query("locationLnglat") String latlng,
                                               @Query("cityLnglat") String cityLatLng, @Query("apiVersion") String version);
}
