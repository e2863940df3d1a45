/*
 * Declares two taxi calls that share the TaxiAPIResponse wrapper: a city's open status and a
 * minimum estimated price. Each call takes a caller-built map whose entries are all added as
 * request headers.
 */
package com.meituan.sankuai.map.unity.lib.network.api;

import com.meituan.sankuai.map.unity.lib.modules.route.model.TaxiOnlineCostModel;
import com.meituan.sankuai.map.unity.lib.modules.route.model.TaxiOnlineValidModel;
import com.meituan.sankuai.map.unity.lib.network.response.TaxiAPIResponse;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.HeaderMap;
import com.sankuai.meituan.retrofit2.http.Query;

import java.util.Map;

import rx.Observable;

public interface TaxiOnlineAPI {

    /**
     * Checks the open status for cityId and returns a TaxiOnlineValidModel.
     */
    @GET("c/api/geo/app/open/v1/cityOpenStatus")
    Observable<TaxiAPIResponse<TaxiOnlineValidModel>> getTaxiValid(@HeaderMap Map<String, String> headers,
                                                          @Query("cityId") String cityId);

    /**
     * Estimates the lowest price between the fLat/fLng point and the tLat/tLng point, together
     * with both addresses and cityId. The coordinates are doubles, so they are always sent.
     */
    @GET("c/api/geo/app/open/v1/minEstimatePrice")
   Observable<TaxiAPIResponse<TaxiOnlineCostModel>> getTaxiCost(@HeaderMap Map<String, String> headers,
                                                       @Query("fLat") double fLat,
                                                       @Query("fLng") double fLng,
                                                       @Query("tLat") double tLat,
                                                       @Query("tLng") double tLng,
                                                       @Query("fromAddress") String fromAddress,
                                                       @Query("toAddress") String toAddress,
                                                       @Query("cityId") String cityId);
}
