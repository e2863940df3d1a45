/*
 * Requests driving routes for a start, an end and up to two waypoints, and hands the result to
 * observers through one LiveData. requestRoute checks the endpoints, cancels any request still
 * running, builds a lifecycle-bound subscriber and picks the API client by whether both endpoints
 * lie in mainland China. Success posts the server response unchanged, failure posts a response
 * carrying only the error code, and unparseable endpoints post null. getRouteData and
 * requestDrivingRoute lead to the same LiveData and request.
 */
package com.meituan.sankuai.map.unity.lib.modules.route.viewmodel;

import java.util.HashMap;
import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.sankuai.map.unity.lib.models.route.DrivingRoute;
import com.meituan.sankuai.map.unity.lib.network.callback.ResponseCallback;
import com.meituan.sankuai.map.unity.lib.network.httpmanager.ApiClient;
import com.meituan.sankuai.map.unity.lib.network.response.APIResponse;
import com.meituan.sankuai.map.unity.lib.network.subscriber.HttpSubscriber;
import com.meituan.sankuai.map.unity.lib.statistics.MapLogger;
import com.meituan.sankuai.map.unity.lib.utils.CoordinateUtils;
import com.sankuai.meituan.mapsdk.maps.MapUtils;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

import java.util.List;

public class DrivingViewModel extends AndroidViewModel {

    /**
     * Created lazily by whichever of getRoutes or postRoutes runs first, so observers and results
     * meet on the same instance.
     */
    private MutableLiveData<APIResponse<List<DrivingRoute>>> routesLiveData;
    /**
     * Subscriber of the latest request, kept so the next call can cancel it.
     */
    private HttpSubscriber<APIResponse<List<DrivingRoute>>> routeSubscriber;

    public DrivingViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<APIResponse<List<DrivingRoute>>> getRoutes() {
        if (routesLiveData == null) {
            routesLiveData = new MutableLiveData<>();
        }
        return routesLiveData;
    }

    /**
     * Uses postValue, so the network callbacks may deliver from any thread.
     */
    private void postRoutes(APIResponse<List<DrivingRoute>> response) {
        if (routesLiveData == null) {
            routesLiveData = new MutableLiveData<>();
        }
        routesLiveData.postValue(response);
    }

    public void requestRoute(String startLatlng, String endLatlng, String originName, String destinationName, String firstWaypointName,
                             String secondWaypointName, String firstWaypointLatlng, String secondWaypointLatlng, String cityId, Lifecycle lifecycle) {

        LatLng start = MapUtils.strToLatlng(startLatlng);
        LatLng end = MapUtils.strToLatlng(endLatlng);
        // If strToLatlng cannot turn either string into a point, the request ends before any
        // network call and null is posted.
        if (start == null || end == null) {
            postRoutes(null);
            return;
        }
        boolean startInMainlandChina = CoordinateUtils.isInChina(MapUtils.strToLatlng(startLatlng));
        boolean endInMainlandChina = CoordinateUtils.isInChina(MapUtils.strToLatlng(endLatlng));

        // A waypoint is sent only when both its name and its coordinates are non-empty; otherwise
        // both are nulled, so a name of "A" with empty coordinates drops that waypoint entirely.
        if (TextUtils.isEmpty(firstWaypointName) || TextUtils.isEmpty(firstWaypointLatlng)) {
            firstWaypointName = null;
            firstWaypointLatlng = null;
        }
        if (TextUtils.isEmpty(secondWaypointName) || TextUtils.isEmpty(secondWaypointLatlng)) {
            secondWaypointName = null;
            secondWaypointLatlng = null;
        }

        // Cancelling the previous subscription keeps a slower earlier response from being posted
        // after the newer one; a failure while unsubscribing is only printed.
        if (routeSubscriber != null && !routeSubscriber.isUnsubscribed()) {
            try {
                routeSubscriber.unsubscribe();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        routeSubscriber = new HttpSubscriber<>(new ResponseCallback<APIResponse<List<DrivingRoute>>>() {
            @Override
            public void onSuccess(APIResponse<List<DrivingRoute>> data) {
                handleResponse(data);
            }

            @Override
            public void onError(int code, String msg) {
                // The log line is written only when the server gave a message, but observers
                // always receive a new response whose status is the error code.
                if (!TextUtils.isEmpty(msg)) {
                    MapLogger.StatisticsLogger.log("driving_port:" + code + ":" + msg);
                }
                APIResponse<List<DrivingRoute>> response = new APIResponse<>();
                response.status = code;
                postRoutes(response);
            }

            public void handleResponse(APIResponse<List<DrivingRoute>> data) {
                try {
                    // Exceptions from posting are caught and printed so they do not escape into
                    // the subscriber.
                    postRoutes(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, lifecycle);
        // getInstance receives true when either endpoint is outside mainland China; the remaining
        // literal arguments are the same for every request.
        ApiClient.getInstance(!startInMainlandChina || !endInMainlandChina)
                .requestDrivingRoute(startLatlng, endLatlng, originName, destinationName, firstWaypointName, secondWaypointName, firstWaypointLatlng, secondWaypointLatlng,
                        "true", "true", "FASTEST", "ALL", "GENERAL", cityId, routeSubscriber);
    }

    /*
     * The driving tab (DrivingTabFragment) reads and asks under these names.
     */
    public LiveData<APIResponse<List<DrivingRoute>>> getRouteData() {
        return getRoutes();
    }

    /**
     * The tab's request: the POI ids, strategy, extra parameters and render parameter are the
     * tab's own; the route server takes the points and names.
     */
    public void requestDrivingRoute(String startLatlng, String endLatlng, String originName, String destinationName,
                                    String startPoiId, String endPoiId, String strategy, HashMap<String, Object> extraParams,
                                    String renderParam, Lifecycle lifecycle) {
        // Only the points, names and lifecycle are forwarded; the waypoints and city id go in as
        // null, and the waypoint check keeps them null.
        requestRoute(startLatlng, endLatlng, originName, destinationName, null, null, null, null, null, lifecycle);
    }
}
