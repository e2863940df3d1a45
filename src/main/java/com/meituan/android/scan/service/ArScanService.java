package com.meituan.android.scan.service;

import android.content.Context;

import com.meituan.android.scan.bean.ArModelResult;
import com.meituan.android.scan.bean.ArTextResult;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.POST;

/**
 * The AR scan service: recognises the AR model in a camera picture and gives the texts, links and
 * markers of the scan screen. Its address is ScanApiService.baseUrl().
 */
public interface ArScanService {

    /** body: the picture as Base64 of a JPEG. */
    @FormUrlEncoded
    @POST("arscan/recognize")
    Call<ArModelResult> recognizeArModel(@Field("image") String body);

    @GET("arscan/text")
    Call<ArTextResult> getArText();

    static ArScanService create(Context context) {
        return new Retrofit.Builder()
                .baseUrl(ScanApiService.baseUrl())
                .build()
                .create(ArScanService.class);
    }
}
