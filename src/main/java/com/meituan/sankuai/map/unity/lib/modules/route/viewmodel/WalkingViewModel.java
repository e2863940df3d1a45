/*
 * Requests a walking route between two coordinate strings and publishes the outcome through one
 * LiveData of APIResponse<List<RidingRoute>>. getRouteResult and getRouteLiveData return the same
 * lazily created MutableLiveData, and postResult also creates it if a result arrives before anyone
 * has asked for it. requestWalkingRoute first validates the coordinates and drops incomplete POI
 * id/name pairs. It then picks the ApiClient instance by whether both ends lie in China and
 * subscribes through an HttpSubscriber bound to the caller's Lifecycle. Observers receive null for
 * unparseable coordinates, the server response on success, or a bare response carrying only the
 * error code on failure.
 */
package com.meituan.sankuai.map.unity.lib.modules.route.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.sankuai.map.unity.lib.models.route.RidingRoute;
import com.meituan.sankuai.map.unity.lib.network.callback.ResponseCallback;
import com.meituan.sankuai.map.unity.lib.network.httpmanager.ApiClient;
import com.meituan.sankuai.map.unity.lib.network.response.APIResponse;
import com.meituan.sankuai.map.unity.lib.network.subscriber.HttpSubscriber;
import com.meituan.sankuai.map.unity.lib.statistics.MapLogger;
import com.meituan.sankuai.map.unity.lib.utils.CoordinateUtils;
import com.sankuai.meituan.mapsdk.maps.MapUtils;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

import java.util.List;

public class WalkingViewModel extends AndroidViewModel {

    /**
     * Created on first use by either getter or by postResult and never replaced, so each new
     * request overwrites the value observers last saw.
     */
    private MutableLiveData<APIResponse<List<RidingRoute>>> routeResult;

    public WalkingViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<APIResponse<List<RidingRoute>>> getRouteResult() {
        if (routeResult == null)
            routeResult = new MutableLiveData<>();
        return routeResult;
    }

    private void postResult(APIResponse<List<RidingRoute>> list) {
        if (routeResult == null)
            routeResult = new MutableLiveData<>();
        // postValue lets results arrive from a background thread. Several posts before the main
        // thread runs collapse, so observers see only the latest.
        routeResult.postValue(list);
    }

    public void requestWalkingRoute(String startLatlng, String endLatlng, String srcCityCode, String cityCode,
                                    String srcPoiId, String dstPoiId, String srcPoiName, String dstPoiName,
                                    String sceneTag, String fr, Lifecycle lifecycle) {

        LatLng srcLatlng = MapUtils.strToLatlng(startLatlng);
        LatLng dstLatLng = MapUtils.strToLatlng(endLatlng);
        // If either string fails to parse, null is posted and no network call is made, so
        // observers must treat a null value as a rejected request.
        if (srcLatlng == null || dstLatLng == null) {
            postResult(null);
            return;
        }

        // An id without a name, or a name without an id, is dropped, so each end sends both or
        // neither. For example, srcPoiId "123" with an empty srcPoiName sends both as null.
        if (TextUtils.isEmpty(srcPoiId) || TextUtils.isEmpty(srcPoiName)) {
            srcPoiId = null;
            srcPoiName = null;
        }

        if (TextUtils.isEmpty(dstPoiId) || TextUtils.isEmpty(dstPoiName)) {
            dstPoiId = null;
            dstPoiName = null;
        }

        // The strings are parsed again here; both are already known to parse to non-null values.
        boolean isStartPointInChina = CoordinateUtils.isInChina(MapUtils.strToLatlng(startLatlng));
        boolean isEndPointInChina = CoordinateUtils.isInChina(MapUtils.strToLatlng(endLatlng));


        // getInstance receives true when at least one end lies outside China, and false only when
        // both ends are inside.
        ApiClient.getInstance(!(isStartPointInChina && isEndPointInChina))
            .getWalkingRoute(startLatlng, endLatlng, srcCityCode, cityCode, srcPoiId, dstPoiId, srcPoiName, dstPoiName, null, "ALL", sceneTag, fr, new HttpSubscriber(new ResponseCallback() {
                @Override
                public void onSuccess(Object o) {
                    // This cast checks only the APIResponse class; the list's element type is not
                    // checked.
                    handleResponse((APIResponse<List<RidingRoute>>) o);
                }

                public void handleResponse(APIResponse<List<RidingRoute>> response) {
                    try {
                        postResult(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int errorCode, String msg) {
                    // Messages are logged only when non-empty, as the "walking_port" prefix, the
                    // error code and the message joined by colons. The error response is posted
                    // either way.
                    if (!TextUtils.isEmpty(msg)) {
                        MapLogger.StatisticsLogger.log("walking_port:" + errorCode + ":" + msg);
                    }
                    // Only status is set, so observers get the error code with every other field
                    // left at its default.
                    APIResponse<List<RidingRoute>> response = new APIResponse<>();
                    response.status = errorCode;
                    postResult(response);
                }
            }, lifecycle));
    }

    /** The walking tab (WalkingTabFragment) reads the result under this name. */
    public LiveData<APIResponse<List<RidingRoute>>> getRouteLiveData() {
        return getRouteResult();
    }
}
