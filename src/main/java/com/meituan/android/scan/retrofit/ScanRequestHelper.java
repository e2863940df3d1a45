package com.meituan.android.scan.retrofit;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;

/**
 * Runs a request made by a CallFactory and reports it to a Callback. When the factory gives no
 * call (its screen is gone), nothing is sent and nothing reported.
 */
public final class ScanRequestHelper {

    public interface CallFactory {
        Call createCall();
    }

    private ScanRequestHelper() {
    }

    @SuppressWarnings("unchecked")
    public static void enqueue(CallFactory factory, Callback callback) {
        if (factory == null) {
            return;
        }
        Call call = factory.createCall();
        if (call != null) {
            call.enqueue(callback);
        }
    }
}
