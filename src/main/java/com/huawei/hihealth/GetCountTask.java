/*
 * run() first calls ensureServiceBound. Only if the service handle is then non-null does it send
 * query to getCount, along with a GetCountListener built on this task so the listener can reach
 * callback.
 */
package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

/**
 * Counts the records that match query. Every failure reports code 1 "failed", and the count
 * arrives through GetCountListener.
 */
class GetCountTask implements Runnable {
    com.huawei.hihealth.listener.a callback;

    HiHealthDataQuery query;

    HiHealthKitExtendApi api;

    @Override
    public void run() {
        api.ensureServiceBound();
        // Checked after ensureServiceBound, so a service that could not be bound ends here without
        // any remote call.
        if (api.api == null) {
            api.notifyCallback(callback, 1, "getCount mApiAidl is null");
            Log.w("HiHealthKitExtend", "getCount mApiAidl is null");
        } else {
            try {
                api.api.getCount(HiHealthKitExtendApi.appContext.a(), query, new GetCountListener(this));
            } catch (RemoteException e) {
                Log.e("HiHealthKitExtend", "getCount RemoteException");
                api.notifyCallback(callback, 1, "failed");
            } catch (Exception e) {
                Log.e("HiHealthKitExtend", "getCount Exception");
                api.notifyCallback(callback, 1, "failed");
            }
        }
    }
}
