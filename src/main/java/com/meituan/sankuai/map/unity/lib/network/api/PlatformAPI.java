/*
 * Declares the platform search endpoints: a keyword search, a count of matches for a keyword, and
 * a recommendation list. Unlike MapUnityAPI, payloads are wrapped in ApiResponse, a separate type
 * from APIResponse, and paths sit under group. In mapSearch, cityID fills the {cityID} path
 * segment and filterTags is a QueryMap, so each of its entries becomes a query parameter of its
 * own. offset and limit page the results. Every request carries uuid, client, the utm_ parameters
 * and a version value, and both search calls also send wifi details.
 */
package com.meituan.sankuai.map.unity.lib.network.api;

import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.LocationResult;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.MapSearchModel;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.NearbyPoi;
import com.meituan.sankuai.map.unity.lib.network.response.ApiResponse;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.Query;
import com.sankuai.meituan.retrofit2.http.QueryMap;

import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * Desc: 地图搜索 API-平台
 */
public interface PlatformAPI {

    /**
     * 地图搜索(平台)
     * @param version 接口版本号
     */
    @GET("group/v4/poi/search/{cityID}")
    Observable<ApiResponse<MapSearchModel>> mapSearch(@Path("cityID") Long cityID,
                                             @Query("q") String keyword,
                                             @Query("mypos") String myPos,
                                             @Query("geoPos") String geoPos,
                                             @Query("distance") String distance,
                                             @Query("sort") String sort,
                                             @QueryMap Map<String, String> filterTags,
                                             @Query("offset") int offset,
                                             @Query("limit") int limit,
                                             @Query("targetCityId") Long targetCityId,
                                             @Query("uuid") String uuid,
                                             @Query("client") String client,
                                             @Query("userid") long userId,
                                             @Query("utm_medium") String utmMedium,
                                             @Query("utm_content") String utmContent,
                                             @Query("utm_source") String utmSource,
                                             @Query("utm_term") String utmTerm,
                                             @Query("utm_campaign") String utmCampaign,
                                             @Query("wifi-name") String wifiName,
                                             @Query("wifi-mac") String wifiMac,
                                             @Query("wifi-strength") int wifiStrength,
                                             @Query("wifi-cur") int hasWifi,
                                             @Query("version_name") String appVersion,
                                             @Query("searchSource") String searchSource,
                                             @Query("card_version") int version);

    /**
     * Counts matches for a keyword without fetching results. It uses the same {cityID} path slot
     * and the same user, utm and wifi parameters as mapSearch, but drops geoPos, distance, sort,
     * filter tags and paging. count_version is a String, whereas mapSearch's card_version is an
     * int. cityID and targetCityId are boxed Long values, while userId is a primitive long and is
     * therefore always sent. The payload is a LocationResult, not a MapSearchModel.
     */
    @GET("group/v4/poi/search/count/{cityID}")
    Observable<ApiResponse<LocationResult>> mapSearchCount(@Path("cityID") Long cityID,
                                                  @Query("q") String keyword,
                                                  @Query("mypos") String myPos,
                                                  @Query("uuid") String uuid,
                                                  @Query("client") String client,
                                                  @Query("targetCityId") Long targetCityId,
                                                  @Query("userid") long userId,
                                                  @Query("utm_medium") String utmMedium,
                                                  @Query("utm_content") String utmContent,
                                                  @Query("utm_source") String utmSource,
                                                  @Query("utm_term") String utmTerm,
                                                  @Query("utm_campaign") String utmCampaign,
                                                  @Query("wifi-name") String wifiName,
                                                  @Query("wifi-mac") String wifiMac,
                                                  @Query("wifi-strength") int wifiStrength,
                                                  @Query("wifi-cur") int hasWifi,
                                                  @Query("version_name") String appVersion,
                                                  @Query("searchSource") String searchSource,
                                                  @Query("count_version") String version);

    /**
     * Fetches recommended places as a list of NearbyPoi. Several Java names differ from their wire
     * keys: userId goes out as user_id, cityId as ci, poiId as poi_id and version as version_name.
     * Renaming the Java parameters is therefore harmless, but the annotation strings must keep the
     * server's spelling. Here even the position and ids are Strings, and scene and tab are passed
     * through as given.
     */
    @GET("group/v1/recommend/unity/recommends")
    Observable<ApiResponse<List<NearbyPoi>>> recommends(@Query("user_id") String userId,
                                               @Query("uuid") String uuid,
                                               @Query("ci") String cityId,
                                               @Query("position") String position,
                                               @Query("client") String client,
                                               @Query("version_name") String version,
                                               @Query("utm_medium") String utmMedium,
                                               @Query("utm_content") String utmContent,
                                               @Query("utm_source") String utmSource,
                                               @Query("utm_term") String utmTerm,
                                               @Query("utm_campaign") String utmCampaign,
                                               @Query("mac") String mac,
                                               @Query("token") String token,
                                               @Query("scene") String scene,
                                               @Query("tab") String tab,
                                               @Query("poi_id") String poiId);

}
