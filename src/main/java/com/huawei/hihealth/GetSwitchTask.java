/*
 * Queries getSwitch on the health service for key. After binding, a null service handle reports
 * code 1; otherwise key goes to getSwitch with a GetSwitchCallback that relays the reply.
 * Exceptions from the call report code 1 "failed".
 */
package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

class GetSwitchTask implements Runnable {
    HiHealthKitExtendApi api;

    String key;

    com.huawei.hihealth.listener.a callback;

    @Override
    public void run() {
        api.ensureServiceBound();
        if (api.api == null) {
            api.notifyCallback(callback, 1, "getSwitch mApiAidl is null");
            Log.w("HiHealthKitExtend", "getSwitch mApiAidl is null");
        } else {
            try {
                api.api.getSwitch(HiHealthKitExtendApi.appContext.a(), key, new GetSwitchCallback(this));
            } catch (RemoteException e) {
                Log.e("HiHealthKitExtend", "getSwitch RemoteException");
                api.notifyCallback(callback, 1, "failed");
            } catch (Exception e) {
                Log.e("HiHealthKitExtend", "getSwitch Exception");
                api.notifyCallback(callback, 1, "failed");
            }
        }
    }
}
