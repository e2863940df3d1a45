/*
 * Merges reverse-geocoding replies into one PointSelection and delivers it to the callback when
 * the stream ends. Each APIResponse item's result is stored by its runtime type. Both completion
 * and error report success with what has been gathered so far. The lifecycle registration lets
 * onDestroy null the callback and unsubscribe.
 */
package com.meituan.sankuai.map.unity.lib.network.subscriber;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

import com.meituan.sankuai.map.unity.lib.models.poi.ReGeoCodeResult;
import com.meituan.sankuai.map.unity.lib.modules.search.model.LanderMarkerReGeoModel;
import com.meituan.sankuai.map.unity.lib.modules.search.model.PointSelection;
import com.meituan.sankuai.map.unity.lib.network.callback.ResponseCallback;
import com.meituan.sankuai.map.unity.lib.network.response.APIResponse;

import rx.Subscriber;

public class ReGeoMergeHttpSubscriber extends Subscriber implements LifecycleObserver {

    private PointSelection reGeoResult;
    private ResponseCallback<PointSelection> callback;

    @Override
    public void onNext(Object response) {
        // Every item must be an APIResponse; the cast throws for any other type.
        handleResponse((APIResponse<?>) response);
    }

    public ReGeoMergeHttpSubscriber(ResponseCallback<PointSelection> callback, Lifecycle lifecycle) {
        this.reGeoResult = new PointSelection();
        this.callback = callback;
        try {
            lifecycle.addObserver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleResponse(APIResponse<?> response) {
        if (callback != null) {
            fillReGeoResult(reGeoResult, response);
        }
    }

    @Override
    public void onCompleted() {
        if (callback != null) {
            callback.onSuccess(reGeoResult);
        }
    }

    // Errors still deliver whatever was collected so far.
    @Override
    public void onError(Throwable e) {
        if (callback != null) {
            callback.onSuccess(reGeoResult);
        }
    }

    private void fillReGeoResult(PointSelection reGeoResult, APIResponse<?> response) {
        // The landmark model is checked before the geocode result. A null response, a null result
        // or any other type leaves the selection unchanged, and a repeated type overwrites the
        // earlier value.
        if (response != null && response.result instanceof LanderMarkerReGeoModel) {
            reGeoResult.mLanderMarkerReGeoModel = (LanderMarkerReGeoModel) response.result;
        } else if (response != null && response.result instanceof ReGeoCodeResult) {
            reGeoResult.address = (ReGeoCodeResult) response.result;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        callback = null;
        if (!isUnsubscribed()) {
            unsubscribe();
        }
    }
}
