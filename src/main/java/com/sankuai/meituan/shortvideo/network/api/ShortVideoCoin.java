/*
 * A Retrofit service: each method POSTs a body the caller builds to a fixed path and returns an
 * unexecuted Call. The login and sync paths both decode into CoinUserResult. backUp and
 * updateVideoInfo share CoinBackUpResult, and updateVideoNum returns ProgressGuideResult.
 */
package com.sankuai.meituan.shortvideo.network.api;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.shortvideo.network.bean.CoinBackUpResult;
import com.sankuai.meituan.shortvideo.network.bean.CoinUserResult;
import com.sankuai.meituan.shortvideo.network.bean.ProgressGuideResult;

public interface ShortVideoCoin {

    @POST("/mgc/gamecenter/video/login")
    Call<CoinUserResult> obtainCoinUser(@Body RequestBody requestBody);

    /**
     * Posts to the sync path and decodes to the same type as login, so callers read the same
     * GameData shape from both calls.
     */
    @POST("/mgc/gamecenter/video/sync")
    Call<CoinUserResult> useAccelerator(@Body RequestBody body);

    @POST("/mgc/gamecenter/video/backUp")
    Call<CoinBackUpResult> saveBackUpInfo(@Body RequestBody requestBody);

    @POST("/mgc/gamecenter/video/updateVideoInfo")
    Call<CoinBackUpResult> syncGreat(@Body RequestBody requestBody);

    @POST("/mgc/gamecenter/video/updateVideoNum")
    Call<ProgressGuideResult> updateVideoNum(@Body RequestBody requestBody);
}
