/*
 * Fetches riding routes and e-bike type data over HTTP and hands them to observers through two
 * LiveData holders. queryRoute clears incomplete POI id/type pairs and picks one of three request
 * methods by mode. Each request method checks both coordinate strings, sends the request with a
 * lifecycle-bound HttpSubscriber, and sends every outcome through postRidingRoutes into the single
 * ridingRoutes holder. A posted null means an end did not parse or the first route was unusable; a
 * non-null response with only status set carries an error code. queryEBikeModel is separate and
 * writes eBikeResult, and the trailing members expose the same data and calls under the riding
 * tab's names.
 */
package com.meituan.sankuai.map.unity.lib.modules.route.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.sankuai.map.unity.lib.models.route.EBikeModel;
import com.meituan.sankuai.map.unity.lib.models.route.MTRidingRoute;
import com.meituan.sankuai.map.unity.lib.models.route.MtBikeRidingRoute;
import com.meituan.sankuai.map.unity.lib.models.route.RidingRoute;
import com.meituan.sankuai.map.unity.lib.network.callback.ResponseCallback;
import com.meituan.sankuai.map.unity.lib.network.httpmanager.MapExternalApiClient;
import com.meituan.sankuai.map.unity.lib.network.response.APIResponse;
import com.meituan.sankuai.map.unity.lib.network.subscriber.HttpSubscriber;
import com.meituan.sankuai.map.unity.lib.statistics.MapLogger;
import com.meituan.sankuai.map.unity.lib.utils.CoordinateUtils;
import com.sankuai.meituan.mapsdk.maps.MapUtils;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

import java.util.List;

/**
 * No per-request state is kept: whichever route response arrives last, from any of the three
 * request kinds, replaces the earlier one in ridingRoutes.
 */
public class RiddingViewModel extends AndroidViewModel {

    /**
     * One stream for riding, bike and motorbike results, so observers cannot tell from the holder
     * which request kind produced a value. It is created lazily by getRidingRoutes or
     * postRidingRoutes, whichever runs first.
     */
    private MutableLiveData<APIResponse<List<? extends RidingRoute>>> ridingRoutes;
    /**
     * Latest e-bike lookup: the raw response on success, null on error. It is written with
     * setValue, which LiveData allows only on the main thread.
     */
    public MutableLiveData<APIResponse<EBikeModel>> eBikeResult = new MutableLiveData<>();


    public RiddingViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Creates the holder on first use and returns that same instance afterwards, so observers
     * attached before any request still receive later posts.
     */
    public LiveData<APIResponse<List<? extends RidingRoute>>> getRidingRoutes() {
        if (ridingRoutes == null) {
            ridingRoutes = new MutableLiveData<>();
        }
        return ridingRoutes;
    }

    /**
     * Uses postValue, so it may run on any thread; if several values are posted before the main
     * thread handles them, observers see only the last. The lazy creation means a post made before
     * getRidingRoutes ran still lands in the instance getRidingRoutes will later return.
     */
    private void postRidingRoutes(APIResponse<List<? extends RidingRoute>> result) {
        if (ridingRoutes == null) {
            ridingRoutes = new MutableLiveData<>();
        }
        ridingRoutes.postValue(result);
    }

    public void queryEBikeModel(String origin, String dest, String cityId, @Nullable String[] needBikeTypes, Lifecycle fragmentLifecycle) {
        // Joins the wanted types with commas and no trailing separator: ["a","b","c"] becomes
        // a,b,c. A null or empty array sends an empty string.
        StringBuilder needTypes = new StringBuilder();
        if (needBikeTypes != null) {
            for (int i = 0; i < needBikeTypes.length; i++) {
                needTypes.append(needBikeTypes[i]);
                if (i < needBikeTypes.length - 1) {
                    needTypes.append(",");
                }
            }
        }
        // Always uses the client picked by select(false), whatever the coordinates. The subscriber
        // is bound to fragmentLifecycle.
        MapExternalApiClient.select(false).eBikeModel(origin,dest,cityId,needTypes.toString(),new HttpSubscriber(new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleResponse((APIResponse<EBikeModel>) obj);
            }

            public void handleResponse(APIResponse<EBikeModel> result) {
                // The response is stored as received, with no check on its result, so observers
                // must handle an empty or null body themselves.
                eBikeResult.setValue(result);
            }

            @Override
            public void onError(int errorCode, String msg) {
                // A null value tells observers the request failed; the error code and message are
                // not kept.
                eBikeResult.setValue(null);
            }
        },fragmentLifecycle));
    }

    /**
     * Dispatches by exact, case-sensitive match on mode: MTMOTORBIKE goes to
     * requestMotorbikeRoutes, MTBIKE to requestMtBikeRoutes, and any other value, null included,
     * to requestRidingRoutes. The motorbike request takes no rideType.
     */
    public void queryRoute(String startLngLat, String destLngLat, String startCityId, String endCityId,
                           String poiIdStart, String poiIdEnd, String poiType, String poiTypeEnd,
                           String mode, String rideType, String version, Lifecycle fragmentLifecycle) {
        // Each end keeps its POI id and type together or drops both: poiIdStart "123" with an
        // empty poiType sends null for both.
        if (TextUtils.isEmpty(poiIdStart) || TextUtils.isEmpty(poiType)) {
            poiIdStart = null;
            poiType = null;
        }
        if (TextUtils.isEmpty(poiIdEnd) || TextUtils.isEmpty(poiTypeEnd)) {
            poiIdEnd = null;
            poiTypeEnd = null;
        }
        if ("MTMOTORBIKE".equals(mode)) {
            // The four POI values are passed by position in the order start id, end id, start
            // type, end type, and the request methods forward them to the client in that same
            // order.
            requestMotorbikeRoutes(startLngLat, destLngLat, startCityId, endCityId, poiIdStart, poiIdEnd,
                    poiType, poiTypeEnd, version, fragmentLifecycle);
        }
        else if ("MTBIKE".equals(mode)) {
            requestMtBikeRoutes(startLngLat, destLngLat, startCityId, endCityId, poiIdStart, poiIdEnd,
                    poiType, poiTypeEnd, rideType, version, fragmentLifecycle);
        }
        else {
            requestRidingRoutes(startLngLat, destLngLat, startCityId, endCityId, poiIdStart, poiIdEnd,
                    poiType, poiTypeEnd, rideType, version, fragmentLifecycle);
        }
    }

    /**
     * Plain riding route request. Both strings must parse with MapUtils.strToLatlng; otherwise
     * null is posted and no request is sent.
     */
    public void requestRidingRoutes(String start, String end, String startCityId, String endCityId,
                                    String typeStart, String typeEnd, String poiIdStart, String poiIdEnd,
                                    String rideType, String version, Lifecycle fragmentLifecycle) {
        LatLng s = MapUtils.strToLatlng(start);
        LatLng e = MapUtils.strToLatlng(end);
        if (s == null || e == null) {
            postRidingRoutes(null);
            return;
        }
        // select receives true when either end is outside China by CoordinateUtils.isInChina. For
        // example, a start inside China and an end outside gives select(true).
        boolean start_global = !CoordinateUtils.isInChina(MapUtils.strToLatlng(start));
        boolean end_global = !CoordinateUtils.isInChina(MapUtils.strToLatlng(end));
        MapExternalApiClient.select(start_global || end_global).ridingRoutes(start, end,
                startCityId, endCityId, typeStart, typeEnd, poiIdStart, poiIdEnd,
                null, "ALL", rideType, version, new HttpSubscriber(new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleResponse((APIResponse<List<RidingRoute>>) obj);
            }

            public void handleResponse(APIResponse<List<RidingRoute>> result) {
                APIResponse<List<? extends RidingRoute>> ridingRoutes = new APIResponse<>();
                // Only the first route is checked. It must exist and have positive distance,
                // positive duration and a non-empty polyline. A list whose first entry fails is
                // dropped whole, even if later entries would pass. Passing routes are copied into
                // a new wildcard-typed APIResponse carrying only status and result.
                if (result != null && result.result != null && result.result.size() > 0
                        && result.result.get(0) != null && result.result.get(0).getDistance() > 0
                        && result.result.get(0).getDuration() > 0
                        && !TextUtils.isEmpty(result.result.get(0).getPolyline())) {
                    ridingRoutes.status = result.status;
                    ridingRoutes.result = result.result;
                    postRidingRoutes(ridingRoutes);
                } else {
                    postRidingRoutes(null);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                // The message is logged only when it is non-empty; an error with an empty message
                // is not logged at all.
                if (!TextUtils.isEmpty(msg)) {
                    MapLogger.StatisticsLogger.log("ridding_port:" + errorCode + ":" + msg);
                }
                // An error differs from invalid data: here a non-null response is posted with
                // status set to errorCode and result left unset, whereas invalid data posts null.
                APIResponse<List<? extends RidingRoute>> ridingRoutes = new APIResponse<>();
                ridingRoutes.status = errorCode;
                postRidingRoutes(ridingRoutes);
            }
        }, fragmentLifecycle));
    }

    /**
     * Same flow as requestRidingRoutes, but it always uses select(false) and sends no ride type.
     */
    public void requestMotorbikeRoutes(String start, String end, String startCityId, String endCityId,
                                       String typeStart, String typeEnd, String poiIdStart, String poiIdEnd,
                                       String version, Lifecycle fragmentLifecycle) {
        LatLng s = MapUtils.strToLatlng(start);
        LatLng e = MapUtils.strToLatlng(end);
        if (s == null || e == null) {
            postRidingRoutes(null);
            return;
        }
        MapExternalApiClient.select(false).motorbikeRoutes(start, end, startCityId, endCityId,
                typeStart, typeEnd, poiIdStart, poiIdEnd, null, "ALL", version,
                new HttpSubscriber(new ResponseCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        handleResponse((APIResponse<List<MTRidingRoute>>) obj);
                    }

                    public void handleResponse(APIResponse<List<MTRidingRoute>> result) {
                        APIResponse<List<? extends RidingRoute>> ridingRoutes = new APIResponse<>();
                        // Unlike the riding and bike checks, no polyline is required. A first
                        // route with positive distance and duration passes even without a line to
                        // draw.
                        if (result != null && result.result != null && result.result.size() > 0
                                && result.result.get(0) != null && result.result.get(0).getDistance() > 0
                                && result.result.get(0).getDuration() > 0) {
                            ridingRoutes.status = result.status;
                            ridingRoutes.result = result.result;
                            postRidingRoutes(ridingRoutes);
                        } else {
                            postRidingRoutes(null);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        if (!TextUtils.isEmpty(msg)) {
                            MapLogger.StatisticsLogger.log("ridding_port:" + errorCode + ":" + msg);
                        }
                        APIResponse<List<? extends RidingRoute>> ridingRoutes = new APIResponse<>();
                        ridingRoutes.status = errorCode;
                        postRidingRoutes(ridingRoutes);
                    }
                }, fragmentLifecycle));
    }

    /**
     * Bike route request with the same coordinate check and client choice as requestRidingRoutes.
     * bikeType is forwarded in the position where the riding request sends rideType.
     */
    public void requestMtBikeRoutes(String start, String end, String startCityId, String endCityId,
                                    String typeStart, String typeEnd, String poiIdStart, String poiIdEnd,
                                    String bikeType, String version, Lifecycle fragmentLifecycle) {
        LatLng s = MapUtils.strToLatlng(start);
        LatLng e = MapUtils.strToLatlng(end);
        if (s == null || e == null) {
            postRidingRoutes(null);
            return;
        }
        boolean start_global = !CoordinateUtils.isInChina(MapUtils.strToLatlng(start));
        boolean end_global = !CoordinateUtils.isInChina(MapUtils.strToLatlng(end));
        MapExternalApiClient.select(start_global || end_global).mtBikeRoutes(start, end, startCityId, endCityId,
                typeStart, typeEnd, poiIdStart, poiIdEnd, null, "ALL", bikeType, version,
                new HttpSubscriber(new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleResponse((APIResponse<List<MtBikeRidingRoute>>) obj);
            }

            public void handleResponse(APIResponse<List<MtBikeRidingRoute>> result) {
                APIResponse<List<? extends RidingRoute>> ridingRoutes = new APIResponse<>();
                // Passing routes are rewrapped exactly as in the riding callback; anything else
                // posts null.
                if (isValidBikeResponse(result)) {
                    ridingRoutes.status = result.status;
                    ridingRoutes.result = result.result;
                    postRidingRoutes(ridingRoutes);
                } else {
                    postRidingRoutes(null);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    MapLogger.StatisticsLogger.log("ridding_port:" + errorCode + ":" + msg);
                }
                APIResponse<List<? extends RidingRoute>> ridingRoutes = new APIResponse<>();
                ridingRoutes.status = errorCode;
                postRidingRoutes(ridingRoutes);
            }
        }, fragmentLifecycle));
    }

    /**
     * The first-route rule shared with the riding check: a non-null list, a non-null first entry,
     * distance and duration above zero, and a non-empty polyline.
     */
    private boolean isValidBikeResponse(APIResponse<List<MtBikeRidingRoute>> result) {
        return result != null && result.result != null && result.result.size() > 0
                && result.result.get(0) != null && result.result.get(0).getDistance() > 0
                && result.result.get(0).getDuration() > 0
                && !TextUtils.isEmpty(result.result.get(0).getPolyline());
    }

    /*
     * The riding tab (RiddingTabFragment) reads and asks under these names.
     */
    public MutableLiveData<APIResponse<EBikeModel>> bikeTypeData = eBikeResult;

    /**
     * Returns the same LiveData instance as getRidingRoutes and creates it on first call.
     */
    public LiveData<APIResponse<List<? extends RidingRoute>>> getRouteData() {
        return getRidingRoutes();
    }

    public void requestBikeTypes(String origin, String dest, String cityId, @Nullable String[] needBikeTypes, Lifecycle lifecycle) {
        // Pure delegate. The result arrives in eBikeResult, which bikeTypeData shares.
        queryEBikeModel(origin, dest, cityId, needBikeTypes, lifecycle);
    }

    /**
     * routeType is the tab's riding mode ("RIDING", "MTBIKE" or "MTMOTORBIKE"); both ends are in
     * the given city.
     */
    public void requestRoute(String start, String end, String startName, String endName, String startPoiId, String endPoiId,
                             String cityId, String routeExtra, String routeType, String sourceType, String renderType,
                             Lifecycle lifecycle) {
        // Both city ids are set to cityId. Because poiType and poiTypeEnd are passed as null,
        // queryRoute clears startPoiId and endPoiId, so only coordinates identify the ends;
        // rideType and version go as null. A routeType of RIDING falls through to
        // requestRidingRoutes.
        queryRoute(start, end, cityId, cityId, startPoiId, endPoiId, null, null, routeType, null, null, lifecycle);
    }
}
