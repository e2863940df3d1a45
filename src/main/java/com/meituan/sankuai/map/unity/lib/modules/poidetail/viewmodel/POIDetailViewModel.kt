/*
 * Loads the data for a place-detail screen over the network and hands it to the UI through
 * LiveData. loadDetail starts a detail request and, unless told to skip it, a second "front"
 * request; the shared counters generation and completed make both results publish together and
 * drop callbacks from earlier loads. The ETA methods pick a walking or driving query by distance
 * and post to primaryEta or secondaryEta according to a type tag, while loadDestinationEta and
 * loadRoute also post to primaryEta. loadNearby pages through a list into poiList, and
 * loadNearbyPois fills poiList, tabs and valLab. Every update uses postValue, so callbacks may run
 * on any thread.
 */
package com.meituan.sankuai.map.unity.lib.modules.poidetail.viewmodel

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.google.gson.JsonObject
import com.meituan.sankuai.map.unity.lib.interfaces.ErrorCallback
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.ETAInfo
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.POIDetail
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.POIResponse
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.FrontDetail
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.NearbyPoi
import com.meituan.sankuai.map.unity.lib.network.callback.ResponseCallback
import com.meituan.sankuai.map.unity.lib.network.httpmanager.ApiClient
import com.meituan.sankuai.map.unity.lib.network.httpmanager.HttpManager2
import com.meituan.sankuai.map.unity.lib.network.httpmanager.NearbyApi
import com.meituan.sankuai.map.unity.lib.network.response.APIResponse
import com.meituan.sankuai.map.unity.lib.network.response.ApiResponse
import com.meituan.sankuai.map.unity.lib.network.response.Tab
import com.meituan.sankuai.map.unity.lib.network.subscriber.HttpSubscriber

class POIDetailViewModel : ViewModel() {
    /**
     * Bumping generation first makes callbacks from any earlier load return without effect, and
     * completed restarts at 0. When isSo is true, the front request is skipped and counted as
     * already done. Example: isSo=true, then detail succeeds, completed goes 1 to 2 and the
     * results publish with a null frontDetail.
     */
    fun loadDetail(poiId: String?, cityId: String?, source: String?, mapType: String?, isSo: Boolean, lifecycle: Lifecycle) {
        generation++
        completed = 0
        fecthPoi(poiId, cityId, source, mapType, lifecycle)
        if (isSo) {
            // Cleared so a front result left over from a previous load is not published with this
            // one.
            frontDetailValue = null
            completed++
        } else {
            fecthFront(poiId, lifecycle)
        }
    }

    // 详情与前置信息两个请求都返回后调用
    private fun publishResults() {
        // frontDetail is posted before poi, and both use whatever the two callbacks stored in the
        // buffer fields.
        frontDetail.postValue(frontDetailValue)
        // The flag is copied onto the nested poi only when one exists; any isForeign value other
        // than 1 becomes false.
        if (poiResponse?.poi != null) {
            poiResponse?.poi?.isForeign = poiResponse?.isForeign == 1
        }
        poi.postValue(poiResponse)
    }

    private fun fecthPoi(poiId: String?, cityId: String?, source: String?, mapType: String?, lifecycle: Lifecycle) {
        // Captures the generation current when this request starts; the callbacks compare it with
        // the live value to spot superseded loads.
        val gen = generation
        HttpManager2.getInstance().getPoiDetail(poiId, cityId, source, mapType,
                HttpSubscriber(object : ResponseCallback<APIResponse<POIResponse>> {
                    override fun onError(errorCode: Int, errorMsg: String) {
                        if (gen != generation) return
                        // Success and error both count toward completion, so the page still
                        // publishes (with a null detail) when this request fails.
                        completed++
                        poiResponse = null
                        if (completed == 2) {
                            publishResults()
                        }
                    }

                    override fun onSuccess(data: APIResponse<POIResponse>?) {
                        if (gen != generation) return
                        completed++
                        poiResponse = data?.result
                        if (completed == 2) {
                            publishResults()
                        }
                    }
                }, lifecycle))
    }

    private fun fecthFront(poiId: String?, lifecycle: Lifecycle) {
        // Same generation and completion pattern as fecthPoi, sharing the same completed counter.
        val gen = generation
        HttpManager2.getInstance().getFrontDetail(poiId,
                HttpSubscriber(object : ResponseCallback<APIResponse<FrontDetail>> {
                    override fun onError(errorCode: Int, errorMsg: String) {
                        if (gen != generation) return
                        // A failed front request still counts, leaving frontDetail null in the
                        // published pair.
                        completed++
                        frontDetailValue = null
                        if (completed == 2) {
                            publishResults()
                        }
                    }

                    override fun onSuccess(data: APIResponse<FrontDetail>) {
                        if (gen != generation) return
                        completed++
                        frontDetailValue = data.result
                        if (completed == 2) {
                            publishResults()
                        }
                    }
                }, lifecycle))
    }

    /**
     * 结果发布到 primaryEta
     */
    fun loadEtaWalk(originPdcId: String, destinationPdcId: String, distance: Double
                    , destinationLatitude: Double, destinationLongitude: Double
                    , originLatitude: Double, originLongitude: Double, source: String?, mapType: String, lifecycle: Lifecycle?) {
        // walkType only chooses primaryEta as the destination; the travel mode queried is still
        // chosen by distance inside loadEta.
        loadEta(originPdcId, destinationPdcId, distance, destinationLatitude, destinationLongitude, originLatitude, originLongitude, source, lifecycle, walkType, mapType)
    }

    /**
     * 结果发布到 secondaryEta
     */
    fun loadEtaDrive(originPdcId: String, destinationPdcId: String, distance: Double
                     , destinationLatitude: Double, destinationLongitude: Double
                     , originLatitude: Double, originLongitude: Double, source: String?, mapType: String, lifecycle: Lifecycle?) {
        // drivingType only chooses secondaryEta; a short distance still triggers a walking query
        // first.
        loadEta(originPdcId, destinationPdcId, distance, destinationLatitude, destinationLongitude, originLatitude, originLongitude, source, lifecycle, drivingType, mapType)
    }

    /**
     * Distance under 1000 sends a WALKING query, otherwise DRIVING, with coordinates as "lat,lng".
     * Example: distance 800 sends a walk query; if it returns 1200, loadEta runs again with 1200
     * and takes the driving branch. A type other than walkType or drivingType posts nothing.
     */
    fun loadEta(originPdcId: String, destinationPdcId: String, distance: Double
                , destinationLatitude: Double, destinationLongitude: Double
                , originLatitude: Double, originLongitude: Double, source: String?, lifecycle: Lifecycle?, type: Int?, mapType: String) {
        if (distance < 1000) {
            //走路ETA
            ApiClient.getClient(false).getEta("" + originLatitude + "," + originLongitude
                    , "" + destinationLatitude + "," + destinationLongitude, originPdcId, destinationPdcId, "WALKING", "true",
                    "true", "FASTEST", "BASE", mapType, HttpSubscriber(object : ResponseCallback<APIResponse<List<ETAInfo>>> {

                // On failure a placeholder ETAInfo with roadInfoFlag true and empty text is
                // posted, so observers still get a value.
                override fun onError(errorCode: Int, errorMsg: String) {
                    val etaInfo = ETAInfo()
                    if (type == walkType) {
                        etaInfo.roadInfoFlag = true
                        etaInfo.etaInfo = ""
                        primaryEta.postValue(etaInfo)
                    } else if (type == drivingType) {
                        etaInfo.roadInfoFlag = true
                        etaInfo.etaInfo = ""
                        secondaryEta.postValue(etaInfo)
                    }
                }

                override fun onSuccess(etaInfoResonse: APIResponse<List<ETAInfo>>?) {
                    if (etaInfoResonse != null) {
                        // A null response or an empty list posts nothing, leaving the previous
                        // value in place.
                        if ((etaInfoResonse.result?.size ?: 0) > 0) {
                            // 步行距离不小于1000米时改查驾车ETA
                            if (etaInfoResonse.result!![0].distance >= 1000) {
                                // The walked distance becomes the new distance argument, so the
                                // recursive call queries driving and this walking result is never
                                // posted.
                                val d = etaInfoResonse.result?.get(0)?.distance?.toDouble();
                                if (d != null) {
                                    loadEta(originPdcId, destinationPdcId, d, destinationLatitude, destinationLongitude, originLatitude, originLongitude, source, lifecycle, type, mapType)
                                    return
                                }
                            }
                            // Both flags false mark a walking result; initDuration runs before the
                            // element is posted.
                            etaInfoResonse.result!![0].roadInfoFlag = false
                            etaInfoResonse.result!![0].drivingFlag = false
                            etaInfoResonse.result?.get(0)?.initDuration()

                            if (type == walkType) {
                                primaryEta.postValue(etaInfoResonse.result!![0])
                            } else if (type == drivingType) {
                                secondaryEta.postValue(etaInfoResonse.result!![0])
                            }
                        }
                    }
                }
            }, lifecycle))
        } else {
            //打车ETA
            ApiClient.getClient(false).getEta("" + originLatitude + "," + originLongitude
                    , "" + destinationLatitude + "," + destinationLongitude, originPdcId, destinationPdcId, "DRIVING", "true",
                    "true", "FASTEST", "BASE", mapType, HttpSubscriber(object : ResponseCallback<APIResponse<List<ETAInfo>>> {

                // Same placeholder as the walking branch.
                override fun onError(errorCode: Int, errorMsg: String) {

                    val etaInfo = ETAInfo()
                    if (type == walkType) {
                        etaInfo.roadInfoFlag = true
                        etaInfo.etaInfo = ""
                        primaryEta.postValue(etaInfo)
                    } else if (type == drivingType) {
                        etaInfo.roadInfoFlag = true
                        etaInfo.etaInfo = ""
                        secondaryEta.postValue(etaInfo)
                    }
                }

                override fun onSuccess(etaInfoResonse: APIResponse<List<ETAInfo>>?) {
                    if (etaInfoResonse != null) {
                        if ((etaInfoResonse.result?.size ?: 0) > 0) {
                            etaInfoResonse.result!![0].roadInfoFlag = false
                            // drivingFlag true is what tells observers this ETA came from the
                            // driving query.
                            etaInfoResonse.result!![0].drivingFlag = true
                            etaInfoResonse.result?.get(0)?.initDuration()

                            if (type == walkType) {
                                primaryEta.postValue(etaInfoResonse.result!![0])
                            } else if (type == drivingType) {
                                secondaryEta.postValue(etaInfoResonse.result!![0])
                            }
                        }
                    }
                }
            }, lifecycle))
        }

    }

    /**
     * Coordinates go as "lng,lat", the reverse of the order loadEta uses. Success and failure both
     * post an ETAInfo with roadInfoFlag true, and a null result becomes empty text, so a failure
     * and an empty answer look alike to observers.
     */
    fun loadDestinationEta(id: Long, destinationLatitude: Double, destinationLongitude: Double,
                           source: String?, lifecycle: Lifecycle?) {

        HttpManager2.getInstance().getEtaText(id.toLong().toString() + "",
                "$destinationLongitude,$destinationLatitude", source,
                HttpSubscriber(object : ResponseCallback<APIResponse<String?>> {

                    override fun onError(errorCode: Int, errorMsg: String) {
                        val etaInfo = ETAInfo()
                        etaInfo.roadInfoFlag = true
                        etaInfo.etaInfo = ""
                        primaryEta.postValue(etaInfo)
                    }

                    override fun onSuccess(etaInfoResonse: APIResponse<String?>?) {
                        val etaInfo = ETAInfo()
                        etaInfo.roadInfoFlag = true
                        etaInfo.etaInfo = etaInfoResonse?.result ?: ""
                        primaryEta.postValue(etaInfo)
                    }
                }, lifecycle))
    }

    /**
     * Unlike the ETA methods, an error posts null to primaryEta instead of a placeholder.
     */
    fun loadRoute(origin: String, originName: String, originPoi: String, originPoiType: String,
                  dest: String, destPoi: String, destPoiType: String,
                  destinationType: Int, mode: String, lifecycle: Lifecycle) {

        HttpManager2.getInstance().getRoute(origin, originName, originPoi, originPoiType,
                dest, destPoi, destPoiType, destinationType, mode,
                HttpSubscriber(object : ResponseCallback<APIResponse<ETAInfo?>> {
                    override fun onError(errorCode: Int, errorMsg: String) {
                        primaryEta.postValue(null)
                    }

                    override fun onSuccess(routeResponse: APIResponse<ETAInfo?>?) {
                        // The route's roadInfo text is copied into etaInfo so observers can read
                        // it from the same field as other ETA results.
                        routeResponse?.result?.roadInfoFlag = true
                        routeResponse?.result?.etaInfo = routeResponse?.result?.roadInfo
                        primaryEta.postValue(routeResponse?.result)
                    }

                }, lifecycle)
        )
    }


    /**
     * pageSize is fixed at 20 per request; page is a zero-based cursor shared by every loadNearby
     * call.
     */
    private val pageSize = 20
    private var page = 0

    /**
     * reset sets page to 0; otherwise page is incremented before the request, even if the last one
     * failed. Example: a reset call and then two more calls request pages 0, 1 and 2. Only the
     * error message reaches errorRes.
     */
    fun loadNearby(locationId: String?, lableAndTextId: String?, count: Int, lat: Double, lng: Double, locationType: String?, source: String?, reset: Boolean, lifecycle: Lifecycle?, errorRes: ErrorCallback?) {
        if (reset) {
            page = 0
        } else {
            page++
        }
        HttpManager2.getInstance().getPoiList(locationId, lableAndTextId, count, lat, lng, locationType, pageSize, page, source,
                HttpSubscriber(object : ResponseCallback<APIResponse<List<POIDetail>>> {
                    override fun onError(errorCode: Int, errorMsg: String) {
                        if (errorRes != null) {
                            errorRes!!.onError(errorMsg)
                        }
                    }

                    override fun onSuccess(response: APIResponse<List<POIDetail>>?) {
                        // A null response posts null; otherwise every item is marked isTrafficPOI
                        // before the list is posted.
                        if (null == response) {
                            poiList.postValue(null)
                        } else {
                            if (response.result != null) {
                                for (poiCellData in response.result!!) {
                                    poiCellData.isTrafficPOI = true
                                }
                            }
                            poiList.postValue(response.result)
                        }
                    }
                }, lifecycle))

    }


    /**
     * @param lat              纬度
     * @param lng              经度
     */
    fun loadNearbyPois(cityId: String?, locationId: String?, lat: String?, lng: String?, sort: String?, text: String?,
                       locationAndIdStr: String?, inbounds: String?, originInbounds: String?, region: String?, sceneConfigId: String?,
                       lifecycle: Lifecycle?, callback: ErrorCallback?) {
        // The request always carries the fixed value "lbs_map_nearby". A null response posts
        // nothing; otherwise list, tabs and valLab are posted together. poiList is shared with
        // loadNearby, so the result that finishes last is the one observers see.
        NearbyApi.getInstance().getNearby(cityId, lat, lng, sort, text,
                locationAndIdStr, inbounds, originInbounds, locationId, region, sceneConfigId, "lbs_map_nearby", HttpSubscriber(object : ResponseCallback<ApiResponse<List<NearbyPoi?>?>> {
            override fun onSuccess(data: ApiResponse<List<NearbyPoi?>?>?) {
                if (data != null) {
                    poiList.postValue(data?.data)
                    tabs.postValue(data?.tabList)
                    valLab.postValue(data?.valLab)
                }
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                if (callback != null) {
                    callback!!.onError(errorMsg)
                }
            }
        }, lifecycle))
    }

    /**
     * poi is only posted by publishResults; poiResponse is the buffer the detail callbacks fill
     * before publishing.
     */
    val poi: MutableLiveData<POIResponse> = MutableLiveData()
    var poiResponse: POIResponse? = null

    private var frontDetailValue: FrontDetail? = null
    /**
     * Read and written from the request callbacks; publishing happens when completed reaches
     * exactly 2.
     */
    @Volatile
    private var completed = 0
    @Volatile
    private var generation = 0

    /**
     * Filled by walk-tagged loadEta, loadDestinationEta and loadRoute.
     */
    val primaryEta: MutableLiveData<ETAInfo?> = MutableLiveData()

    /**
     * Filled only by drive-tagged loadEta calls.
     */
    val secondaryEta: MutableLiveData<ETAInfo?> = MutableLiveData()
    /**
     * Untyped because it holds both POIDetail lists and NearbyPoi lists.
     */
    val poiList: MutableLiveData<List<*>?> = MutableLiveData()
    val tabs: MutableLiveData<List<Tab?>?> = MutableLiveData()
    val valLab: MutableLiveData<JsonObject?> = MutableLiveData()
    val frontDetail: MutableLiveData<FrontDetail> = MutableLiveData()
    /**
     * Tags passed as loadEta's type to pick primaryEta or secondaryEta.
     */
    private val walkType = 1
    private val drivingType = 2

}
