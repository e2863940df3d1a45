/*
 * Runs one request to begin heart-rate reporting: it tries to bind the service, then passes the
 * caller's listener, wrapped in StartReadingHeartRateCallback, to the remote call.
 */
package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

/**
 * Starts heart-rate reading. Code 1 means no service, and any exception gives 4. Updates arrive
 * through StartReadingHeartRateCallback on a binder thread.
 */
class StartReadingHeartRateTask implements Runnable {
    HiHealthKitExtendApi api;

    com.huawei.hihealthkit.data.store.b callback;

    @Override
    public void run() {
        // The binding attempt comes first so that the null check below sees its outcome.
        api.ensureServiceBound();
        if (api.api == null) {
            callback.a(1);
            Log.w("HiHealthKitExtend", "startReadingHeartRate mApiAidl is null");
        } else {
            try {
                // The callback keeps this task and reads its callback field on each result, so
                // that field must stay set while updates can arrive.
                api.api.startReadingHeartRate(HiHealthKitExtendApi.appContext.a(), new StartReadingHeartRateCallback(this));
                Log.i("HiHealthKitExtend", "startReadingHeartRate end");
            } catch (RemoteException e) {
                Log.e("HiHealthKitExtend", "startReadingHeartRate RemoteException");
                callback.a(4);
            } catch (Exception e) {
                Log.e("HiHealthKitExtend", "startReadingHeartRate Exception");
                callback.a(4);
            }
        }
    }
}
