/*
 * Asks the health service to stop atrial reporting after a binding attempt; each failure on this
 * side reaches the listener through api.notifyCallback with code 1 and a short message.
 */
package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

class StopReadingAtrialTask implements Runnable {
    HiHealthKitExtendApi api;

    /**
     * This listener type differs from the other tasks': here it is reached only through
     * api.notifyCallback and never called directly.
     */
    com.huawei.hihealth.listener.a callback;

    @Override
    public void run() {
        api.ensureServiceBound();
        if (api.api == null) {
            api.notifyCallback(callback, 1, "stopReadingAtrial mApiAidl is null");
            Log.w("HiHealthKitExtend", "stopReadingAtrial mApiAidl is null");
        } else {
            try {
                // Results arrive on a binder thread through StopReadingAtrialCallback.
                api.api.stopReadingAtrial(HiHealthKitExtendApi.appContext.a(), new StopReadingAtrialCallback(this));
            } catch (RemoteException e) {
                Log.e("HiHealthKitExtend", "stopReadingAtrial RemoteException");
                // Unlike the heart-rate and RRI tasks, a failed call gives 1 here, the same code
                // as an unbound service.
                api.notifyCallback(callback, 1, "failed");
            } catch (Exception e) {
                Log.e("HiHealthKitExtend", "stopReadingAtrial Exception");
                api.notifyCallback(callback, 1, "failed");
            }
        }
    }
}
