/*
 * Adapts an Rx stream to a ResponseCallback and ties its life to an Android Lifecycle. onNext
 * screens APIResponse items for a 200 status and a non-null result before calling onSuccess.
 * onError turns any throwable into a message and reports it with code -1001. The subscriber
 * registers itself as a lifecycle observer, and on destroy it nulls the callback and unsubscribes,
 * so nothing is delivered after that point.
 */
package com.meituan.sankuai.map.unity.lib.network.subscriber;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

import com.meituan.sankuai.map.unity.lib.network.callback.CompletableCallback;
import com.meituan.sankuai.map.unity.lib.network.callback.ResponseCallback;
import com.meituan.sankuai.map.unity.lib.network.response.APIResponse;
import com.sankuai.meituan.retrofit2.exception.HttpException;

import org.json.JSONObject;

import rx.Subscriber;

public class HttpSubscriber<T> extends Subscriber<T> implements LifecycleObserver {

    private ResponseCallback<T> callback;

    public HttpSubscriber(ResponseCallback<T> callback, Lifecycle lifecycle) {
        this.callback = callback;
        try {
            // A failure to register is only printed, and then onDestroy will never run for this
            // subscriber.
            lifecycle.addObserver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onNext(T response) {
        if (callback != null) {
            // Only APIResponse items are checked. For example, status 500 gives onError(500,
            // "Response.status:500 Response.result = ..."), and status 200 with a null result
            // gives onError(200, "... Reponse.result == null"). Items of any other type go
            // straight to onSuccess.
            if (response instanceof APIResponse) {
                APIResponse r = (APIResponse) response;
                if (r.status != 200 || r.result == null) {
                    String msg = "Response.status:" + r.status + ((r.result == null) ? " Reponse.result == null" : " Response.result = " + r.result);
                    callback.onError(r.status, msg);
                    return;
                }
            }
            callback.onSuccess(response);
        }
    }

    @Override
    public void onCompleted() {
        // Completion is forwarded only to callbacks that also implement CompletableCallback; plain
        // callbacks get no completion signal.
        if (callback == null || !(callback instanceof CompletableCallback)) {
            return;
        }
        ((CompletableCallback) callback).onComplete();
    }

    @Override
    public void onError(Throwable e) {
        String message = null;
        // For HTTP failures the server's error body is tried first. Then comes the throwable's
        // localized message, and finally an empty string, so the callback never receives null.
        if (e instanceof HttpException) {
            message = parseErrorMessage(extractErrorBody((HttpException) e));
        }
        if (message == null || message.isEmpty()) {
            message = e.getLocalizedMessage();
        }
        if (message == null || message.isEmpty()) {
            message = "";
        }
        if (callback != null) {
            // Every stream error uses the fixed code -1001, whatever the HTTP status was.
            callback.onError(-1001, message);
        }
    }

    private String extractErrorBody(HttpException httpException) {
        try {
            // Any failure while reading the body, including a null response or error body, is
            // swallowed and yields null.
            return httpException.response().errorBody().string();
        } catch (Exception ignored) {
        }
        return null;
    }

    private String parseErrorMessage(String errorBody) {
        if (errorBody == null) {
            return null;
        }
        String errorMsg = null;
        try {
            JSONObject object = new JSONObject(errorBody);
            // optString returns an empty string for a missing key, so an empty "msg" falls back to
            // "error". Non-JSON bodies end up as null.
            errorMsg = object.optString("msg");
            if (errorMsg == null || errorMsg.isEmpty()) {
                errorMsg = object.optString("error");
            }
        } catch (Exception ignored) {
        }
        return errorMsg;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        callback = null;
        if (!isUnsubscribed()) {
            unsubscribe();
        }
    }
}
