/*
 * Binds the service if needed, then registers a new StartRealTimeSportDataCallback with the app
 * context, so the service's results and sport updates reach the listener in callback. A missing
 * service is reported to that listener without any remote call.
 */
package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

/**
 * Registers for real-time sport data. Every failure, exceptions included, reports code 1, not 4.
 */
class StartRealTimeSportDataTask implements Runnable {
    HiHealthKitExtendApi api;

    com.huawei.hihealthkit.data.store.c callback;

    @Override
    public void run() {
        api.ensureServiceBound();
        if (api.api == null) {
            Log.w("HiHealthKitExtend", "fetchRealTimeSportData mApiAidl is null");
            // This is the same code 1 that both catch branches send, so the listener cannot tell a
            // missing service from a failed call.
            callback.a(1);
        } else {
            try {
                // Updates keep arriving through StartRealTimeSportDataCallback until
                // StopRealTimeSportDataTask unregisters.
                api.api.registerRealTimeSportCallback(HiHealthKitExtendApi.appContext.a(), new StartRealTimeSportDataCallback(this));
            } catch (RemoteException e) {
                Log.e("HiHealthKitExtend", "startRealTimeSportData RemoteException");
                callback.a(1);
            } catch (Exception e) {
                Log.e("HiHealthKitExtend", "startRealTimeSportData Exception");
                callback.a(1);
            }
        }
    }
}
