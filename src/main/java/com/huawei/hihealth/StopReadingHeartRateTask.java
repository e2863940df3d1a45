/*
 * Sends one stop-heart-rate request to the health service after a binding attempt, passing the
 * caller's listener wrapped in StopReadingHeartRateCallback.
 */
package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

/**
 * Stops heart-rate reading. Code 1 means no service, and any exception gives 4. The result arrives
 * through StopReadingHeartRateCallback.
 */
class StopReadingHeartRateTask implements Runnable {
    HiHealthKitExtendApi api;

    com.huawei.hihealthkit.data.store.b callback;

    @Override
    public void run() {
        // The binding attempt runs first so that the null check below reflects it.
        api.ensureServiceBound();
        if (api.api == null) {
            callback.a(1);
            Log.w("HiHealthKitExtend", "stopReadingHeartRate mApiAidl is null");
        } else {
            try {
                // The callback reads this task's callback field when the answer arrives, so the
                // field must stay set until then.
                api.api.stopReadingHeartRate(HiHealthKitExtendApi.appContext.a(), new StopReadingHeartRateCallback(this));
                Log.i("HiHealthKitExtend", "stopReadingHeartRate end");
            } catch (RemoteException e) {
                Log.e("HiHealthKitExtend", "stopReadingHeartRate RemoteException");
                callback.a(4);
            } catch (Exception e) {
                Log.e("HiHealthKitExtend", "stopReadingHeartRate Exception");
                callback.a(4);
            }
        }
    }
}
