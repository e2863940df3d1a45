/*
 * Declares the HTTP call that posts a PushTokenParams body to the marketing push endpoint and
 * returns an Observable of the wrapped response, whose data payload is left as Object.
 */
package com.sankuai.meituan.mtmall.launcher.api;

import com.sankuai.meituan.mtmall.launcher.push.bean.PushTokenParams;
import com.sankuai.meituan.mtmall.platform.network.request.MTMBaseResponse;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.Headers;
import com.sankuai.meituan.retrofit2.http.POST;

import rx.Observable;

public interface MarketingApi {

    @Headers({"MTMall-Domain-Name:Market", "MTMall-Log-Id:upload_push_token_request"})
    @POST("/api/marketing/push/uploadUserInfo")
    Observable<MTMBaseResponse<Object>> uploadPushToken(@Body PushTokenParams body);

}
