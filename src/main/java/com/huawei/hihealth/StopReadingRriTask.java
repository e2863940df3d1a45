/*
 * Binds the service if needed, then asks it to stop the RRI stream. It passes a
 * StopReadingRriCallback that reaches the listener through its outer field, so api and callback
 * must be set before run is called.
 */
package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

/**
 * Stops RRI reading. Code 1 means no service, and any exception gives 4. Results come through
 * StopReadingRriCallback on a binder thread.
 */
class StopReadingRriTask implements Runnable {
    HiHealthKitExtendApi api;

    com.huawei.hihealthkit.data.store.b callback;

    @Override
    public void run() {
        api.ensureServiceBound();
        if (api.api == null) {
            callback.a(1);
            Log.w("HiHealthKitExtend", "stopReadingRri mApiAidl is null");
        } else {
            try {
                // Each run builds its own StopReadingRriCallback, bound to this task.
                api.api.stopReadingRRI(HiHealthKitExtendApi.appContext.a(), new StopReadingRriCallback(this));
                Log.i("HiHealthKitExtend", "stopReadingRRI end");
            } catch (RemoteException e) {
                Log.e("HiHealthKitExtend", "stopReadingRRI RemoteException");
                callback.a(4);
            } catch (Exception e) {
                Log.e("HiHealthKitExtend", "stopReadingRRI Exception");
                callback.a(4);
            }
        }
    }
}
