/*
 * Declares one GET request that resolves a location for the given client source and identity
 * strings, sends the rgeo flag as a query parameter, and returns the result as an Observable of
 * MTMLocation.
 */
package com.sankuai.meituan.mtmall.launcher.init.location.api;

import com.sankuai.meituan.mtmall.launcher.init.location.MTMLocation;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Headers;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

public interface LocationApi {

    /**
     * Fixed headers go out on every call; the X_WEAPP_KEEP_HEADER value names the
     * X-Default-Location header.
     */
    @Headers({"X-Default-Location:1",
            "X_WEAPP_KEEP_HEADER:X-Default-Location",
            "content-type: application/json"
    })
    @GET("/locate/v2/ip/loc")
    Observable<MTMLocation> getLocation(@Query("client_source") String clientSource,
                                         @Query("rgeo") boolean rgeo,
                                         @Query("identity_user") String identityUser,
                                         @Query("identity_device") String identityDevice,
                                         @Query("identity_request") String identityRequest);
}
