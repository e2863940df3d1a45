/*
 * Gathers the items of a merged request stream into one GuessMergeResult and hands it to the
 * callback when the stream ends. Each onNext stores the item by its runtime type. Both onCompleted
 * and onError pass the same accumulated object to onSuccess, so a failed stream yields a partial
 * result instead of an error. The subscriber registers itself with the lifecycle, so on destroy it
 * drops the callback and unsubscribes, and later items are ignored.
 */
package com.meituan.sankuai.map.unity.lib.network.subscriber;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

import com.meituan.sankuai.map.unity.lib.network.callback.ResponseCallback;
import com.meituan.sankuai.map.unity.lib.network.response.APIResponse;
import com.meituan.sankuai.map.unity.lib.network.response.ApiResponse;
import com.meituan.sankuai.map.unity.lib.network.response.GuessMergeResult;

import rx.Subscriber;

public class GuessMergeHttpSubscriber extends Subscriber<Object> implements LifecycleObserver {

    /**
     * Created once per subscriber and filled in place, so each terminal event delivers this same
     * instance.
     */
    private GuessMergeResult guessResult;
    private ResponseCallback<GuessMergeResult> callback;

    public GuessMergeHttpSubscriber(ResponseCallback<GuessMergeResult> callback, Lifecycle lifecycle) {
        this.guessResult = new GuessMergeResult();
        this.callback = callback;
        // If registration throws, the error is only printed and the subscriber still works, but it
        // will not be cleared on destroy.
        try {
            lifecycle.addObserver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNext(Object response) {
        if (callback != null) {
            fillResult(guessResult, response);
        }
    }

    @Override
    public void onCompleted() {
        if (callback != null) {
            callback.onSuccess(guessResult);
        }
    }

    // Errors still deliver whatever was collected so far.
    @Override
    public void onError(Throwable e) {
        if (callback != null) {
            callback.onSuccess(guessResult);
        }
    }

    private void fillResult(GuessMergeResult guessResult, Object response) {
        // ApiResponse and APIResponse are distinct types, each with its own slot. A later item of
        // the same type overwrites the earlier one, and items of any other type are ignored.
        if (response != null && response instanceof ApiResponse) {
            guessResult.result1 = (ApiResponse) response;
        }
        if (response != null && response instanceof APIResponse) {
            guessResult.result2 = (APIResponse) response;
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
