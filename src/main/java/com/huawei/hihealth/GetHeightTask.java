/*
 * Sends getHeight to the health service after binding. A service handle that stays null reports
 * code 1 with a message naming getHeight, and RemoteException or any other exception from the call
 * reports code 1 "failed". Replies go through GetHeightListener.
 */
package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

class GetHeightTask implements Runnable {
    HiHealthKitExtendApi api;

    com.huawei.hihealth.listener.a callback;

    @Override
    public void run() {
        api.ensureServiceBound();
        if (api.api == null) {
            api.notifyCallback(callback, 1, "getHeight mApiAidl is null");
            Log.w("HiHealthKitExtend", "getHeight mApiAidl is null");
        } else {
            try {
                // Results arrive on a binder thread through GetHeightListener.
                api.api.getHeight(HiHealthKitExtendApi.appContext.a(), new GetHeightListener(this));
            } catch (RemoteException e) {
                Log.e("HiHealthKitExtend", "getHeight RemoteException");
                api.notifyCallback(callback, 1, "failed");
            } catch (Exception e) {
                Log.e("HiHealthKitExtend", "getHeight Exception");
                api.notifyCallback(callback, 1, "failed");
            }
        }
    }
}
