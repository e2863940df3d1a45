/*
 * Calls getWeight on the health service once it is bound. A null service handle reports code 1
 * with a getWeight message and skips the call, and exceptions from the call report code 1
 * "failed". Otherwise GetWeightListener delivers the answer.
 */
package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

class GetWeightTask implements Runnable {
    HiHealthKitExtendApi api;

    com.huawei.hihealth.listener.a callback;

    @Override
    public void run() {
        api.ensureServiceBound();
        if (api.api == null) {
            api.notifyCallback(callback, 1, "getWeight mApiAidl is null");
            Log.w("HiHealthKitExtend", "getWeight mApiAidl is null");
        } else {
            try {
                // Results arrive on a binder thread through GetWeightListener.
                api.api.getWeight(HiHealthKitExtendApi.appContext.a(), new GetWeightListener(this));
            } catch (RemoteException e) {
                Log.e("HiHealthKitExtend", "get weight RemoteException");
                api.notifyCallback(callback, 1, "failed");
            } catch (Exception e) {
                Log.e("HiHealthKitExtend", "get weight Exception");
                api.notifyCallback(callback, 1, "failed");
            }
        }
    }
}
