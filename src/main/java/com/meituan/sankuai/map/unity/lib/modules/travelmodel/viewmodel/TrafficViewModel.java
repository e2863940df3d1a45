/*
 * Holds the result of a traffic-condition request in LiveData created on first use. requestTraffic
 * calls the API and stores the result, or null when the reply is empty or the call fails, so
 * observers can read null as "no data".
 */
package com.meituan.sankuai.map.unity.lib.modules.travelmodel.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.TrafficConditionResult;
import com.meituan.sankuai.map.unity.lib.network.callback.ResponseCallback;
import com.meituan.sankuai.map.unity.lib.network.httpmanager.ApiClient;
import com.meituan.sankuai.map.unity.lib.network.response.APIResponse;
import com.meituan.sankuai.map.unity.lib.network.subscriber.HttpSubscriber;

import org.json.JSONArray;

public class TrafficViewModel extends AndroidViewModel {

    /**
     * Created by whichever accessor runs first, so getTrafficData returns an empty LiveData before
     * any request completes.
     */
    private MutableLiveData<TrafficConditionResult> trafficData;

    public TrafficViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<TrafficConditionResult> getTrafficData() {
        if (trafficData == null) {
            trafficData = new MutableLiveData<>();
        }
        return trafficData;
    }

    public void setTrafficData(TrafficConditionResult value) {
        if (trafficData == null) {
            trafficData = new MutableLiveData<>();
        }
        // setValue must be called on the main thread.
        trafficData.setValue(value);
    }

    /**
     * The lifecycle is handed to HttpSubscriber together with the callback that handles the reply.
     */
    public void requestTraffic(String query, JSONArray jsonArray, Lifecycle lifecycle) {
        ApiClient.getInstance(false).fetchTraffic(query, jsonArray, new HttpSubscriber(new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((APIResponse<TrafficConditionResult>) response);
            }

            protected void handleResponse(APIResponse<TrafficConditionResult> result) {
                if (result != null && result.result != null) {
                    setTrafficData(result.result);
                } else {
                    setTrafficData(null);
                }
            }

            @Override
            public void onError(int code, String msg) {
                setTrafficData(null);
            }
        }, lifecycle));
    }
}
