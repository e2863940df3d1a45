/*
 * Declares the HTTP endpoints that a Retrofit-style client turns into calls for place detail,
 * nearby places, saved places, configuration, road, route and transit data. Each method binds one
 * relative path to one request. Each annotated parameter becomes a query parameter under its
 * annotation name, so the Java parameter order does not decide the key names. Every call returns
 * an rx Observable of an APIResponse wrapping the payload type, and callers subscribe to get the
 * result. Most methods repeat the os, sdkVersion, version and key parameters, and every path but
 * dispatch sits under mapchannel.
 */
package com.meituan.sankuai.map.unity.lib.network.api;

import com.google.gson.JsonObject;
import com.meituan.sankuai.map.unity.lib.models.poi.ShopUuidModel;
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
import com.meituan.sankuai.map.unity.lib.network.response.APIResponse;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Query;

import java.util.List;

import rx.Observable;

/**
 * Desc: 地图兴趣点详情 api
 */
public interface MapUnityAPI {

    /**
     * Fetches one place's detail by poiId. The position goes as longitude and latitude strings, so
     * the caller formats the numbers itself, unlike getPOINearby, which takes doubles. cityId and
     * mapType are sent along with the shared client parameters.
     */
    @GET("mapchannel/poi_detail")
    Observable<APIResponse<POIResponse>> getPOIDetail(@Query("poiId") String poiId,
                                             @Query("longitude") String longitude,
                                             @Query("latitude") String latitude,
                                             @Query("mapsource") String mapsource,
                                             @Query("os") String os,
                                             @Query("sdkVersion") String sdkVersion,
                                             @Query("version") String version,
                                             @Query("key") String key,
                                             @Query("cityId") String cityId,
                                             @Query("mapType") String mapType);

    /**
     * Pages through places near a poiId and position. page and pageSize pick the slice, cateIds
     * narrows categories in one string, and foreign is an int flag. int and double parameters can
     * never be null, so those keys are present on every request.
     */
    @GET("mapchannel/poi_nearby")
    Observable<APIResponse<List<POIDetail>>> getPOINearby(@Query("cityId") String cityId,
                                 @Query("poiId") String poiId,
                                 @Query("foreign") int isForeign,
                                 @Query("longitude") double longitude,
                                 @Query("latitude") double latitude,
                                 @Query("cateIds") String cateIds,
                                 @Query("pageSize") int pageSize,
                                 @Query("page") int page,
                                 @Query("mapsource") String mapsource,
                                 @Query("os") String os,
                                 @Query("sdkVersion") String sdkVersion,
                                 @Query("version") String version,
                                 @Query("key") String key);

    /**
     * Lists the saved places for a user id in a city as PoiCollectItem entries, using only the
     * shared client parameters besides userid and cityId.
     */
    @GET("mapchannel/get_poi_store")
    Observable<APIResponse<List<PoiCollectItem>>> getCollectList(@Query("userid") String userid,
                                       @Query("cityId") String cityId,
                                       @Query("os") String os,
                                       @Query("sdkVersion") String sdkVersion,
                                       @Query("version") String version,
                                       @Query("key") String key);

    /**
     * Removes one saved place for the user. The payload is only a String, so the outcome has to be
     * read from the APIResponse wrapper. It takes exactly the same parameters as addCollection.
     */
    @GET("mapchannel/del_poi_store")
    Observable<APIResponse<String>> delCollection(@Query("poiId") String poiId,
                                 @Query("userid") String userid,
                                 @Query("cityId") String cityId,
                                 @Query("os") String os,
                                 @Query("sdkVersion") String sdkVersion,
                                 @Query("version") String version,
                                 @Query("key") String key);

    /**
     * Saves one place for the user. It mirrors delCollection parameter for parameter, and only the
     * path differs.
     */
    @GET("mapchannel/add_poi_store")
    Observable<APIResponse<String>> addCollection(@Query("poiId") String poiId,
                                          @Query("userid") String userid,
                                          @Query("cityId") String cityId,
                                          @Query("os") String os,
                                          @Query("sdkVersion") String sdkVersion,
                                          @Query("version") String version,
                                          @Query("key") String key);

    /**
     * Requests dynamic search data for a place near a position. stage is an int and so is always
     * sent. Unlike most methods here, it omits os, sdkVersion and version.
     */
    @GET("mapchannel/dynamic_search")
    Observable<APIResponse<DynamicMapResult>> getDynamicPOIDetail(@Query("poiId") String poiId,
                                                         @Query("stage") int stage,
                                                         @Query("key") String key,
                                                         @Query("longitude") String longitude,
                                                         @Query("latitude") String latitude);

    /**
     * Reads an OnOffConfig using only the four shared client parameters.
     */
    @GET("mapchannel/config")
    Observable<APIResponse<OnOffConfig>> getOnOff(@Query("os") String os,
                                         @Query("sdkVersion") String sdkVersion,
                                         @Query("version") String version,
                                         @Query("key") String key);

    /**
     * Resolves city ids for a location string. The payload is a raw gson JsonObject rather than a
     * model, so callers read its fields by name.
     */
    @GET("mapchannel/mars_loc")
    Observable<APIResponse<JsonObject>> getCityIds(@Query("os") String os,
                             @Query("sdkVersion") String sdkVersion,
                             @Query("version") String version,
                             @Query("key") String key,
                             @Query("location") String location);


    /**
     * Converts an mtId into a ShopUuidModel, sending only mtId and key.
     */
    @GET("mapchannel/mtid_transfer_shopUuid")
    Observable<APIResponse<ShopUuidModel>> getShopUuid(@Query("mtId") String mtId,
                                              @Query("key") String key);

    /**
     * Loads a FrontDetail for a place by poiId with the shared client parameters.
     */
    @GET("mapchannel/shop_guide_info")
    Observable<APIResponse<FrontDetail>> getFrontsAndComments(@Query("poiId") String poiId,
                                                     @Query("os") String os,
                                                     @Query("sdkVersion") String sdkVersion,
                                                     @Query("version") String version,
                                                     @Query("key") String key);

    /**
     * Asks for road information for a place relative to userPoint. type is a free string, and the
     * result arrives as a plain String payload.
     */
    @GET("mapchannel/poi_road_info")
    Observable<APIResponse<String>> getPOIRoadInfo(@Query("poiId") String poiId,
                                        @Query("userPoint") String userPoint,
                                        @Query("type") String type,
                                        @Query("os") String os,
                                        @Query("sdkVersion") String sdkVersion,
                                        @Query("version") String version,
                                        @Query("key") String key);

    /**
     * Gets a user's saved places for a city as map data. It shares the DynamicMapResult payload
     * model with getDynamicPOIDetail.
     */
    @GET("mapchannel/poi_store_marker")
    Observable<APIResponse<DynamicMapResult>> getDynamicCollectionList(@Query("cityId") String cityId,
                                                              @Query("key") String key,
                                                              @Query("userid") String userid);

    /**
     * Fetches dynamic search configuration for both a chosen city and a located city. Each city
     * has its own id and lng/lat string, sent together with the user id and key.
     */
    @GET("mapchannel/dynamic_config")
    Observable<APIResponse<DynamicConfigBean>> getDynamicSearchConfig(@Query("userid") String userid,
                                                             @Query("cityId") String cityId,
                                                             @Query("locationCityId") String locationCityId,
                                                             @Query("cityLnglat") String cityLnglat,
                                                             @Query("locationLnglat") String locationLnglat,
                                                             @Query("key") String key );

    /**
     * Requests an ETAInfo between an origin and a destination. Each end carries a point string, a
     * poi and a poi type, and the origin also carries a name. type is an int and is always sent;
     * mode is a string.
     */
    @GET("mapchannel/road_info")
    Observable<APIResponse<ETAInfo>> getHotelRoadInfo(@Query("key") String key,
                                               @Query("origin") String origin,
                                               @Query("originName") String originName,
                                               @Query("originPoi") String originPoi,
                                               @Query("originPoiType") String originPoiType,
                                               @Query("dest") String dest,
                                               @Query("destPoi") String destPoi,
                                               @Query("destPoiType") String destPoiType,
                                               @Query("type") int type,
                                               @Query("mode") String mode);


    /**
     * This is the only POST and the only path outside mapchannel. requestBody travels as the body
     * while the other parameters stay in the query string. The key here is lower-case cityid, not
     * cityId as elsewhere, so the spelling must stay exactly as written.
     */
    @POST("dispatch")
    Observable<APIResponse<ABStrategyResult>> postABStrategy(@Query("uuid") String uuid,
                                                    @Query("version") String version,
                                                    @Query("os") String os,
                                                    @Query("sdkVersion") String sdkVersion,
                                                    @Query("cityid") String cityid,
                                                    @Body RequestBody requestBody,
                                                    @Query("function") String function,
                                                    @Query("key") String key);

    /**
     * Runs a generic geographic search. query, boundaryType, city and location define what is
     * searched. cityFix and mergeChildren are primitives, so they are always sent as true or
     * false. pageNum and pageSize are strings here, not ints as in getPOINearby.
     */
    @GET("mapchannel/geo_dynamic_search")
    Observable<APIResponse<GenericResultItem>> getGenericResult(@Query("key") String key,
                                                 @Query("query") String query,
                                                 @Query("boundaryType") int boundaryType,
                                                 @Query("city") String city,
                                                 @Query("cityFix") boolean cityFix,
                                                 @Query("location") String location,
                                                 @Query("pageNum") String pageNum,
                                                 @Query("pageSize") String pageSize,
                                                 @Query("orderBy") String orderBy,
                                                 @Query("scenario") String scenario,
                                                 @Query("mergeChildren") boolean mergeChildren);


    /**
     * Sends cityId with the shared client parameters to mobai_valid and returns a plain String
     * payload.
     */
    @GET("mapchannel/mobai_valid")
    Observable<APIResponse<String>> getBicycleValid(@Query("cityId") String cityId,
                                        @Query("os") String os,
                                        @Query("sdkVersion") String sdkVersion,
                                        @Query("version") String version,
                                        @Query("key") String key);

    /**
     * Gets a BusCardsModel for a trip from origin to destination, passing entry through as a
     * string.
     */
    @GET("mapchannel/city_link")
    Observable<APIResponse<BusCardsModel>> getBusCards(@Query("entry") String entry,
                                              @Query("origin") String origin,
                                              @Query("destination") String destination,
                                              @Query("os") String os,
                                              @Query("sdkVersion") String sdkVersion,
                                              @Query("version") String version,
                                              @Query("key") String key );

    /**
     * Gets a TransitBannerModel for an origin and destination, with type sent as a string.
     */
    @GET("mapchannel/banner")
    Observable<APIResponse<TransitBannerModel>> getTransitBanner(@Query("origin") String origin,
                                              @Query("destination") String destination,
                                              @Query("type") String type,
                                              @Query("os") String os,
                                              @Query("sdkVersion") String sdkVersion,
                                              @Query("version") String version,
                                              @Query("key") String key );

    /**
     * Fetches line colours as a list of SubwayColorModel. All input goes in the single data
     * string, whose format the server defines.
     */
    @GET("mapchannel/metro_color")
    Observable<APIResponse<List<SubwayColorModel>>> getSubwayColor(@Query("data") String data,
                                        @Query("os") String os,
                                        @Query("sdkVersion") String sdkVersion,
                                        @Query("version") String version,
                                        @Query("key" ) String key );
}
