/*
 * Loads map search results, filter conditions and paged food lists through HttpManager and
 * publishes each outcome on LiveData. A first or refreshed page goes to listResultLiveData. A
 * further page goes to loadMoreResultLiveData, and the search type picks which one. pageIndex is
 * the shared paging state: it is reset when a request asks for it and moves forward after every
 * successful page, and each request offset is derived from it. Failures are posted as null, so
 * observers must treat null as an error.
 */
package com.meituan.sankuai.map.unity.lib.modules.mapsearch.viewmodel

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.content.Context
import android.text.TextUtils
import com.meituan.passport.UserCenter
import com.meituan.sankuai.map.unity.lib.base.BaseActivity
import com.meituan.sankuai.map.unity.lib.common.Constants
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.CateCountData
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.FilterPayload
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.FoodSearchParam
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.MapSearchResult
import com.meituan.sankuai.map.unity.lib.network.callback.ResponseCallback
import com.meituan.sankuai.map.unity.lib.network.httpmanager.HttpManager
import com.meituan.sankuai.map.unity.lib.network.response.ApiResponse
import com.meituan.sankuai.map.unity.lib.network.subscriber.HttpSubscriber
import com.meituan.sankuai.map.unity.lib.network.subscriber.MergeHttpSubscriber
import com.meituan.sankuai.map.unity.lib.utils.AppInfoProvider
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils

public class FoodMapSearchViewModel : ViewModel() {

    //标记当前页数
    var pageIndex = 0
    /**
     * Request offset is pageIndex * pageSize; for example, pageIndex 2 gives offset 30 with a
     * limit of 15.
     */
    var pageSize = 15
    /**
     * Only searchTypeSecond routes to loadMoreResultLiveData, and any other type routes to
     * listResultLiveData.
     */
    private val searchTypeFirst = 1
    private val searchTypeSecond = 2
    private val searchTypeThird = 3
    val searchResultLiveData = MutableLiveData<MapSearchResult>()
    val filterLiveData = MutableLiveData<CateCountData>()
    /**
     * first request data, list first data, and filter condition were change.
     */
    val listResultLiveData = MutableLiveData<ApiResponse<FilterPayload>>()

    /**
     * load more request data
     */
    val loadMoreResultLiveData = MutableLiveData<ApiResponse<FilterPayload>>()

    /**
     * Holds only the latest search request so that the next loadSearchResult can cancel it. Filter
     * and list requests are not tracked.
     */
    private var subscriber: MergeHttpSubscriber? = null

    fun postListResult(response: ApiResponse<FilterPayload>) {
        listResultLiveData.postValue(response)
    }

    fun loadSearchResult(
            context: Context, lifecycle: Lifecycle, keyword: String?, cityId: String?
            , cateId: String, areaId: String
    ) {
        // cancel the previous request that is still running
        subscriber?.run {
            // A failing unsubscribe is only printed, so the new request still starts.
            if (!isUnsubscribed) {
                try {
                    unsubscribe()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        subscriber = MergeHttpSubscriber(object : ResponseCallback<MapSearchResult?> {
            override fun onSuccess(o: MapSearchResult?) {
                handleResult(o as MapSearchResult?)
            }

            fun handleResult(r: MapSearchResult?) {
                searchResultLiveData.postValue(r)
            }

            override fun onError(code: Int, errorMsg: String?) {
                // Posting null lets observers tell a failure apart from a result that has not
                // arrived yet.
                searchResultLiveData.postValue(null)
            }
        }, lifecycle)
        // A missing city id is sent as "0".
        HttpManager.getInstance(context).requestSearchResult(subscriber, keyword, cityId
                ?: "0", cateId
                , areaId)
    }

    //获取筛选条件
    fun loadFilter(context: Context, lifecycle: Lifecycle, cityID: String, cateId: String, areaId: Map<String, String>, q: String) {
        HttpManager.getInstance(context).requestFilter(HttpSubscriber(object : ResponseCallback<Any?> {
            override fun onSuccess(o: Any?) {
                handleResult(o as ApiResponse<CateCountData>?)
            }

            fun handleResult(response: ApiResponse<CateCountData>?) {
                // A null response or a response with null data posts nothing, while onError posts
                // null, so observers get no update in the first case.
                if (response != null) {
                    val data = response.data
                    if (data != null) {
                        filterLiveData.postValue(data)
                    }
                }
            }

            override fun onError(code: Int, errorMsg: String?) {
                filterLiveData.postValue(null)
            }
        }, lifecycle), cityID, cateId, areaId, q)
    }

    /**
     * Publishes to listResultLiveData; searchSecondType publishes the same request shape to
     * loadMoreResultLiveData.
     */
    fun searchFirstType(context: Context, resetPage: Boolean, foodSearchParamModel: FoodSearchParam) {
        search(context, resetPage, searchTypeFirst, foodSearchParamModel)
    }

    fun searchSecondType(context: Context, resetPage: Boolean, foodSearchParamModel: FoodSearchParam) {
        search(context, resetPage, searchTypeSecond, foodSearchParamModel)
    }



    private fun search(
            context: Context, resetPage: Boolean, searchType: Int, foodSearchParamModel: FoodSearchParam
    ) {
        val keyword: String? = foodSearchParamModel.keyword
        val cityId: String? = foodSearchParamModel.cityId
        val sortType: Int = foodSearchParamModel.sortType.toInt()
        val lat: String? = foodSearchParamModel.lat?.toString()
        val lng: String? = foodSearchParamModel.lng?.toString()
        // The boolean flag is sent as 1 for true and 0 for false.
        val flag: Int = if (foodSearchParamModel.flag) 1 else 0
        val channel: String = AppInfoProvider.getInstance().getChannel(context)
        val userCenter: UserCenter = UserCenter.getInstance(context)
        val userId: Long = userCenter.userId
        val deviceId: String = DensityUtils.getDeviceId(context)
        val uuid: String = DensityUtils.getUuid(context)
        val widthPixels: Int = DensityUtils.getScreenWidth(context)
        val heightPixels: Int = DensityUtils.getScreenHeight(context)
        val version: String = Constants.getAppVersionName(context)
        val extras: Map<String, String>? = foodSearchParamModel.extras
        // Context must be a BaseActivity, or this cast throws ClassCastException. Its lifecycle is
        // tied to the request subscriber.
        val lifecycle: Lifecycle = (context as BaseActivity).lifecycle
        // All filter arguments are passed as null, so these searches send only sort, location and
        // device parameters.
        requestPage(context, searchType, resetPage, keyword, cityId, sortType, lat, lng, flag, null, null
                , null, null, null, null, channel, userId, deviceId, uuid, widthPixels, heightPixels, version, extras, lifecycle)
    }

    // Without a keyword the food list is requested, otherwise the keyword search
    private fun requestPage(
            context: Context, searchType: Int, resetPage: Boolean, keyword: String?, cityId: String?, sortType: Int, lat: String?
            , lng: String?, flag: Int, firstFilter: String?, secondFilter: String?, thirdFilter: String?, filterOption: Boolean?
            , fourthFilter: String?, fifthFilter: String?, channel: String?, userId: Long, deviceId: String?, uuid: String?, widthPixels: Int, heightPixels: Int, version: String?, extras: Map<String, String>?, lifecycle: Lifecycle
    ) {
        // The reset happens before the offset is computed, so a reset request always asks for
        // offset 0.
        if (resetPage) {
            pageIndex = 0
        }
        // TextUtils.isEmpty is true for both null and "", and either one selects the plain list
        // request.
        if (TextUtils.isEmpty(keyword)) { //查列表内容
            HttpManager.getInstance(context).requestFoodList(
                    cityId, sortType, pageIndex * pageSize, pageSize, lat, lng, flag,
                    firstFilter, secondFilter, thirdFilter, filterOption, fourthFilter, fifthFilter, null, null, null, null, null, null, null,
                    channel, userId, deviceId, uuid, widthPixels, heightPixels, version, extras,
                    HttpSubscriber(object : ResponseCallback<Any?> {
                        override fun onSuccess(o: Any?) {
                            handleResult(o as ApiResponse<FilterPayload>?)
                        }

                        fun handleResult(response: ApiResponse<FilterPayload>?) {
                            // Advances on every onSuccess, even one that delivers a null response.
                            // The next call then asks for the following offset.
                            pageIndex++
                            if (searchType == searchTypeSecond) {
                                loadMoreResultLiveData.postValue(response)
                            } else {
                                listResultLiveData.postValue(response)
                            }
                        }

                        // pageIndex is left unchanged on error, so a retry asks for the same
                        // offset again.
                        override fun onError(code: Int, errorMsg: String?) {
                            if (searchType == searchTypeSecond) {
                                loadMoreResultLiveData.postValue(null)
                            } else {
                                listResultLiveData.postValue(null)
                            }
                        }
                    }, lifecycle))
        } else {
            // The keyword request carries no filter values, only the keyword, paging, location and
            // device parameters.
            HttpManager.getInstance(context).requestFoodListByKeyword(keyword, cityId, sortType, pageIndex * pageSize, pageSize,
                    lat, lng, flag, channel, userId, deviceId, uuid, widthPixels, heightPixels, version
                    , extras, HttpSubscriber(object : ResponseCallback<Any?> {
                override fun onSuccess(o: Any?) {
                    handleResult(o as ApiResponse<FilterPayload>?)
                }

                fun handleResult(response: ApiResponse<FilterPayload>?) {
                    // Same paging rule as the list branch: the index advances only on success,
                    // before the result is posted.
                    pageIndex++
                    if (searchType == searchTypeSecond) {
                        loadMoreResultLiveData.postValue(response)
                    } else {
                        listResultLiveData.postValue(response)
                    }
                }

                override fun onError(code: Int, errorMsg: String?) {
                    if (searchType == searchTypeSecond) {
                        loadMoreResultLiveData.postValue(null)
                    } else {
                        listResultLiveData.postValue(null)
                    }
                }
            }, lifecycle))
        }
    }
}
