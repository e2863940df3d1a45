/*
 * Requests a travel-time estimate between an origin and a destination and publishes it as a
 * two-entry map, in the shape FoodPOICardView.setEtaText reads. requestEta and requestRoadEta
 * differ only in the ApiClient endpoint and in whether the key 0 entry is flagged as driving. On
 * success, the first ETAInfo under response keys 0 and 1 is flagged, initialized and posted under
 * the same key. On error, a placeholder map with empty text under both keys is posted instead.
 */
package com.meituan.sankuai.map.unity.lib.modules.mapsearch.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.ETAInfo;
import com.meituan.sankuai.map.unity.lib.network.callback.ResponseCallback;
import com.meituan.sankuai.map.unity.lib.network.httpmanager.ApiClient;
import com.meituan.sankuai.map.unity.lib.network.subscriber.HttpSubscriber;

import java.util.HashMap;
import java.util.List;

public class FoodPOICardViewModel extends AndroidViewModel {

    /**
     * Private behind getEtaLiveData; values are posted from network callbacks.
     */
    private MutableLiveData<HashMap<Integer, ETAInfo>> etaLiveData = new MutableLiveData<>();

    public FoodPOICardViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<HashMap<Integer, ETAInfo>> getEtaLiveData() {
        return etaLiveData;
    }

    public void requestEta(double lat, double lng, double destinationLat, double destinationLng, String srcId,
                           String destinationId, String vehicleType, Lifecycle lifecycle) {
        // Coordinates are sent as "lat,lng" strings built by plain concatenation, so 39.9 and
        // 116.4 give "39.9,116.4".
        ApiClient
            .getInstance(false)
            .getEta(lat + "," + lng, destinationLat +
                "," + destinationLng, srcId, destinationId, "false", "true",
                "FASTEST", "BASE", vehicleType,
                new HttpSubscriber(new ResponseCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        HashMap<Integer, List<ETAInfo>> etaInfos = (HashMap<Integer, List<ETAInfo>>) object;
                        postEtaResult(etaInfos, false);
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        postEmptyEta();
                    }
                }, lifecycle)
            );
    }

    public void requestRoadEta(double lat, double lng, double destinationLat, double destinationLng, String
        srcId, String destinationId, String vehicleType, Lifecycle lifecycle) {
        ApiClient
            .getInstance(false)
            .getDrivingEta(lat + "," + lng, destinationLat +
                "," + destinationLng, srcId, destinationId, "false", "true",
                "FASTEST", "BASE", vehicleType,
                new HttpSubscriber(new ResponseCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        HashMap<Integer, List<ETAInfo>> etaInfos = (HashMap<Integer, List<ETAInfo>>) object;
                        // true marks the key 0 entry as a driving estimate; requestEta passes
                        // false here.
                        postEtaResult(etaInfos, true);
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        postEmptyEta();
                    }
                }, lifecycle)

            );
    }

    /**
     * Both keys share one ETAInfo with empty text, so setEtaText takes its both-present branch,
     * finds empty text and keeps the view hidden.
     */
    private void postEmptyEta() {
        HashMap<Integer, ETAInfo> etaResult = new HashMap<Integer, ETAInfo>(2);
        ETAInfo etaInfo = new ETAInfo();
        etaInfo.roadInfoFlag = true;
        etaInfo.etaInfo = "";
        etaResult.put(0, etaInfo);
        etaResult.put(1, etaInfo);
        etaLiveData.postValue(etaResult);
    }

    private void postEtaResult(HashMap<Integer, List<ETAInfo>> etaInfos, boolean drivingCar) {
        // A null response posts nothing, so observers keep the value they last received.
        if (etaInfos == null) {
            return;
        }

        ETAInfo etaInfo = null;
        ETAInfo roadInfo = null;


        // Only the first element of each list is used; a missing, empty or null-headed list leaves
        // that slot null.
        if (etaInfos.get(0) != null
            && etaInfos.get(0).size() > 0 && etaInfos.get(0).get(0) != null) {
            etaInfo = etaInfos.get(0).get(0);
        }
        if (etaInfos.get(1) != null
            && etaInfos.get(1).size() > 0
            && etaInfos.get(1).get(0) != null) {
            roadInfo = etaInfos.get(1).get(0);
        }
        postEtaPair(etaInfo, roadInfo, drivingCar);
    }

    /**
     * Null entries are still put into the map, so consumers must check each key. Key 1 never gets
     * the driving flag, whatever drivingCar is.
     */
    private void postEtaPair(ETAInfo etaInfo, ETAInfo roadInfo, boolean drivingCar) {
        HashMap<Integer, ETAInfo> etaResult = new HashMap<Integer, ETAInfo>(2);
        if (etaInfo != null) {
            etaInfo.roadInfoFlag = false;
            etaInfo.drivingFlag = drivingCar;
            etaInfo.initDuration();
        }
        if (roadInfo != null) {
            roadInfo.roadInfoFlag = false;
            roadInfo.drivingFlag = false;
            roadInfo.initDuration();
        }
        etaResult.put(0, etaInfo);
        etaResult.put(1, roadInfo);
        etaLiveData.postValue(etaResult);
    }
}
