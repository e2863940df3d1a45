/*
 * Issues getGender to the health service once ensureServiceBound has run. With no service handle
 * it reports code 1 without calling. Otherwise GetGenderListener handles the reply, and any
 * exception thrown by the call itself also reports code 1 "failed".
 */
package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

class GetGenderTask implements Runnable {
    HiHealthKitExtendApi api;

    com.huawei.hihealth.listener.a callback;

    @Override
    public void run() {
        api.ensureServiceBound();
        if (api.api == null) {
            api.notifyCallback(callback, 1, "getGender mApiAidl is null");
            Log.w("HiHealthKitExtend", "getGender mApiAidl is null");
        } else {
            try {
                // Results arrive on a binder thread through GetGenderListener.
                api.api.getGender(HiHealthKitExtendApi.appContext.a(), new GetGenderListener(this));
            } catch (RemoteException e) {
                Log.e("HiHealthKitExtend", "get gender RemoteException");
                api.notifyCallback(callback, 1, "failed");
            } catch (Exception e) {
                Log.e("HiHealthKitExtend", "getGender Exception");
                api.notifyCallback(callback, 1, "failed");
            }
        }
    }
}
