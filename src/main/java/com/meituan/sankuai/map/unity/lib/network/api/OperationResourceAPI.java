/*
 * Declares three HTTP calls for operation resources, each returning an RxJava Observable of an
 * APIResponse wrapper around the payload. Two GET calls send their arguments as URL query
 * parameters: one fetches resource-slot data for a city and module, the other fetches a list of
 * task info. The third is a form-encoded POST that starts a task, sending its arguments as form
 * fields. Paths are relative, so they resolve against the base URL of the client that builds this
 * interface.
 */
package com.meituan.sankuai.map.unity.lib.network.api;

import com.meituan.sankuai.map.unity.lib.models.resource.ResourceCommitTaskBean;
import com.meituan.sankuai.map.unity.lib.models.resource.ResourceInfoBean;
import com.meituan.sankuai.map.unity.lib.models.resource.ResourceTaskInfoBean;
import com.meituan.sankuai.map.unity.lib.network.response.APIResponse;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Query;

import java.util.List;

import rx.Observable;

public interface OperationResourceAPI {

    @GET("mapchannel/get_resource_niche")
    Observable<APIResponse<ResourceInfoBean>> getOperationResourceData(@Query("cityId") String cityId,
                                                              @Query("mapsource") String mapsource,
                                                              @Query("sourceType") String sourceType,
                                                              @Query("moduleKey") String moduleKey,
                                                              @Query("key") String key,
                                                              @Query("pt") String pt);

    /**
     * Unlike the other two calls, the response data is a list of task beans rather than a single
     * bean.
     */
    @GET("mapchannel/get_cube_task")
    Observable<APIResponse<List<ResourceTaskInfoBean>>> getOperationResourceTask(@Query("userType") String userType,
                                                                        @Query("cityId") String cityId,
                                                                        @Query("key") String key,
                                                                        @Query("taskIdKey") String taskIdKey);

    @FormUrlEncoded
    @POST("mapchannel/start_cube_task")
    Observable<APIResponse<ResourceCommitTaskBean>> operationResourceStartTask(@Field("userType") String userType,
                                                                      @Field("cityId") String cityId,
                                                                      @Field("taskIdKey") String taskIdKey,
                                                                      @Field("taskRuleIdKey") String taskRuleIdKey,
                                                                      @Field("riskForm") String riskForm,
                                                                      @Field("key") String key);
}
