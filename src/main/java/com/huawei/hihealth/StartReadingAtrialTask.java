/*
 * Calls startReadingAtrial on the health service after binding. If the service handle is still
 * null it reports code 1 with a message naming the method. RemoteException and other exceptions
 * from the call report code 1 "failed"; otherwise StartReadingAtrialCallback carries results and
 * changes to callback.
 */
package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

class StartReadingAtrialTask implements Runnable {
    HiHealthKitExtendApi api;

    com.huawei.hihealth.listener.a callback;

    @Override
    public void run() {
        api.ensureServiceBound();
        if (api.api == null) {
            api.notifyCallback(callback, 1, "startReadingAtrial mApiAidl is null");
            Log.w("HiHealthKitExtend", "startReadingAtrial mApiAidl is null");
        } else {
            try {
                // Results arrive on a binder thread through StartReadingAtrialCallback.
                api.api.startReadingAtrial(HiHealthKitExtendApi.appContext.a(), new StartReadingAtrialCallback(this));
            } catch (RemoteException e) {
                Log.e("HiHealthKitExtend", "startReadingAtrial RemoteException");
                api.notifyCallback(callback, 1, "failed");
            } catch (Exception e) {
                Log.e("HiHealthKitExtend", "startReadingAtrial Exception");
                api.notifyCallback(callback, 1, "failed");
            }
        }
    }
}
