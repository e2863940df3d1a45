package com.meituan.sankuai.map.unity.lib.network.httpmanager;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.sankuai.map.unity.lib.models.resource.ResourceCommitTaskBean;
import com.meituan.sankuai.map.unity.lib.models.resource.ResourceInfoBean;
import com.meituan.sankuai.map.unity.lib.models.resource.ResourceTaskInfoBean;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.CateCountData;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.FilterPayload;
import com.meituan.sankuai.map.unity.lib.modules.route.model.VenusToken;
import com.meituan.sankuai.map.unity.lib.network.api.FoodAPI;
import com.meituan.sankuai.map.unity.lib.network.api.OperationResourceAPI;
import com.meituan.sankuai.map.unity.lib.network.api.VenusImgUpLoadApi;
import com.meituan.sankuai.map.unity.lib.network.response.APIResponse;
import com.meituan.sankuai.map.unity.lib.network.response.ApiResponse;
import com.meituan.sankuai.map.unity.lib.network.response.DataResponse;
import com.meituan.sankuai.map.unity.lib.network.response.UploadResponse;
import com.sankuai.meituan.retrofit2.MultipartBody;
import com.sankuai.meituan.retrofit2.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Requests of the resource activities, the image storage and the food search. Streams run on the
 * io scheduler and deliver to their subscriber on the main thread; uploads run on the caller's
 * thread.
 */
public class HttpManager {
    private static volatile HttpManager sInstance;

    private final OperationResourceAPI operationResourceAPI;
    private final VenusImgUpLoadApi venusApi;
    private final FoodAPI foodAPI;

    private HttpManager() {
        operationResourceAPI = MapHosts.retrofit(MapHosts.MAP_API).create(OperationResourceAPI.class);
        venusApi = MapHosts.retrofit(MapHosts.UPLOAD_API).create(VenusImgUpLoadApi.class);
        foodAPI = MapHosts.retrofit(MapHosts.FOOD_API).create(FoodAPI.class);
    }

    public static HttpManager getInstance() {
        if (sInstance == null) {
            synchronized (HttpManager.class) {
                if (sInstance == null) {
                    sInstance = new HttpManager();
                }
            }
        }
        return sInstance;
    }

    public static HttpManager getInstance(Context context) {
        return getInstance();
    }

    static <T> void subscribe(Observable<T> observable, Subscriber<? super T> subscriber) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * For merged streams: every request runs even when one fails, and the answers that arrived
     * reach the subscriber before the failure does.
     */
    static <T> void subscribeMerged(Iterable<? extends Observable<? extends T>> requests, Subscriber<? super T> subscriber) {
        Observable.<T>mergeDelayError(requests).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true)
                .subscribe(subscriber);
    }

    // ---- resource activities ----

    /**
     * The activity of a place: the business type goes out as mapsource, the activity id as
     * moduleKey and the POI id as pt.
     */
    public void fetchResourceInfo(String sourceType, String busType, String poiId, String activityId, String cityId,
                                  String key, Subscriber<? super APIResponse<ResourceInfoBean>> subscriber) {
        subscribe(operationResourceAPI.getOperationResourceData(cityId, busType, sourceType, activityId, key, poiId), subscriber);
    }

    /**
     * The tasks of an activity for a kind of user; the dynamic key names the tasks.
     */
    public void fetchTaskList(String type, String activityId, String key, String dynamicKey,
                              Subscriber<? super APIResponse<List<ResourceTaskInfoBean>>> subscriber) {
        subscribe(operationResourceAPI.getOperationResourceTask(type, null, key, dynamicKey), subscriber);
    }

    /**
     * Starts a task: the dynamic key names the task list and the task id the rule.
     */
    public void commitTask(String type, String busType, String taskId, String activityId, String dynamicKey, String key,
                           Subscriber<? super APIResponse<ResourceCommitTaskBean>> subscriber) {
        subscribe(operationResourceAPI.operationResourceStartTask(type, null, dynamicKey, taskId, null, key), subscriber);
    }

    // ---- image storage ----

    /**
     * An upload token for the bucket, or null when the request fails.
     */
    public VenusToken getVenusToken(String url, String bucket, String clientId, String clientSecret) {
        try {
            Response<VenusToken> response = venusApi.getVenusToken(url, null, "android", bucket, clientId, clientSecret).execute();
            return response.isSuccessful() ? response.body() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Uploads with the signed-in user's token; null when the server refuses.
     */
    public UploadResponse uploadWithUserToken(String bucket, String token, String clientId, MultipartBody.Part part) throws IOException {
        Response<UploadResponse> response = venusApi.uploadPhoto(bucket, token, clientId, part).execute();
        return response.isSuccessful() ? response.body() : null;
    }

    /**
     * Uploads with an upload token: its expiry time and authorization go out as headers.
     */
    public UploadResponse uploadWithVenusToken(String bucket, String time, String authorization, MultipartBody.Part part) throws IOException {
        Response<UploadResponse> response = venusApi.uploadWithoutToken(bucket, time, authorization, part).execute();
        return response.isSuccessful() ? response.body() : null;
    }

    // ---- food search ----

    private static Map<String, String> clientParams() {
        Map<String, String> params = new HashMap<>();
        params.put("client", "android");
        return params;
    }

    /**
     * The filter menus of a food search, merged into one stream: categories, distances, areas,
     * extra options and category counts. With a keyword the keyword versions of the last two are
     * asked. A failed request leaves its part out; the others still arrive.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void requestSearchResult(Subscriber subscriber, String keyword, String cityId, String cateId, String areaId) {
        Map<String, String> params = clientParams();
        List<Observable<? extends DataResponse<?>>> requests = new ArrayList<>();
        requests.add(foodAPI.allFoodFilter(cityId, params));
        requests.add(foodAPI.distanceNearby(cityId, cateId, params));
        requests.add(foodAPI.recommendBusiness(cityId, params));
        if (TextUtils.isEmpty(keyword)) {
            requests.add(foodAPI.filterNoSearchKey(cityId, params));
            requests.add(foodAPI.homepageCount(cityId, params));
        } else {
            requests.add(foodAPI.filterHasSearchKey(cityId, params));
            requests.add(foodAPI.searchCount(cityId, cateId, areaId, keyword, params));
        }
        subscribeMerged(requests, subscriber);
    }

    /**
     * Result counts by category for a keyword, within the chosen area filter.
     */
    public void requestFilter(Subscriber<? super ApiResponse<CateCountData>> subscriber, String cityId, String cateId,
                              Map<String, String> areaFilter, String q) {
        subscribe(foodAPI.searchCountOwn(cityId, cateId, areaFilter, q, clientParams()), subscriber);
    }

    /**
     * One page of the food list around lat, lng. The five filters and the option fill the filter
     * bar queries in order; the seven mall values fill the indoor queries.
     */
    public void requestFoodList(String cityId, int sortType, int offset, int limit, String lat, String lng, int flag,
                                String firstFilter, String secondFilter, String thirdFilter, Boolean filterOption,
                                String fourthFilter, String fifthFilter, String indoors, String mallId, String mallIdType,
                                String mallName, String mallWeight, String mallType, String mallFloor, String channel,
                                long userId, String deviceId, String uuid, int widthPixels, int heightPixels, String version,
                                Map<String, String> extras, Subscriber<? super ApiResponse<FilterPayload>> subscriber) {
        subscribe(foodAPI.foodHomeSearch(lat + "," + lng, parseCity(cityId), offset, limit, true, lat, lng,
                String.valueOf(sortType), flag, firstFilter, secondFilter, thirdFilter, filterOption, fourthFilter,
                fifthFilter, indoors, mallId, mallIdType, mallName, mallWeight, mallType, mallFloor, uuid, "android",
                userId, "android", deviceId, channel, version, null, null, null, 0, 0, version,
                screenParams(extras, widthPixels, heightPixels), "map", 1), subscriber);
    }

    /**
     * One page of the food search for a keyword around lat, lng.
     */
    public void requestFoodListByKeyword(String keyword, String cityId, int sortType, int offset, int limit, String lat,
                                         String lng, int flag, String channel, long userId, String deviceId, String uuid,
                                         int widthPixels, int heightPixels, String version, Map<String, String> extras,
                                         Subscriber<? super ApiResponse<FilterPayload>> subscriber) {
        subscribe(foodAPI.foodMapSearch(keyword, lat + "," + lng, parseCity(cityId), offset, limit, true, lat, lng,
                String.valueOf(sortType), flag, uuid, "android", userId, "android", deviceId, channel, version, null,
                null, null, 0, 0, version, screenParams(extras, widthPixels, heightPixels), "map", 1), subscriber);
    }

    private static int parseCity(String cityId) {
        try {
            return Integer.parseInt(cityId);
        } catch (Exception e) {
            return 0;
        }
    }

    private static Map<String, String> screenParams(Map<String, String> extras, int widthPixels, int heightPixels) {
        Map<String, String> params = new HashMap<>();
        if (extras != null) {
            params.putAll(extras);
        }
        params.put("screenWidth", String.valueOf(widthPixels));
        params.put("screenHeight", String.valueOf(heightPixels));
        return params;
    }
}
