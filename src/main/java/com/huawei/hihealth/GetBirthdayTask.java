/*
 * Runs a getBirthday request against the health service. It makes sure the service is bound,
 * reports code 1 if the service handle is still null, and otherwise passes a GetBirthdayListener
 * built on this task to receive the answer.
 */
package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

class GetBirthdayTask implements Runnable {
    HiHealthKitExtendApi api;

    com.huawei.hihealth.listener.a callback;

    @Override
    public void run() {
        api.ensureServiceBound();
        if (api.api == null) {
            api.notifyCallback(callback, 1, "getBirthday mApiAidl is null");
            Log.w("HiHealthKitExtend", "getBirthday mApiAidl is null");
        } else {
            try {
                // Results arrive on a binder thread through GetBirthdayListener.
                api.api.getBirthday(HiHealthKitExtendApi.appContext.a(), new GetBirthdayListener(this));
            } catch (RemoteException e) {
                // Both exception paths report code 1 "failed", the same code used when the service
                // is missing.
                Log.e("HiHealthKitExtend", "get birthday RemoteException");
                api.notifyCallback(callback, 1, "failed");
            } catch (Exception e) {
                Log.e("HiHealthKitExtend", "get birthday Exception");
                api.notifyCallback(callback, 1, "failed");
            }
        }
    }
}
