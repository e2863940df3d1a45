package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

/**
 * Starts atrial reading. Every failure, exceptions included, reports code 1. Codes from the
 * service are forwarded without mapping.
 */
class HiHealthKitExtendApi$14 implements Runnable {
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
                // Results arrive on a binder thread through HiHealthKitExtendApi$14$1_.
                api.api.startReadingAtrial(HiHealthKitExtendApi.appContext.a(), new HiHealthKitExtendApi$14$1_(this));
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
