/*
 * Loads a collection's dynamic map for the current user and exposes its GeoJSON list through one
 * LiveData. loadDynamicMap starts the request, and the response callback posts the list. Observers
 * of getGeoJsonLiveData therefore see data only after a successful reply.
 */
package com.meituan.sankuai.map.unity.lib.modules.unitymap.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.meituan.android.singleton.ContextSingleton;
import com.meituan.passport.UserCenter;
import com.meituan.sankuai.map.unity.lib.models.geo.DynamicMapGeoJson;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.DynamicMapResult;
import com.meituan.sankuai.map.unity.lib.network.httpmanager.HttpManager2;
import com.meituan.sankuai.map.unity.lib.network.response.APIResponse;

import android.util.Log;

import java.util.ArrayList;

import rx.Observer;

public class CollectionDynamicViewModel extends ViewModel {

    private final MutableLiveData<ArrayList<DynamicMapGeoJson>> geoJsonLiveData = new MutableLiveData<>();

    public void loadDynamicMap(String dynamicId) {
        // Concatenating onto an empty string turns the numeric user id from UserCenter into the
        // text the request takes.
        String userId = "" + UserCenter.getInstance(ContextSingleton.getContext()).getUserId();
        HttpManager2.getInstance().getCollectionDynamicMap(dynamicId, userId, new Observer<APIResponse<DynamicMapResult>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.e("CollectionDynamicVM", "loadDynamicMap failed", e);
            }

            @Override
            public void onNext(APIResponse<DynamicMapResult> dynamicMapResultAPIResponse) {
                // Only a 200 status with a non-null result and a non-null simplified map updates
                // the LiveData. Any other response is dropped silently, which leaves the previous
                // value in place.
                if (dynamicMapResultAPIResponse != null && dynamicMapResultAPIResponse.status == 200 &&
                        dynamicMapResultAPIResponse.result != null && dynamicMapResultAPIResponse.result.getDynamicMapSimplify() != null) {
                    ArrayList<DynamicMapGeoJson> geoJsons = dynamicMapResultAPIResponse.result.getDynamicMapSimplify().getGeoJsons();
                    // postValue is used because the callback may arrive off the main thread;
                    // LiveData hands the value to observers on the main thread. The posted list
                    // itself may still be null.
                    geoJsonLiveData.postValue(geoJsons);
                }

            }
        });
    }

    public MutableLiveData<ArrayList<DynamicMapGeoJson>> getGeoJsonLiveData() {
        return geoJsonLiveData;
    }

}
