/*
 * Holds paging state for nearby search and exposes three LiveData streams fed by NearbyApi
 * requests. requestLocation posts a LocationResult, stamped with the caller's location string, to
 * locationLiveData. searchNearby posts to mapLiveData or listLiveData, chosen by isMapSearch.
 * currentPage and pageSize together build the request offset, and each accepted search response
 * advances currentPage, so callers pass resetData to start again from page 0. Search failures post
 * null to the chosen stream, while location failures go to the optional ErrorCallback.
 */
package com.meituan.sankuai.map.unity.lib.modules.mapsearch.viewmodel

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.meituan.sankuai.map.unity.lib.interfaces.ErrorCallback
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.LocationResult
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.MapSearchModel
import com.meituan.sankuai.map.unity.lib.network.callback.ResponseCallback
import com.meituan.sankuai.map.unity.lib.network.httpmanager.NearbyApi
import com.meituan.sankuai.map.unity.lib.network.response.ApiResponse
import com.meituan.sankuai.map.unity.lib.network.subscriber.HttpSubscriber

class MapSearchViewModel : ViewModel() {
    /**
     * pageSize is both the request limit and the offset multiplier, so changing it mid-paging
     * shifts the offset: page 2 starts at 30 with size 15 but at 20 with size 10.
     */
    private var pageSize = 15
    private var currentPage = 0
    fun setPageSize(pageSize: Int) {
        this.pageSize = pageSize
    }

    fun getCurrentPage(): Int {
        return currentPage
    }

    fun setCurrentPage(currentPage: Int) {
        this.currentPage = currentPage
    }

    val locationLiveData: MutableLiveData<LocationResult> = MutableLiveData()
    val listLiveData: MutableLiveData<ApiResponse<MapSearchModel>> = MutableLiveData()
    val mapLiveData: MutableLiveData<ApiResponse<MapSearchModel>> = MutableLiveData()
    fun requestLocation(cityId: Long, keyword: String?, location: String?, regionId: String?, isUserChoosed: Long, source: Long, wifiName: String, wifiMac: String, clientType: Int, queryType: Int, extra: String?, lifecycle: Lifecycle, errorCallback: ErrorCallback?) {

        NearbyApi.getInstance().fetchLocation(cityId, keyword, location, regionId, isUserChoosed, source, wifiName, wifiMac, clientType, queryType, extra, HttpSubscriber(object : ResponseCallback<ApiResponse<LocationResult>?> {
            override fun onSuccess(response: ApiResponse<LocationResult>?) {
                handleResponse(response)
            }

            fun handleResponse(response: ApiResponse<LocationResult>?) {
                // A non-null response with null data posts null, because apply is skipped on null;
                // only a null response posts an empty LocationResult. The location assigned is
                // this method's location parameter, not a value from the response.
                locationLiveData.postValue(if (response != null) response.data?.apply {
                    this.location = location
                } else LocationResult())
            }

            override fun onError(code: Int, errorMsg: String?) {

                errorCallback?.onError(errorMsg)
            }
        }, lifecycle))
    }

    /**
     * The offset sent is currentPage * pageSize, so with the default size of 15 the third call
     * after a reset asks from offset 30.
     */
    fun searchNearby(isMapSearch: Boolean, resetData: Boolean, cityId: Long, keyword: String?, location: String?, fields: String?, filter: String?, sort: String?, queryMap: Map<String, String>?, isUserChoosed: Long, poiIds: String?, source: Long, wifiName: String, wifiMac: String, clientType: Int, queryType: Int, extra: String?, lifecycle: Lifecycle) {
        if (resetData) {
            currentPage = 0
        }
        // currentPage is read here when the request is built and only advanced later in the
        // success handler.
        NearbyApi.getInstance().fetchSearchResult(cityId, location, fields, keyword, sort, filter, queryMap, currentPage * this.pageSize, this.pageSize, isUserChoosed, poiIds, source, wifiName, wifiMac, clientType, queryType, extra, HttpSubscriber(object : ResponseCallback<ApiResponse<MapSearchModel>?> {
            override fun onSuccess(response: ApiResponse<MapSearchModel>?) {
                handleResponse(response)
            }

            fun handleResponse(response: ApiResponse<MapSearchModel>?) {
                try {
                    // Results whose first item uses another template are reported as empty
                    val displayTemplate = response?.data?.searchResult?.get(0)?.items?.get(0)?.display?.displayTemplate ?: "geoItemA"
                    if ("geoItemA" != displayTemplate) {
                        if (isMapSearch) {
                            mapLiveData.postValue(null)
                        } else {
                            listLiveData.postValue(null)
                        }
                        return
                    }
                } catch (ignore: Exception) {
                }
                // The page advances only for accepted responses, so after a rejected template or
                // an error the next call repeats the same offset.
                currentPage++
                if (isMapSearch) {
                    mapLiveData.postValue(response)
                } else {
                    listLiveData.postValue(response)
                }
            }

            // Failure posts the same null that a rejected template posts, so observers cannot tell
            // the two apart.
            override fun onError(code: Int, errorMsg: String?) {
                if (isMapSearch) {
                    mapLiveData.postValue(null)
                } else {
                    listLiveData.postValue(null)
                }
            }
        }, lifecycle))
    }
}
