/*
 * Fetches AOI data for one coordinate through HttpRequestManager and publishes the outcome on a
 * lazily created LiveData. Callers set a lifecycle, observe getResult, then call queryAoi or
 * queryAoiAlternate. Both go through requestAoi and differ only in the integer flag handed to
 * getAoi (1 versus 0). Success, a null response and an error all end in postResult, so observers
 * receive null on failure rather than no update at all.
 */
package com.meituan.sankuai.map.unity.lib.modules.route.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.meituan.sankuai.map.unity.lib.modules.route.model.AoiData;
import com.meituan.sankuai.map.unity.lib.network.callback.ApiCallback;
import com.meituan.sankuai.map.unity.lib.network.httpmanager.HttpRequestManager;
import com.meituan.sankuai.map.unity.lib.network.response.APIResponse;
import com.meituan.sankuai.map.unity.lib.network.subscriber.HttpSubscriber;

public class AoiViewModel extends AndroidViewModel {
    private MutableLiveData<AoiData> result;
    /**
     * Handed to every HttpSubscriber that requestAoi builds; requests made before setLifecycle
     * pass null.
     */
    private Lifecycle lifecycle;

    public AoiViewModel(@NonNull Application application) {
        super(application);
    }

    public void setLifecycle(Lifecycle lifecycle){
        this.lifecycle=lifecycle;
    }

    public LiveData<AoiData> getResult() {
        // getResult and postResult create the holder on first use and share the same instance, so
        // an observer attached before the first response still receives it.
        if (result == null) result = new MutableLiveData<>();
        return result;
    }

    private void postResult(AoiData aoiData) {
        if (result == null) {
            result = new MutableLiveData<>();
        }
        // postValue may be called from any thread, so the network callback does not need to run on
        // the main thread.
        result.postValue(aoiData);
    }

    public void queryAoi(String caller, double latitude, double logitude) {
        requestAoi(caller, latitude, logitude, 1);
    }

    public void queryAoiAlternate(String caller, double latitude, double logitude) {
        requestAoi(caller, latitude, logitude, 0);
    }

    private void requestAoi(String caller, double latitude, double logitude, int data) {
        HttpSubscriber subscriber = new HttpSubscriber(new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                // Assumes the subscriber delivers an APIResponse<AoiData>; any other object type
                // fails this cast with ClassCastException.
                handleResponse((APIResponse<AoiData>) result);
            }

            public void handleResponse(APIResponse<AoiData> response) {
                if (response == null)
                    postResult(null);
                else
                    postResult(response.result);
            }

            @Override
            public void onError(int code, String message) {
                postResult(null);
            }
        }, lifecycle);

        // Coordinates are sent as strings built by concatenation, so 39.9 becomes "39.9", and very
        // small values use Java's exponent form, such as "1.0E-4".
        HttpRequestManager.getInstance().getAoi(caller, "" + latitude, "" + logitude, data, subscriber);
    }

}
