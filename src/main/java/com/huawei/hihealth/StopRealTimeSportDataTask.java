/*
 * Binds the service if needed, then asks it to drop the real-time sport registration made by
 * StartRealTimeSportDataTask. The answer comes back through StopRealTimeSportDataCallback.
 */
package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

/**
 * Unregisters real-time sport data. Every failure, exceptions included, reports code 1.
 */
class StopRealTimeSportDataTask implements Runnable {
    HiHealthKitExtendApi api;

    /**
     * Receives both the local failure code 1 and, through StopRealTimeSportDataCallback, the
     * service's code as received.
     */
    com.huawei.hihealthkit.data.store.c callback;

    @Override
    public void run() {
        api.ensureServiceBound();
        if (api.api == null) {
            Log.w("HiHealthKitExtend", "stopRealTimeSportData mApiAidl is null");
            callback.a(1);
        } else {
            try {
                // A new callback object is passed on every run.
                api.api.unregisterRealTimeSportCallback(HiHealthKitExtendApi.appContext.a(), new StopRealTimeSportDataCallback(this));
            } catch (RemoteException e) {
                Log.e("HiHealthKitExtend", "stopRealTimeSportData RemoteException");
                callback.a(1);
            } catch (Exception e) {
                Log.e("HiHealthKitExtend", "stopRealTimeSportData Exception");
                callback.a(1);
            }
        }
    }
}
