/*
 * Requests the device list from the health service after making sure it is bound. A null service
 * handle reports code 1 before any call; otherwise a GetDeviceListCallback built on this task
 * carries the replies to callback. Remote or other exceptions report code 1 "failed".
 */
package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

class GetDeviceListTask implements Runnable {
    HiHealthKitExtendApi api;

    com.huawei.hihealth.listener.a callback;

    @Override
    public void run() {
        api.ensureServiceBound();
        if (api.api == null) {
            api.notifyCallback(callback, 1, "getDeviceList mApiAidl is null");
            Log.w("HiHealthKitExtend", "getDeviceList mApiAidl is null");
        } else {
            try {
                api.api.getDeviceList(HiHealthKitExtendApi.appContext.a(), new GetDeviceListCallback(this));
            } catch (RemoteException e) {
                Log.e("HiHealthKitExtend", "getDeviceList RemoteException");
                api.notifyCallback(callback, 1, "failed");
            } catch (Exception e) {
                Log.e("HiHealthKitExtend", "getDeviceList Exception");
                api.notifyCallback(callback, 1, "failed");
            }
        }
    }
}
