/*
 * Declares the one GET call of the feed service. Calling the method only builds a Call, and
 * nothing is sent until the caller executes or enqueues it. Each argument becomes a query
 * parameter of the same name on /shortvideo/feed/list.
 */
package com.sankuai.meituan.shortvideo.network.api;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Query;
import com.sankuai.meituan.shortvideo.network.bean.ShortVideoResult;

/**
 * The feed service: one page of the short-video feed per call. globalId and sessionId come from
 * the previous page's answer, so the next call continues from it.
 */
public interface ShortVideoApi {

    /**
     * The leading slash makes Retrofit resolve the path against the root of the base URL, so any
     * path inside the base URL is replaced, not extended. appId, sourceAppId and userId are
     * primitives, so they are always sent, 0 included.
     */
    @GET("/shortvideo/feed/list")
    Call<ShortVideoResult> getShortVideoList(@Query("appId") long appId,
                                             @Query("sourceAppId") long sourceAppId,
                                             @Query("location") String location,
                                             @Query("lat") String lat,
                                             @Query("lng") String lng,
                                             @Query("userId") long userId,
                                             @Query("uuid") String uuid,
                                             @Query("globalId") String globalId,
                                             @Query("sessionId") String sessionId,
                                             @Query("cityId") String cityId,
                                             @Query("platform") String platform,
                                             @Query("channel") String channel,
                                             @Query("token") String token,
                                             @Query("extra") String extra);
}
