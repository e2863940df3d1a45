/*
 * Binds the service, refuses a query whose span exceeds 96 hours, then makes one remote call whose
 * results come back through QuerySleepWakeTimeListener. Every local failure reports code 1.
 */
package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

/**
 * 查询睡眠唤醒时间
 */
class QuerySleepWakeTimeTask implements Runnable {
    /**
     * queryType is forwarded to the service unchanged.
     */
    int queryType;

    com.huawei.hihealth.listener.a callback;

    HiHealthKitExtendApi api;

    HiHealthDataQuery query;

    @Override
    public void run() {
        api.ensureServiceBound();
        if (api.api == null) {
            api.notifyCallback(callback, 1, "querySleepWakeTime mApiAidl is null");
            Log.w("HiHealthKitExtend", "querySleepWakeTime mApiAidl is null");
        } else {
            // 时间段需小于96小时
            long startTime = query.b();
            // 345600000 ms is 96 × 3600000 ms, and only a larger difference is rejected: with b()
            // = 0 and c() = 345600000 the difference is equal, so the query goes on.
            if (query.c() - startTime > 345600000L) {
                api.notifyCallback(callback, 1, "querySleepWakeTime, the period of time should be less than 96 hours.");
                Log.w("HiHealthKitExtend", "The period of time should be less than 96 hours.");
                // Returning here skips the remote call, so the caller gets only this one report.
                return;
            }

            try {
                api.api.querySleepWakeTime(HiHealthKitExtendApi.appContext.a(), query, queryType, new QuerySleepWakeTimeListener(this));
            } catch (RemoteException e) {
                Log.e("HiHealthKitExtend", "querySleepWakeTime RemoteException");
                api.notifyCallback(callback, 1, "failed");
            } catch (Exception e) {
                Log.e("HiHealthKitExtend", "getSwitch Exception");
                api.notifyCallback(callback, 1, "failed");
            }
        }
    }
}
