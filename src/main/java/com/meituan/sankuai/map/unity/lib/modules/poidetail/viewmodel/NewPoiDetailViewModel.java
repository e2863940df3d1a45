/*
 * Requests the travel time to a POI from HttpManager2 and publishes the returned text as an
 * ETAInfo through a LiveData. fetchEta sends the origin and destination coordinates, and its
 * callback posts the payload on success or an empty string on error.
 */
package com.meituan.sankuai.map.unity.lib.modules.poidetail.viewmodel;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.ETAInfo;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.DynamicMapResult;
import com.meituan.sankuai.map.unity.lib.network.callback.ResponseCallback;
import com.meituan.sankuai.map.unity.lib.network.httpmanager.HttpManager2;
import com.meituan.sankuai.map.unity.lib.network.response.APIResponse;
import com.meituan.sankuai.map.unity.lib.network.subscriber.HttpSubscriber;

public class NewPoiDetailViewModel extends ViewModel {
    private MutableLiveData<DynamicMapResult> detailLiveData;
    private MutableLiveData<ETAInfo> etaLiveData;

    public NewPoiDetailViewModel() {
        detailLiveData = new MutableLiveData<>();
        etaLiveData = new MutableLiveData<>();
    }

    public MutableLiveData<ETAInfo> getEtaLiveData() {
        return etaLiveData;
    }

    public void fetchEta(String originLocation, double endLatitude, double endLongitude, String destUid, Lifecycle lifecycle) {
        // The destination is sent longitude first: endLatitude 39.9 and endLongitude 116.4 become
        // "116.4,39.9".
        HttpManager2.getInstance().fetchEtaInfo(originLocation, endLongitude + "," + endLatitude, destUid, new HttpSubscriber<APIResponse<String>>(new ResponseCallback<APIResponse<String>>() {
            @Override
            public void onSuccess(APIResponse<String> result) {
                // A null response posts nothing, so observers keep the previous ETA.
                if (result != null) {
                    ETAInfo etaInfo = new ETAInfo();
                    etaInfo.etaInfo = result.result;
                    etaLiveData.postValue(etaInfo);
                }
            }

            @Override
            public void onError(int code, String message) {
                // An error posts an empty string rather than null, so observers always receive an
                // ETAInfo object.
                ETAInfo etaInfo = new ETAInfo();
                etaInfo.etaInfo = "";
                etaLiveData.postValue(etaInfo);
            }
        }, lifecycle));
    }
}
