package com.meituan.mmp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.meituan.mmp.main.IApiCallback;

import org.json.JSONObject;

/** What a mini-program page gets back from one API call. */
class ApiAnswer implements IApiCallback {
    JSONObject success;
    JSONObject fail;
    boolean failed;
    boolean cancelled;
    boolean succeeded;

    @Override
    public void onSuccess(JSONObject result) {
        succeeded = true;
        success = result;
    }

    @Override
    public void onFail(JSONObject error) {
        failed = true;
        fail = error;
    }

    @Override
    public void onFail() {
        failed = true;
    }

    @Override
    public void onCancel() {
        cancelled = true;
    }

    boolean answered() {
        return succeeded || failed || cancelled;
    }

    /** Waits (up to 5 s) for an answer sent from a background thread to the main thread. */
    ApiAnswer await() throws InterruptedException {
        for (int i = 0; i < 500 && !answered(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!answered()) {
                Thread.sleep(10);
            }
        }
        return this;
    }
}
