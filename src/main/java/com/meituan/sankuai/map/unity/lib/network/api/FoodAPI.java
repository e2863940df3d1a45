/*
 * Declares the food filter and search endpoints as Retrofit-style methods returning RxJava
 * Observables. Filter, count and menu calls take a city id plus a free-form QueryMap and parse
 * into DataResponse. The two POI searches and searchCountOwn parse into FoodApiResponse instead.
 * QueryMap entries are added alongside the named query parameters rather than replacing them. A
 * map key that repeats a named one is therefore sent twice.
 */
package com.meituan.sankuai.map.unity.lib.network.api;

import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.AreaData;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.CateCountData;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.CateListData;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.DistanceData;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.FilterExtraSelect;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.FilterPayload;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.SortItemData;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.SubwayData;
import com.meituan.sankuai.map.unity.lib.network.response.DataResponse;
import com.meituan.sankuai.map.unity.lib.network.response.FoodApiResponse;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Query;
import com.sankuai.meituan.retrofit2.http.QueryMap;

import java.util.Map;

import rx.Observable;

public interface FoodAPI {

    /**
     * cityId and cateId are named parameters, and params entries follow them. If params also holds
     * cityId=1 while the argument is 2, the URL carries cityId=2 and later cityId=1.
     */
    @GET("meishi/filterapi/filterByDistance")
    Observable<DataResponse<DistanceData>> distanceNearby(@Query("cityId") String cityId,
                                                 @Query("cateId") String cateId,
                                                 @QueryMap Map<String,String> params);
    /**
     * Several values are primitives and are always sent: cityId, offset, limit, isLocal, userid,
     * wifi-strength, wifi-cur and card_version. useSelectPos is a boxed Boolean. The params map
     * sits between version_name and source in the declaration, so its entries land between those
     * two keys in the URL.
     */
    @GET("meishi/filter/v7/deal/select")
    Observable<FoodApiResponse<FilterPayload>> foodHomeSearch(@Query("mypos") String mypos,
                                                 @Query("cityId") int cityId,
                                                 @Query("offset") int offset,
                                                 @Query("limit") int limit,
                                                 @Query("hasGroup") boolean hasGroup,
                                                 @Query("lat") String lat,
                                                 @Query("lng") String lng,
                                                 @Query("type") String type,
                                                 @Query("isLocal") int isLocal,
                                                 @Query("newStyle") String newStyle,
                                                 @Query("globalIdForFilterBar") String globalIdForFilterBar,
                                                 @Query("selectPos") String selectPos,
                                                 @Query("useSelectPos") Boolean useSelectPos,
                                                 @Query("tagTypeForFilterBar") String tagTypeForFilterBar,
                                                 @Query("tagContentForFilterBar") String tagContentForFilterBar,
                                                 @Query("indoors") String indoors,
                                                 @Query("mallId") String mallId,
                                                 @Query("mallIdType") String mallIdType,
                                                 @Query("mallName") String mallName,
                                                 @Query("mallWeight") String mallWeight,
                                                 @Query("mallType") String mallType,
                                                 @Query("mallFloor") String mallFloor,
                                                 @Query("uuid") String uuid,
                                                 @Query("client") String client,
                                                 @Query("userid") long userid,
                                                 @Query("utm_medium") String utm_medium,
                                                 @Query("utm_content") String utm_content,
                                                 @Query("utm_source") String utm_source,
                                                 @Query("utm_term") String utm_term,
                                                 @Query("utm_campaign") String utm_campaign,
                                                 @Query("wifi-name") String wifi_name,
                                                 @Query("wifi-mac") String wifi_mac,
                                                 @Query("wifi-strength") int wifi_strength,
                                                 @Query("wifi-cur") int wifi_cur,
                                                 @Query("version_name") String version_name,
                                                 @QueryMap Map<String,String> params,
                                                 @Query("source") String source,
                                                 @Query("card_version") int card_version);

    /**
     * Shares the tracking, wifi and paging keys with foodHomeSearch but uses a different path and
     * adds the query text q first. It drops the filter-bar, mall, indoors and selected-position
     * parameters.
     */
    @GET("meishi/filterapi/addresses/poi/search")
    Observable<FoodApiResponse<FilterPayload>> foodMapSearch(@Query("q") String q,
                                                @Query("mypos") String mypos,
                                                @Query("cityId") int cityId,
                                                @Query("offset") int offset,
                                                @Query("limit") int limit,
                                                @Query("hasGroup") boolean hasGroup,
                                                @Query("lat") String lat,
                                                @Query("lng") String lng,
                                                @Query("type") String type,
                                                @Query("isLocal") int isLocal,
                                                @Query("uuid") String uuid,
                                                @Query("client") String client,
                                                @Query("userid") long userid,
                                                @Query("utm_medium") String utm_medium,
                                                @Query("utm_content") String utm_content,
                                                @Query("utm_source") String utm_source,
                                                @Query("utm_term") String utm_term,
                                                @Query("utm_campaign") String utm_campaign,
                                                @Query("wifi-name") String wifi_name,
                                                @Query("wifi-mac") String wifi_mac,
                                                @Query("wifi-strength") int wifi_strength,
                                                @Query("wifi-cur") int wifi_cur,
                                                @Query("version_name") String version_name,
                                                @QueryMap Map<String,String> params,
                                                @Query("source") String source,
                                                @Query("card_version") int card_version);
    /**
     * Returns FilterExtraSelect, like filterHasSearchKey, but from the groupapi path. The two have
     * identical parameters, so only the method the caller picks decides which path is hit.
     */
    @GET("meishi/filter/groupapi/mt/extraselect")
    Observable<DataResponse<FilterExtraSelect>> filterNoSearchKey(@Query("cityId") String cityId,
                                                         @QueryMap Map<String,String> params);
    /**
     * Category counts from cate/count. searchCount returns the same CateCountData model but also
     * sends cateId, areaId and q.
     */
    @GET("meishi/filterapi/cate/count")
    Observable<DataResponse<CateCountData>> homepageCount(@Query("cityId") String cityId,
                                                 @QueryMap Map<String,String> params);
    /**
     * Same parameters and result type as filterNoSearchKey; only the request path differs.
     */
    @GET("meishi/filterapi/searchapi/extraselect")
    Observable<DataResponse<FilterExtraSelect>> filterHasSearchKey(@Query("cityId") String cityId,
                                                          @QueryMap Map<String,String> params);
    /**
     * Takes a type instead of a city id, plus params, and parses the sort options into
     * SortItemData.
     */
    @GET("meishi/filterapi/sortItems")
    Observable<DataResponse<SortItemData>> intelligentRecommend(@Query("type") String type, @QueryMap Map<String,String> params);
    /**
     * Sends cityId, cateId, areaId and q by name, then any params entries, and wraps the count in
     * DataResponse.
     */
    @GET("meishi/search/v5/poi/search/count")
    Observable<DataResponse<CateCountData>> searchCount(@Query("cityId") String cityId,
                                               @Query("cateId") String cateId,
                                               @Query("areaId") String areaId,
                                               @Query("q") String q,
                                               @QueryMap Map<String,String> params);

    /**
     * Same path as searchCount but parsed through FoodApiResponse. It has two QueryMaps:
     * filterTabParam entries come before q and params entries after it. There is no named areaId,
     * so one can only arrive through a map.
     */
    @GET("meishi/search/v5/poi/search/count")
    Observable<FoodApiResponse<CateCountData>> searchCountOwn(@Query("cityId") String cityId,
                                                 @Query("cateId") String cateId,
                                                 @QueryMap Map<String,String> filterTabParam,
                                                 @Query("q") String q,
                                                 @QueryMap Map<String,String> params);
    /**
     * Category menu for a city plus extra params, parsed into CateListData.
     */
    @GET("meishi/filter/groupapi/mt/meishicatemenu")
    Observable<DataResponse<CateListData>> allFoodFilter(@Query("cityId") String cityId, @QueryMap Map<String,String> params);
    /**
     * Subway filter data for a city plus extra params, parsed into SubwayData.
     */
    @GET("meishi/filter/groupapi/mt/subwayinfo")
    Observable<DataResponse<SubwayData>> subway(@Query("cityId") String cityId, @QueryMap Map<String,String> params);
    /**
     * Area list from geolist, parsed into AreaData. Like the other groupapi calls, it takes only
     * cityId and params.
     */
    @GET("meishi/filter/groupapi/mt/geolist")
    Observable<DataResponse<AreaData>> recommendBusiness(@Query("cityId") String cityId,
                                                @QueryMap Map<String,String> params);
}
