package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

/**
 * Starts RRI reading. Code 1 means no service, and any exception gives 4. Results come through
 * HiHealthKitExtendApi$10$1 on a binder thread.
 */
class HiHealthKitExtendApi$10 implements Runnable {
    HiHealthKitExtendApi api;

    com.huawei.hihealthkit.data.store.b callback;

    @Override
    public void run() {
        api.ensureServiceBound();
        if (api.api == null) {
            callback.a(1);
            Log.w("HiHealthKitExtend", "startReadingRri mApiAidl is null");
        } else {
            try {
                // A new callback object is passed on every run.
                api.api.startReadingRRI(HiHealthKitExtendApi.appContext.a(), new HiHealthKitExtendApi$10$1(this));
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
