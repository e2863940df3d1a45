/*
 * Declares image upload calls and an upload-token call. Unlike the other interfaces these return a
 * Call, so the caller executes or enqueues each request itself. Both upload methods post one
 * multipart part to a bucket path and differ in path and headers.
 */
package com.meituan.sankuai.map.unity.lib.network.api;

import com.meituan.sankuai.map.unity.lib.modules.route.model.VenusToken;
import com.meituan.sankuai.map.unity.lib.network.response.UploadResponse;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.MultipartBody;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Header;
import com.sankuai.meituan.retrofit2.http.Multipart;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Part;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.Query;
import com.sankuai.meituan.retrofit2.http.Url;

public interface VenusImgUpLoadApi {
    /**
     * Posts the image to extrastorage/{bucket}, authorising it with time and Authorization headers
     * rather than a token.
     */
    @Multipart
    @POST("extrastorage/{bucket}")
    Call<UploadResponse> uploadWithoutToken(@Path("bucket") String bucket,
                                            @Header("time") String time,
                                            @Header("Authorization") String authorization,
                                            @Part MultipartBody.Part image);

    /**
     * Posts to extrastorage/new/{bucket} with a token header. The parameter named accessKey is
     * sent as the client-id header.
     */
    @Multipart
    @POST("extrastorage/new/{bucket}")
    Call<UploadResponse> uploadPhoto(@Path("bucket") String bucket,
                                     @Header("token") String token,
                                     @Header("client-id") String accessKey,
                                     @Part MultipartBody.Part image);

    @GET
    Call<VenusToken> getVenusToken(@Url String unity, @Query("key") String unityKey, @Query("os") String android,
                                   @Query("bucket") String bucket, @Query("clientId") String clientId,
                                   @Query("clientSecret") String accessKey);
}
