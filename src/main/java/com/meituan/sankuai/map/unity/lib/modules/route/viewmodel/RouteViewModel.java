/*
 * Runs the route page's network lookups (a string fetch, taxi availability and fare, city lookup
 * by position, POI detail, driving and walking routes) and publishes each result in its own
 * MutableLiveData field. Each query method builds a lifecycle-bound HttpSubscriber whose callback
 * casts the response and writes the matching field; nothing is returned to the caller. Failures
 * mostly write null or an APIResponse carrying only the error code, while some success paths leave
 * the field untouched when the body is empty. The only state kept between calls is
 * drivingSubscriber, which lets a pending driving request be unsubscribed before the next one
 * starts. The trailing fields and methods expose the same data under the route page's names.
 */
package com.meituan.sankuai.map.unity.lib.modules.route.viewmodel;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.meituan.sankuai.map.unity.lib.models.route.DrivingRoute;
import com.meituan.sankuai.map.unity.lib.models.route.RidingRoute;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.FrontDetail;
import com.meituan.sankuai.map.unity.lib.modules.route.model.CityInfoModel;
import com.meituan.sankuai.map.unity.lib.modules.route.model.CityLocateModel;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.PoiDetailInfo;
import com.google.gson.Gson;
import com.meituan.sankuai.map.unity.lib.modules.route.model.TaxiOnlineCostModel;
import com.meituan.sankuai.map.unity.lib.modules.route.model.TaxiOnlineValidModel;
import com.meituan.sankuai.map.unity.lib.network.callback.ResponseCallback;
import com.meituan.sankuai.map.unity.lib.network.httpmanager.HttpManager2;
import com.meituan.sankuai.map.unity.lib.network.httpmanager.MapExternalApiClient;
import com.meituan.sankuai.map.unity.lib.network.httpmanager.TaxiHttpManager;
import com.meituan.sankuai.map.unity.lib.network.response.APIResponse;
import com.meituan.sankuai.map.unity.lib.network.response.TaxiAPIResponse;
import com.meituan.sankuai.map.unity.lib.network.subscriber.HttpSubscriber;
import com.meituan.sankuai.map.unity.lib.statistics.MapLogger;
import com.meituan.sankuai.map.unity.lib.utils.CoordinateUtils;
import com.sankuai.meituan.mapsdk.maps.MapUtils;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Callbacks mix setValue and postValue. setValue runs only on the main thread and delivers at
 * once, while postValue can be called from any thread and keeps only the last of several quick
 * posts.
 */
public class RouteViewModel extends ViewModel {

    /**
     * Body of the last fetchStringValue response, or null after an error.
     */
    public MutableLiveData<String> stringResult = new MutableLiveData<>();
    /**
     * Latest taxi validity model, stamped with the caller's tag. It is null after a failed
     * request.
     */
    public MutableLiveData<TaxiOnlineValidModel> validResult = new MutableLiveData<>();
    /**
     * Latest fare estimate. It holds a model with fee 0 when an endpoint was missing, and null
     * after an error.
     */
    public MutableLiveData<TaxiOnlineCostModel> costResult = new MutableLiveData<>();

    /**
     * Set when the whole position string is itself a key in the city-map response. It is null when
     * nothing usable came back or the request failed.
     */
    public MutableLiveData<CityLocateModel> cityResult = new MutableLiveData<>();
    /**
     * Set when position is a ';'-joined list and no single key matched. It holds the cities found,
     * or null when none matched.
     */
    public MutableLiveData<ArrayList<CityLocateModel>> citiesResult = new MutableLiveData<>();
    /**
     * Separate slots for queryCityOne, queryCityTwo and queryCityThree, so up to three lookups can
     * run at once without overwriting each other's result.
     */
    public MutableLiveData<CityLocateModel> cityOneResult = new MutableLiveData<>();
    public MutableLiveData<CityLocateModel> cityTwoResult = new MutableLiveData<>();
    public MutableLiveData<CityLocateModel> cityThreeResult = new MutableLiveData<>();
    /**
     * Written only on a successful response with a body; failures leave the previous detail in
     * place.
     */
    public MutableLiveData<FrontDetail> poiDetail = new MutableLiveData<>();
    /**
     * Raw driving response, or a status-only response after an error.
     */
    public MutableLiveData<APIResponse<List<DrivingRoute>>> drivingRoutes = new MutableLiveData<>();
    /**
     * Raw walking response, or a status-only response after an error.
     */
    public MutableLiveData<APIResponse<List<RidingRoute>>> walkingRoutes = new MutableLiveData<>();


    /**
     * The driving request currently tracked. Each queryDrivingRoutes call replaces it, after
     * unsubscribing the old one if it is still subscribed.
     */
    private HttpSubscriber<APIResponse<List<DrivingRoute>>> drivingSubscriber;

    /**
     * The url goes straight to HttpManager2.fetchString. Observers get the result string on
     * success and null on error.
     */
    public void fetchStringValue(String url, Lifecycle lifecycle) {
        HttpManager2.getInstance().fetchString(url, new HttpSubscriber(new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleResponse((APIResponse<String>) obj);
            }

            public void handleResponse(APIResponse<String> result) {
                stringResult.postValue(result.result);
            }

            @Override
            public void onError(int errorCode, String msg) {
                stringResult.postValue(null);
            }
        }, lifecycle));

    }

    public void queryTaxiValid(String uuid, String needStartPoint,
                               String channelId, String channelVersion, Lifecycle fragmentLifecycle) {
        // Same request, with an empty tag.
        queryTaxiValidWithTag(uuid, needStartPoint, channelId, channelVersion, "", fragmentLifecycle);
    }

    public void queryTaxiValidWithTag(String uuid, String needStartPoint,
                                      String channelId, String channelVersion, final String tag,
                                      Lifecycle fragmentLifecycle) {
        // Request headers. The constant entries go out unchanged on every call. channelId is sent
        // as token only when it is non-empty, while channelVersion is put even when it is null.
        HashMap<String, String> header = new HashMap<>();
        header.put("qcs-uuid", uuid);
        header.put("open-channel-id", "201");
        header.put("qcs-visit-channel", "group_category");
        header.put("app-platform", "4");
        if (!TextUtils.isEmpty(channelId)) {
            header.put("token", channelId);
        }
        header.put("app-version", channelVersion);
        TaxiHttpManager.getInstance().validate(header, needStartPoint, new HttpSubscriber(new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleResponse((TaxiAPIResponse<TaxiOnlineValidModel>) obj);
            }

            public void handleResponse(TaxiAPIResponse<TaxiOnlineValidModel> result) {
                // A success without data leaves validResult unchanged, so observers keep the
                // previous model.
                if (result != null && result.data != null) {
                    // All callers share validResult, so the tag lets observers tell which call
                    // this model answers.
                    result.data.setTag(tag);
                    validResult.setValue(result.data);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                validResult.setValue(null);
            }
        }, fragmentLifecycle));
    }


    public void queryTaxiCost(LatLng startPoi, LatLng endPoi,
                              String poiName, String startArea, String endArea, String channelId,
                              String channelVersion, Lifecycle fragmentLifecycle, String uuid) {
        // A missing endpoint skips the request and posts a model with fee 0 rather than null, so
        // observers can tell this case apart from a failed request.
        if (startPoi == null || endPoi == null) {
            TaxiOnlineCostModel costModel = new TaxiOnlineCostModel();
            costModel.setFee(0);
            costResult.postValue(costModel);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // Start position as a JSON string, longitude first. For example, longitude 116.4 and
        // latitude 39.9 give {"longitude":116.4,"latitude":39.9}.
        String position = "{\"longitude\":" + startPoi.longitude + ",\"latitude\":" + startPoi.latitude + "}";
        params.put("qcs-uuid", uuid);
        params.put("u-postion", position);
        params.put("open-channel-id", "201");
        params.put("qcs-visit-channel", "group_category");
        params.put("app-platform", "4");
        if (!TextUtils.isEmpty(channelId)) {
            params.put("token", channelId);
        }
        params.put("app-version", channelVersion);
        // Each end is sent as latitude then longitude, the reverse of the order in the position
        // header.
        TaxiHttpManager.getInstance().estimateCost(params,
                startPoi.latitude, startPoi.longitude, endPoi.latitude, endPoi.longitude, poiName,
                startArea, endArea,
                new HttpSubscriber(new ResponseCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        handleResponse((TaxiAPIResponse<TaxiOnlineCostModel>) obj);
                    }

                    public void handleResponse(TaxiAPIResponse<TaxiOnlineCostModel> result) {
                        // The response data, null included, replaces costResult unchecked.
                        costResult.setValue(result.data);
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        costResult.setValue(null);
                    }
                }, fragmentLifecycle));
    }

    /**
     * One response can answer a single position or several ';'-joined ones. Results go to
     * cityResult or citiesResult respectively, so observers must watch both.
     */
    public void queryCityInfo(String position, Lifecycle fragmentLifecycle) {
        HttpManager2.getInstance().fetchCityMap(position, new HttpSubscriber(new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleResponse((APIResponse<JsonObject>) obj);
            }

            public void handleResponse(APIResponse<JsonObject> result) {
                // An empty position, a null response or a null body sets cityResult to null.
                if (result == null || result.result == null || TextUtils.isEmpty(position)) {
                    cityResult.setValue(null);
                } else {
                    // An exact key match wins: a position "a;b" that is itself a key yields one
                    // city, not a list.
                    if (result.result.has(position)) {
                        // Parse errors, such as a value that is not an object or a cityId that is
                        // not a number, are printed, and nothing is set, so cityResult keeps its
                        // previous value.
                        try {
                            JsonObject value = result.result.getAsJsonObject(position);
                            if (value != null && value.get("cityId") != null && value.get("cityName") != null) {
                                CityLocateModel cityLocateModel = new CityInfoModel(position,
                                        value.get("cityId").getAsInt(),
                                        value.get("cityName").getAsString());
                                cityResult.setValue(cityLocateModel);
                            } else {
                                cityResult.setValue(null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // several positions joined by ';' are looked up one by one
                        String[] cityIds = position.split(";");
                        // split drops trailing empty strings, so a position made only of
                        // separators, such as ";;", gives length 0 and ends in the null cityResult
                        // branch.
                        if (cityIds != null && cityIds.length > 0) {
                            ArrayList<CityLocateModel> cities = new ArrayList<>();
                            for (String cityId : cityIds) {
                                try {
                                    // Gson's getAsJsonObject returns null for a missing key, so
                                    // absent pieces are skipped; a piece whose value is not an
                                    // object throws and is skipped by the catch. For example,
                                    // "a;b" with only "a" in the response gives a one-element
                                    // list.
                                    JsonObject value = result.result.getAsJsonObject(cityId);
                                    if (value != null && value.get("cityId") != null && value.get("cityName") != null) {
                                        CityLocateModel cityLocateModel = new CityInfoModel(cityId,
                                                value.get("cityId").getAsInt(),
                                                value.get("cityName").getAsString());
                                        cities.add(cityLocateModel);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // An empty list is published as null instead.
                            if (cities.size() > 0) {
                                citiesResult.setValue(cities);
                            } else {
                                citiesResult.setValue(null);
                            }
                        } else {
                            cityResult.setValue(null);
                        }
                    }
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                // An error resets only cityResult, through postValue; citiesResult keeps its
                // previous list.
                cityResult.postValue(null);
            }
        }, fragmentLifecycle));
    }

    public void queryCityTwo(String position, Lifecycle fragmentLifecycle) {
        queryCityByType(position, 2, fragmentLifecycle);
    }

    public void queryCityOne(String position, Lifecycle fragmentLifecycle) {
        queryCityByType(position, 1, fragmentLifecycle);
    }

    public void queryCityThree(String position, Lifecycle fragmentLifecycle) {
        queryCityByType(position, 3, fragmentLifecycle);
    }

    /**
     * Unlike queryCityInfo, only an exact key match counts and no splitting is done. Every
     * success, including a parse failure, posts to the slot chosen by type, with null when no city
     * was built. The three public wrappers pass type 1, 2 or 3.
     */
    private void queryCityByType(String position, final int type, Lifecycle fragmentLifecycle) {
        HttpManager2.getInstance().fetchCityMap(position, new HttpSubscriber(new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleResponse((APIResponse<JsonObject>) obj);
            }

            public void handleResponse(APIResponse<JsonObject> result) {
                CityLocateModel cityLocateModel = null;
                if (result != null && result.result != null && !TextUtils.isEmpty(position)) {
                    if (result.result.has(position)) {
                        try {
                            JsonObject value = result.result.getAsJsonObject(position);
                            if (value != null && value.get("cityId") != null && value.get("cityName") != null) {
                                cityLocateModel = new CityInfoModel(position,
                                        value.get("cityId").getAsInt(),
                                        value.get("cityName").getAsString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (type == 1) {
                    cityOneResult.postValue(cityLocateModel);
                } else if (type == 2) {
                    cityTwoResult.postValue(cityLocateModel);
                } else if (type == 3) {
                    cityThreeResult.postValue(cityLocateModel);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (type == 1) {
                    cityOneResult.postValue(null);
                } else if (type == 2) {
                    cityTwoResult.postValue(null);
                } else if (type == 3) {
                    cityThreeResult.postValue(null);
                }
            }
        }, fragmentLifecycle));
    }

    public void queryPoiDetail(final String id, Lifecycle fragmentLifecycle) {
        // An empty id sends no request and leaves poiDetail unchanged.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        HttpManager2.getInstance().fetchPoiDetail(id, new HttpSubscriber(new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleResponse((APIResponse<FrontDetail>) obj);
            }

            public void handleResponse(APIResponse<FrontDetail> result) {
                if (result != null && result.result != null) {
                    // The requested id is written onto the returned detail before it is published.
                    result.result.setPoiId(id);
                    poiDetail.setValue(result.result);
                }
            }

            // Errors are ignored, so poiDetail keeps its previous value.
            @Override
            public void onError(int errorCode, String msg) {
            }
        }, fragmentLifecycle));
    }

    public void queryDrivingRoutes(LatLng stLatLng, LatLng eLatLng, String startCityId, String endCityId,
                                   String startId, String endId, String type,
                                   String type_end, String strategy, Lifecycle lifecycle) {
        // Missing coordinates return without posting anything, so observers keep the previous
        // routes.
        if (stLatLng == null || eLatLng == null) {
            return;
        }
        // If either end is outside China, select receives true.
        boolean start_global = !CoordinateUtils.isInChina(stLatLng);
        boolean end_global = !CoordinateUtils.isInChina(eLatLng);
        String poiIdStart, poiType, poiIdEnd, poiTypeEnd;
        // An id is kept only together with its type: startId "10" with an empty type sends null
        // for both.
        if (TextUtils.isEmpty(startId) || TextUtils.isEmpty(type)) {
            poiIdStart = null;
            poiType = null;
        } else {
            poiIdStart = startId;
            poiType = type;
        }
        if (TextUtils.isEmpty(endId) || TextUtils.isEmpty(type_end)) {
            poiIdEnd = null;
            poiTypeEnd = null;
        } else {
            poiIdEnd = endId;
            poiTypeEnd = type_end;
        }
        // cancel a driving request that is still pending
        if (drivingSubscriber != null && !drivingSubscriber.isUnsubscribed()) {
            // Unsubscribe errors are printed and ignored, so the new request is still sent.
            try {
                drivingSubscriber.unsubscribe();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The new subscriber is stored before the request starts, so a later call can find it and
        // unsubscribe it while it is still pending.
        drivingSubscriber = new HttpSubscriber<>(new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleResponse((APIResponse<List<DrivingRoute>>) obj);
            }

            public void handleResponse(APIResponse<List<DrivingRoute>> result) {
                try {
                    // Posts the response as received, without checking the routes it holds.
                    drivingRoutes.postValue(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    MapLogger.StatisticsLogger.log("driving_port:" + errorCode + ":" + msg);
                }
                // The raw type lets a status-only response fit the list-typed LiveData; its result
                // stays unset.
                APIResponse result = new APIResponse<>();
                result.status = errorCode;
                drivingRoutes.postValue(result);
            }
        }, lifecycle);

        // Coordinates are turned back into strings with MapUtils.latlngToStr. POI values go in the
        // order start id, end id, start type, end type.
        MapExternalApiClient.select(start_global || end_global).drivingRoutes(MapUtils.latlngToStr(stLatLng), MapUtils.latlngToStr(eLatLng),
                startCityId, endCityId, poiIdStart, poiIdEnd, poiType, poiTypeEnd, "true", "true",
                "FASTEST", "ALL", "GENERAL", strategy, drivingSubscriber);
    }

    /**
     * Uses the same null check and id/type pairing as queryDrivingRoutes, but no earlier walking
     * request is unsubscribed. Responses from overlapping calls each post to walkingRoutes as they
     * arrive.
     */
    public void queryWalkingRoutes(LatLng stLatLng, LatLng eLatLng, String startCityId, String endCityId,
                                   String startId, String endId, String type,
                                   String type_end, String strategy, Lifecycle lifecycle) {
        if (stLatLng == null || eLatLng == null) {
            return;
        }
        boolean start_global = !CoordinateUtils.isInChina(stLatLng);
        boolean end_global = !CoordinateUtils.isInChina(eLatLng);
        String poiIdStart, poiType, poiIdEnd, poiTypeEnd;
        if (TextUtils.isEmpty(startId) || TextUtils.isEmpty(type)) {
            poiIdStart = null;
            poiType = null;
        } else {
            poiIdStart = startId;
            poiType = type;
        }
        if (TextUtils.isEmpty(endId) || TextUtils.isEmpty(type_end)) {
            poiIdEnd = null;
            poiTypeEnd = null;
        } else {
            poiIdEnd = endId;
            poiTypeEnd = type_end;
        }
        MapExternalApiClient.select(start_global || end_global).walkingRoutes(MapUtils.latlngToStr(stLatLng), MapUtils.latlngToStr(eLatLng),
                startCityId, endCityId, poiIdStart, poiIdEnd, poiType,
                poiTypeEnd, null, "ALL", "MT_ROUTE", strategy, new HttpSubscriber(new ResponseCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        handleResponse((APIResponse<List<RidingRoute>>) obj);
                    }

                    public void handleResponse(APIResponse<List<RidingRoute>> result) {
                        try {
                            // Posts the response as received, without checking the routes it
                            // holds.
                            walkingRoutes.postValue(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        if (!TextUtils.isEmpty(msg)) {
                            MapLogger.StatisticsLogger.log("walking_port:" + errorCode + ":" + msg);
                        }
                        // The raw type lets a status-only response fit the list-typed LiveData;
                        // its result stays unset.
                        APIResponse result = new APIResponse<>();
                        result.status = errorCode;
                        walkingRoutes.postValue(result);
                    }
                }, lifecycle));
    }

    /*
     * The route page (MainRouteFragment) reads the same results under these names.
     */
    public MutableLiveData<TaxiOnlineValidModel> taxiValidData = validResult;
    /**
     * These fields refer to the same LiveData objects as the earlier fields. Java runs field
     * initializers in textual order, so validResult, costResult, cityResult, citiesResult and
     * stringResult are already set when they are copied here, and a write under either name
     * reaches observers of both.
     */
    public MutableLiveData<TaxiOnlineCostModel> taxiCostData = costResult;
    public MutableLiveData<CityLocateModel> cityInfoData = cityResult;
    public MutableLiveData<ArrayList<CityLocateModel>> cityListData = citiesResult;
    public MutableLiveData<String> bicycleValidData = stringResult;
    /**
     * A separate holder written only by requestPoiDetail; queryPoiDetail still writes poiDetail.
     */
    public MutableLiveData<PoiDetailInfo> poiDetailData = new MutableLiveData<>();

    /**
     * Delegate; results land in cityInfoData or cityListData, depending on whether position
     * matched as a whole.
     */
    public void requestCityInfo(String position, Lifecycle lifecycle) {
        queryCityInfo(position, lifecycle);
    }

    public void requestBicycleValid(String cityId, Lifecycle lifecycle) {
        // cityId is passed as the url argument of fetchStringValue, and the fetched string arrives
        // in bicycleValidData.
        fetchStringValue(cityId, lifecycle);
    }

    public void requestTaxiValid(String uuid, String needStartPoint, String channelId, String channelVersion,
                                 String tag, Lifecycle lifecycle) {
        queryTaxiValidWithTag(uuid, needStartPoint, channelId, channelVersion, tag, lifecycle);
    }

    public void requestTaxiCost(LatLng startPoi, LatLng endPoi, String poiName, String startArea, String endArea,
                                String channelId, String channelVersion, Lifecycle lifecycle, String uuid) {
        queryTaxiCost(startPoi, endPoi, poiName, startArea, endArea, channelId, channelVersion, lifecycle, uuid);
    }

    /**
     * As queryPoiDetail, but the detail is posted to poiDetailData as the route page's
     * PoiDetailInfo.
     */
    public void requestPoiDetail(final String id, Lifecycle lifecycle) {
        // An empty id sends no request and leaves poiDetailData unchanged.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        HttpManager2.getInstance().fetchPoiDetail(id, new HttpSubscriber(new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                APIResponse<FrontDetail> result = (APIResponse<FrontDetail>) obj;
                if (result != null && result.result != null) {
                    Gson gson = new Gson();
                    // Converts by a Gson round trip: the FrontDetail is written to JSON and read
                    // back as PoiDetailInfo. Fields whose JSON names match are copied, and the
                    // others are left unset.
                    PoiDetailInfo info = gson.fromJson(gson.toJson(result.result), PoiDetailInfo.class);
                    info.setPoiId(id);
                    poiDetailData.setValue(info);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
            }
        }, lifecycle));
    }

}
