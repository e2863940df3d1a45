/*
 * Fetches transit routes, bus ETAs, bus cards, subway line colours, banner details, line status
 * and route links over HTTP, and turns each callback into a postValue on a LiveData the page
 * observes. Each request goes through ApiClient or HttpManager2 with an HttpSubscriber bound to
 * the caller's Lifecycle, and postValue lets a callback post from any thread. The second group of
 * methods reuses the first: searchTransitRoute forwards to requestRoutes, while line status and
 * route links reissue the ETA and bus-card requests and reshape the results into other model types
 * through Gson. The only state kept between calls is the card request's subscriber, which each new
 * card request cancels.
 */
package com.meituan.sankuai.map.unity.lib.modules.route.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils

import com.meituan.sankuai.map.unity.lib.models.route.TransitRoute
import com.meituan.sankuai.map.unity.lib.modules.route.model.BusCardsModel
import com.meituan.sankuai.map.unity.lib.modules.route.model.BusEtaDetail
import com.meituan.sankuai.map.unity.lib.modules.route.model.RouteLinkResult
import com.meituan.sankuai.map.unity.lib.modules.route.model.TransitLineStatus
import com.google.gson.Gson
import com.meituan.sankuai.map.unity.lib.modules.transit.model.SubwayColorModel
import com.meituan.sankuai.map.unity.lib.modules.transit.model.TransitBannerModel
import com.meituan.sankuai.map.unity.lib.network.callback.ResponseCallback
import com.meituan.sankuai.map.unity.lib.network.httpmanager.ApiClient
import com.meituan.sankuai.map.unity.lib.network.httpmanager.HttpManager2
import com.meituan.sankuai.map.unity.lib.network.response.APIResponse
import com.meituan.sankuai.map.unity.lib.network.subscriber.HttpSubscriber
import com.meituan.sankuai.map.unity.lib.statistics.MapLogger
import com.meituan.sankuai.map.unity.lib.utils.CoordinateUtils
import com.sankuai.meituan.mapsdk.maps.MapUtils

/**
 * Holds the results of the transit page's requests. Each request posts to its own LiveData, and
 * failures post null (or, for routes and ETA, an error response), so an observer always gets an answer.
 */
class TransitViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Receives null for unparseable coordinates, a server response on success, or an error
     * response carrying only the status code.
     */
    private val routes: MutableLiveData<APIResponse<List<TransitRoute>>> = MutableLiveData()
    private val eta: MutableLiveData<APIResponse<BusEtaDetail>> = MutableLiveData()
    private val cad: MutableLiveData<BusCardsModel> = MutableLiveData()
    private val subwayColors: MutableLiveData<List<SubwayColorModel>> = MutableLiveData()
    private val detail: MutableLiveData<TransitBannerModel> = MutableLiveData()
    private var cadSubscriber: HttpSubscriber<APIResponse<BusCardsModel>>? = null

    /**
     * This returns the same LiveData instance as getEtaLive, so observers of either see every ETA
     * post.
     */
    fun getEta(): MutableLiveData<APIResponse<BusEtaDetail>> {
        return eta

    }

    fun getCad(): MutableLiveData<BusCardsModel> {
        return cad

    }

    fun getSubwayColors(): MutableLiveData<List<SubwayColorModel>> {
        return subwayColors
    }

    fun getDetail(): MutableLiveData<TransitBannerModel> {
        return detail
    }

    /**
     * This is exposed read-only, unlike the other getters, so only postRoutes can write to it.
     */
    fun getRoutes(): LiveData<APIResponse<List<TransitRoute>>> {
        return this.routes
    }

    fun getEtaLive(): MutableLiveData<APIResponse<BusEtaDetail>> {
        return eta
    }

    private fun postRoutes(apiResponse: APIResponse<List<TransitRoute>>?) {
        this.routes.postValue(apiResponse)
    }

    @JvmOverloads
    fun requestRoutes(originCoordinate: String?, destinationCoordinate: String?, originCityId: String?, destinationCityId: String?, originPoiId: String?, destinationPoiId: String?, originName: String?, destinationName: String?, mapType: String, lifecycle: Lifecycle, strategy: String? = null) {
        // Coordinates that do not parse are rejected before any request, and a plain null is
        // posted rather than an error response. An observer can therefore tell bad input (null)
        // from a failed request (status set).
        if (MapUtils.strToLatlng(originCoordinate) == null || MapUtils.strToLatlng(destinationCoordinate) == null) {
            postRoutes(null)
            return
        }
        var tmpOriginPoiId: String? = null
        var tmpOriginName: String? = null
        // A POI id is sent only together with a non-empty name; if either is empty both go as
        // null. For example, id "123" with an empty name sends neither.
        if (!TextUtils.isEmpty(originPoiId) && !TextUtils.isEmpty(originName)) {
            tmpOriginPoiId = originPoiId
            tmpOriginName = originName
        }
        var tmpDestinationPoiId: String? = null
        var tmpDestinationName: String? = null
        if (!TextUtils.isEmpty(destinationPoiId) && !TextUtils.isEmpty(destinationName)) {
            tmpDestinationPoiId = destinationPoiId
            tmpDestinationName = destinationName
        }

        val originInside = CoordinateUtils.isInsideRegion(MapUtils.strToLatlng(originCoordinate))
        val destinationInside = CoordinateUtils.isInsideRegion(MapUtils.strToLatlng(destinationCoordinate))

        // The flag passed is true as soon as either end lies outside the region checked by
        // CoordinateUtils.isInsideRegion. For example, origin inside and destination outside gives
        // getInstance(true).
        val apiClient = ApiClient.getInstance(!originInside || !destinationInside)
        apiClient.requestTransitRoutes(originCoordinate, destinationCoordinate, originCityId, destinationCityId,
                tmpOriginPoiId, tmpDestinationPoiId, tmpOriginName, tmpDestinationName, strategy,
                "ALL", mapType,
                HttpSubscriber(object : ResponseCallback<APIResponse<List<TransitRoute>>> {
            override fun onSuccess(response: APIResponse<List<TransitRoute>>) {
                // An exception thrown while posting is printed here rather than escaping into the
                // subscriber.
                try {
                    postRoutes(response)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onError(code: Int, errorMsg: String) {
                // Only non-empty messages are logged, in the form tag:code:message, for example
                // "transit_port:500:timeout".
                if (errorMsg.length > 0) {
                    MapLogger.StatisticsLogger.logError("transit_port:$code:$errorMsg")
                }
                // This code sets only the status on a fresh response, so observers read the
                // failure from the code.
                val response = APIResponse<List<TransitRoute>>()
                response.status = code
                postRoutes(response)
            }
        }, lifecycle))
    }

    fun requestEta(originCoordinate: String?, destinationCoordinate: String?, cityId: String?, lifecycle: Lifecycle) {
        // Only null is checked here, not whether the strings parse as coordinates as requestRoutes
        // does, so malformed coordinates still reach the server.
        if (originCoordinate == null || destinationCoordinate == null) {
            getEta().postValue(null)
            return
        }
        // The flag is fixed to false here, whereas requestRoutes chooses it from the region check.
        val apiClient = ApiClient.getInstance(false)
        apiClient.requestTransitEta(originCoordinate, destinationCoordinate, cityId,
                HttpSubscriber(object : ResponseCallback<APIResponse<BusEtaDetail>> {
            // A null response posts null; an error (such as a 409 answer) posts a response
            // carrying only its code in status, as for routes.
            override fun onSuccess(response: APIResponse<BusEtaDetail>?) {
                if (response != null) {
                    getEta().postValue(response)
                } else {
                    getEta().postValue(null)
                }
            }

            override fun onError(code: Int, errorMsg: String) {
                if (errorMsg.length > 0) {
                    MapLogger.StatisticsLogger.logError("transit_eta:$code:$errorMsg")
                }
                val response = APIResponse<BusEtaDetail>()
                response.status = code
                getEta().postValue(response)
            }
        }, lifecycle))
    }

    fun requestCad(originCoordinate: String?, destinationCoordinate: String?, origin: String?, lifecycle: Lifecycle) {
        try {
            // The previous card subscriber is unsubscribed, if still subscribed, before the field
            // is overwritten. An exception here is printed and the new request still goes ahead.
            if (cadSubscriber != null && !(cadSubscriber as HttpSubscriber<APIResponse<BusCardsModel>>).isUnsubscribed) {
                cadSubscriber?.unsubscribe()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        cadSubscriber = HttpSubscriber(object : ResponseCallback<APIResponse<BusCardsModel>> {
            override fun onSuccess(response: APIResponse<BusCardsModel>?) {
                // Only the result is posted, so a null response and a null result both reach
                // observers as null.
                getCad().postValue(response?.result)
            }

            override fun onError(code: Int, errorMsg: String) {
                if (errorMsg.length > 0) {
                    MapLogger.StatisticsLogger.logError("transit_cad:$code:$errorMsg")
                }
                getCad().postValue(null)
            }
        }, lifecycle)
        // The field is assigned before the request starts, so the next requestCad call can find
        // and cancel this subscriber.
        HttpManager2.getInstance().requestBusCards(origin, originCoordinate, destinationCoordinate, cadSubscriber)
    }

    fun requestSubwayColors(lineData: String, lifecycle: Lifecycle) {
        HttpManager2.getInstance().requestSubwayColors(lineData, HttpSubscriber(object : ResponseCallback<APIResponse<List<SubwayColorModel>>> {
            override fun onSuccess(response: APIResponse<List<SubwayColorModel>>) {
                // Unlike the card and banner callbacks, the response here is declared non-null and
                // its result is read directly.
                getSubwayColors().postValue(response.result)
            }

            override fun onError(code: Int, errorMsg: String) {
                if (errorMsg.length > 0) {
                    MapLogger.StatisticsLogger.logError("subway_color:$code:$errorMsg")
                }
                getSubwayColors().postValue(null)
            }
        }, lifecycle))
    }

    fun requestDetail(originCoordinate: String?, destinationCoordinate: String?, origin: String?, lifecycle: Lifecycle) {
        HttpManager2.getInstance().requestTransitBanner(originCoordinate, destinationCoordinate, origin, HttpSubscriber(object : ResponseCallback<APIResponse<TransitBannerModel>> {
            override fun onSuccess(response: APIResponse<TransitBannerModel>?) {
                getDetail().postValue(response?.result)
            }

            // Failures post null without logging, unlike the other requests.
            override fun onError(code: Int, errorMsg: String?) {
                getDetail().postValue(null)
            }
        }, lifecycle))
    }

    /*
     * The transit tab (TransitTabFragment) asks and reads under these names: line status is the
     * real-time info of the plan's lines, route links are the transit cards.
     */
    private val lineStatus: MutableLiveData<APIResponse<TransitLineStatus>> = MutableLiveData()
    private val routeLinks: MutableLiveData<RouteLinkResult> = MutableLiveData()

    /**
     * This returns the same stream as getRoutes, so both naming sets observe one source.
     */
    fun getRouteResult(): LiveData<APIResponse<List<TransitRoute>>> {
        return getRoutes()
    }

    /**
     * This is the same LiveData as getSubwayColors.
     */
    fun getSubwayColorResult(): MutableLiveData<List<SubwayColorModel>> {
        return subwayColors
    }

    fun getLineStatusResult(): MutableLiveData<APIResponse<TransitLineStatus>> {
        return lineStatus
    }

    fun getRouteLinkResult(): MutableLiveData<RouteLinkResult> {
        return routeLinks
    }

    fun searchTransitRoute(originCoordinate: String?, destinationCoordinate: String?, originPoiId: String?, destinationPoiId: String?,
                           originCityId: String?, destinationCityId: String?, cityId: String?, scene: String?, date: String?,
                           time: String?, strategy: String?, mapType: String, lifecycle: Lifecycle) {
        // The names are passed as null, so the pairing rule in requestRoutes drops both POI ids.
        // The remaining extra parameters are not forwarded.
        requestRoutes(originCoordinate, destinationCoordinate, originCityId, destinationCityId, originPoiId, destinationPoiId,
                null, null, mapType, lifecycle, strategy)
    }

    fun requestLineStatus(originCoordinate: String?, destinationCoordinate: String?, transitKey: String?, lifecycle: Lifecycle) {
        if (originCoordinate == null || destinationCoordinate == null) {
            lineStatus.postValue(null)
            return
        }
        ApiClient.getInstance(false).requestTransitEta(originCoordinate, destinationCoordinate, transitKey,
                HttpSubscriber(object : ResponseCallback<APIResponse<BusEtaDetail>> {
                    override fun onSuccess(response: APIResponse<BusEtaDetail>?) {
                        if (response == null) {
                            lineStatus.postValue(null)
                            return
                        }
                        // The ETA response is re-wrapped: its status is copied as is and its
                        // result is converted to TransitLineStatus.
                        val status = APIResponse<TransitLineStatus>()
                        status.status = response.status
                        if (response.result != null) {
                            val gson = Gson()
                            // The Gson round trip through JSON carries over fields whose JSON
                            // names match, and leaves the rest at their defaults.
                            status.result = gson.fromJson(gson.toJson(response.result), TransitLineStatus::class.java)
                        }
                        lineStatus.postValue(status)
                    }

                    // Errors are not logged here; only the code is kept in status, as in
                    // requestEta.
                    override fun onError(code: Int, errorMsg: String) {
                        val status = APIResponse<TransitLineStatus>()
                        status.status = code
                        lineStatus.postValue(status)
                    }
                }, lifecycle))
    }

    /**
     * This request does not touch cadSubscriber, so it neither cancels nor is cancelled by
     * requestCad.
     */
    fun requestRouteLinks(originCoordinate: String?, destinationCoordinate: String?, origin: String?, lifecycle: Lifecycle) {
        HttpManager2.getInstance().requestBusCards(origin, originCoordinate, destinationCoordinate,
                HttpSubscriber(object : ResponseCallback<APIResponse<BusCardsModel>> {
                    override fun onSuccess(response: APIResponse<BusCardsModel>?) {
                        // A null response or a null result posts null. Otherwise the cards are
                        // reshaped into RouteLinkResult by the same JSON round trip used for line
                        // status.
                        if (response?.result == null) {
                            routeLinks.postValue(null)
                            return
                        }
                        val gson = Gson()
                        routeLinks.postValue(gson.fromJson(gson.toJson(response.result), RouteLinkResult::class.java))
                    }

                    override fun onError(code: Int, errorMsg: String) {
                        routeLinks.postValue(null)
                    }
                }, lifecycle))
    }
}
