/*
 * Backs a map point-picking screen with two reverse-geocode flows. fetchRegeo calls the regeo
 * service, labels the result with its data source, and posts it to regeoResult, or posts the error
 * code to errorCode. fetchMergedRegeo goes through RegeoMergeManager and posts the resulting
 * PointSelection to selectedPoint, or null on failure. Observers read the results through the
 * getters; all updates use postValue, so they are delivered on the main thread.
 */
package com.meituan.sankuai.map.unity.lib.modules.selectpoint.model;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.sankuai.map.unity.lib.models.poi.ReGeoCodeResult;
import com.meituan.sankuai.map.unity.lib.modules.search.model.PointSelection;
import com.meituan.sankuai.map.unity.lib.network.callback.ResponseCallback;
import com.meituan.sankuai.map.unity.lib.network.httpmanager.ApiClient;
import com.meituan.sankuai.map.unity.lib.network.httpmanager.RegeoMergeManager;
import com.meituan.sankuai.map.unity.lib.network.response.APIResponse;
import com.meituan.sankuai.map.unity.lib.network.subscriber.HttpSubscriber;
import com.meituan.sankuai.map.unity.lib.network.subscriber.ReGeoMergeHttpSubscriber;
import com.meituan.sankuai.map.unity.lib.utils.CoordinateUtils;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

public class PointSelectorModel extends AndroidViewModel {
    /**
     * Kept private and exposed only as LiveData through getRegeoResult.
     */
    private MutableLiveData<ReGeoCodeResult> regeoResult = new MutableLiveData<>();
    /**
     * Receives the HTTP error code from fetchRegeo; failures do not touch regeoResult.
     */
    public final MutableLiveData<Integer> errorCode = new MutableLiveData<>();
    public MutableLiveData<PointSelection> selectedPoint = new MutableLiveData<>();

    public PointSelectorModel(@NonNull Application application) {
        super(application);
    }

    private void postRegeoResult(ReGeoCodeResult result) {
        this.regeoResult.postValue(result);
    }

    public LiveData<ReGeoCodeResult> getRegeoResult() {
        return this.regeoResult;
    }

    public void postSelectedPoint(PointSelection result) {
        this.selectedPoint.postValue(result);
    }

    public LiveData<PointSelection> getSelectedPoint() {
        return this.selectedPoint;
    }

    public void fetchRegeo(LatLng position, int coordType, String sceneType, Lifecycle lifecycle) {

        ApiClient.getService(CoordinateUtils.convert(position)).regeo(position.longitude + "," + position.latitude,
                coordType, null, sceneType, new HttpSubscriber(new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                handleResponse((APIResponse) data);
            }

            @Override
            public void onError(int error, String message) {
                // Only the error code is posted, so observers of regeoResult see nothing on
                // failure.
                errorCode.postValue(error);
            }

            public void handleResponse(APIResponse<ReGeoCodeResult> value) {
                if (value != null) {
                    if (value.result != null) {
                        // The default source is written back onto the response and then copied
                        // into the result.
                        if (TextUtils.isEmpty(value.source)) {
                            value.source = "Meituan";
                        }
                        value.result.setSource(value.source);
                    }
                    // A response without a result posts null, just like a missing response.
                    postRegeoResult(value.result);
                } else {
                    postRegeoResult(null);
                }
            }
        }, lifecycle));
    }

    public void fetchMergedRegeo(LatLng position, int coordinateType, Lifecycle lifecycle) {
        // mergeRegeo takes latitude before longitude, the reverse of the "longitude,latitude"
        // string fetchRegeo sends.
        RegeoMergeManager.getInstance().mergeRegeo(position.latitude, position.longitude,
                coordinateType, new ReGeoMergeHttpSubscriber(new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                handleResponse((PointSelection) data);
            }

            @Override
            public void onError(int error, String message) {
                // A failure posts null, so observers see the same value as a successful response
                // that carried no selection.
                postSelectedPoint(null);
            }

            public void handleResponse(PointSelection value) {
                postSelectedPoint(value);
            }
        }, lifecycle));

    }
}
