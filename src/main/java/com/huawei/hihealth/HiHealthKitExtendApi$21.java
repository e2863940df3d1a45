package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

/**
 * Registers for real-time sport data. Every failure, exceptions included, reports code 1, not 4.
 */
class HiHealthKitExtendApi$21 implements Runnable {
    HiHealthKitExtendApi api;

    com.huawei.hihealthkit.data.store.c callback;

    @Override
    public void run() {
        api.ensureServiceBound();
        if (api.api == null) {
            Log.w("HiHealthKitExtend", "fetchRealTimeSportData mApiAidl is null");
            callback.a(1);
        } else {
            try {
                // Updates keep arriving through HiHealthKitExtendApi$21$1_ until
                // HiHealthKitExtendApi$22 unregisters.
                api.api.registerRealTimeSportCallback(HiHealthKitExtendApi.appContext.a(), new HiHealthKitExtendApi$21$1_(this));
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
