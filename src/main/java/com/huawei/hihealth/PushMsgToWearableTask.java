/*
 * run() binds the service, checks the handle, then passes the app context value, targetId and
 * payload to pushMsgToWearable. Unlike most tasks here, the missing-service case logs at error
 * level and sends the plain "failed" message rather than one naming the method.
 */
package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

/**
 * Pushes payload to targetId. Every failure, exceptions included, reports code 1 "failed". The
 * result comes through PushMsgToWearableCallback.
 */
class PushMsgToWearableTask implements Runnable {
    String targetId;

    String payload;

    com.huawei.hihealth.listener.a callback;

    HiHealthKitExtendApi api;

    @Override
    public void run() {
        api.ensureServiceBound();
        // Checked after ensureServiceBound, so a bind that failed stops here without a remote
        // call.
        if (api.api == null) {
            Log.e("HiHealthKitExtend", "pushMsgToWearable:mApiAidl is null");
            api.notifyCallback(callback, 1, "failed");
        } else {
            try {
                api.api.pushMsgToWearable(HiHealthKitExtendApi.appContext.a(), targetId, payload, new PushMsgToWearableCallback(this));
            } catch (RemoteException e) {
                Log.e("HiHealthKitExtend", "pushMsgToWearable RemoteException");
                api.notifyCallback(callback, 1, "failed");
            } catch (Exception e) {
                Log.e("HiHealthKitExtend", "pushMsgToWearable Exception");
                api.notifyCallback(callback, 1, "failed");
            }
        }
    }
}
