package com.meituan.android.common.kitefly;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.Header;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Path;

/**
 * The report endpoints: a batch is posted to the path its category is configured with; a Lv4 batch
 * also names its category in a header.
 */
interface LogUploadService {
    @POST("{path}")
    Call<ResponseBody> postLogData(@Body RequestBody body, @Path(value = "path", encoded = true) String path);

    @POST("{path}")
    Call<ResponseBody> postLogDataLv4(@Body RequestBody body, @Path(value = "path", encoded = true) String path,
                                      @Header("category") String tag);
}
