/*
 * Runs one request to begin RRI reporting on the health service after a binding attempt, passing
 * the caller's listener wrapped in StartReadingRriCallback.
 */
package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

/**
 * Starts RRI reading. Code 1 means no service, and any exception gives 4. Results come through
 * StartReadingRriCallback on a binder thread.
 */
class StartReadingRriTask implements Runnable {
    HiHealthKitExtendApi api;

    com.huawei.hihealthkit.data.store.b callback;

    @Override
    public void run() {
        // Binding is tried before api.api is read, so the check below sees the result.
        api.ensureServiceBound();
        if (api.api == null) {
            callback.a(1);
            Log.w("HiHealthKitExtend", "startReadingRri mApiAidl is null");
        } else {
            try {
                // The callback keeps a reference to this task and reads its callback field on
                // every result, so the field must stay set.
                api.api.startReadingRRI(HiHealthKitExtendApi.appContext.a(), new StartReadingRriCallback(this));
                Log.i("HiHealthKitExtend", "startReadingRRI end");
            } catch (RemoteException e) {
                Log.e("HiHealthKitExtend", "startReadingRRI RemoteException");
                callback.a(4);
            } catch (Exception e) {
                Log.e("HiHealthKitExtend", "startReadingRRI Exception");
                callback.a(4);
            }
        }
    }
}
