/*
 * Wraps HttpManager2 favourite ("collect") calls for a point of interest and publishes their
 * outcomes through two LiveData. Both fetch methods write the list stream: the result when status
 * is 200 and the result is non-null, otherwise null. The callback variant also forwards request
 * errors to an ErrorCallback. addCollect and removeCollect write a result code only on success and
 * post nothing on failure. All writes use setValue, so the response callbacks must arrive on the
 * main thread.
 */
package com.meituan.sankuai.map.unity.lib.modules.poidetail.viewmodel

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.meituan.sankuai.map.unity.lib.interfaces.ErrorCallback
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.PoiCollectItem
import com.meituan.sankuai.map.unity.lib.network.callback.ResponseCallback
import com.meituan.sankuai.map.unity.lib.network.httpmanager.HttpManager2
import com.meituan.sankuai.map.unity.lib.network.response.APIResponse
import com.meituan.sankuai.map.unity.lib.network.subscriber.HttpSubscriber

class CollectViewModel : ViewModel() {
    companion object

    /**
     * Null means a failed request or a missing result, while a successful empty list arrives as an
     * empty list.
     */
    private val collectListLiveData: MutableLiveData<List<PoiCollectItem?>?> = MutableLiveData()
    /**
     * 2 after a successful add (collected), 1 after a successful remove; failed calls post nothing.
     */
    private val collectResultLiveData: MutableLiveData<Int> = MutableLiveData()
    /**
     * Returns the mutable instance itself, so callers can also write into it.
     */
    fun getCollectList(): MutableLiveData<List<PoiCollectItem?>?> {
        return collectListLiveData
    }

    fun getCollectResult(): MutableLiveData<Int> {
        return collectResultLiveData
    }

    fun fetchCollects(cityId: String?, userId: String?, lifecycle: Lifecycle) {
        HttpManager2.getInstance().fetchCollectList(cityId, userId, HttpSubscriber(object : ResponseCallback<APIResponse<List<PoiCollectItem?>?>?> {
            override fun onSuccess(response: APIResponse<List<PoiCollectItem?>?>?) {
                handleResponse(response)
            }

            fun handleResponse(response: APIResponse<List<PoiCollectItem?>?>?) {
                // All three conditions must hold, so a non-200 status with a body still clears the
                // list to null; the !! on the next line cannot throw because response was already
                // checked.
                if (response != null && response.status == 200 && response.result != null) {
                    collectListLiveData.value = response!!.result
                } else {
                    collectListLiveData.value = null
                }
            }

            override fun onError(code: Int, errorMsg: String) {
                collectListLiveData.value = null
            }
        }, lifecycle))
    }

    /**
     * Differs from fetchCollects only in onError, which also forwards errorMsg. Non-200 replies
     * arrive through onSuccess and never reach onRequestResult.
     */
    fun fetchCollectsWithCallback(cityId: String?, userId: String?, lifecycle: Lifecycle, onRequestResult: ErrorCallback) {
        HttpManager2.getInstance().fetchCollectList(cityId, userId, HttpSubscriber(object : ResponseCallback<APIResponse<List<PoiCollectItem?>?>?> {
            override fun onSuccess(response: APIResponse<List<PoiCollectItem?>?>?) {
                handleResponse(response)
            }

            fun handleResponse(response: APIResponse<List<PoiCollectItem?>?>?) {
                if (response != null && response.status == 200 && response.result != null) {
                    collectListLiveData.value = response!!.result
                } else {
                    collectListLiveData.value = null
                }
            }

            override fun onError(code: Int, errorMsg: String) {
                collectListLiveData.value = null
                onRequestResult.onError(errorMsg)
            }
        }, lifecycle))
    }

    fun addCollect(cityId: String?, poiId: String?, userId: String?, lifecycle: Lifecycle) {
        HttpManager2.getInstance().addCollect(cityId, poiId, userId, HttpSubscriber(object : ResponseCallback<APIResponse<String?>?> {
            override fun onSuccess(response: APIResponse<String?>?) {
                // Only status and non-null result are checked; the content of the result string is
                // not inspected.
                if (response != null && response.status == 200 && response.result != null) {
                    collectResultLiveData.value = 2
                }
            }

            // The error is dropped, so collectResultLiveData keeps whatever value it had before,
            // possibly an earlier 2 or 1.
            override fun onError(code: Int, errorMsg: String) {
            }
        }, lifecycle))
    }

    fun removeCollect(cityId: String?, poiId: String?, userId: String?, lifecycle: Lifecycle) {
        HttpManager2.getInstance().removeCollect(cityId, poiId, userId, HttpSubscriber(object : ResponseCallback<APIResponse<String?>?> {
            override fun onSuccess(response: APIResponse<String?>?) {
                if (response != null && response.status == 200 && response.result != null) {
                    // 1 marks the point of interest as no longer collected, the counterpart of 2
                    // in addCollect.
                    collectResultLiveData.value = 1
                }
            }

            // As with addCollect, a failed removal leaves the previous result value in place.
            override fun onError(code: Int, errorMsg: String) {
            }
        }, lifecycle))
    }

}
