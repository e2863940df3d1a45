/*
 * Carries the service's answer to StopRealTimeSportDataTask's unregister request back to that
 * task's listener, passing the code on without mapping.
 */
package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

/**
 * Only the result code is forwarded; message is ignored.
 */
class StopRealTimeSportDataCallback extends ICommonCallback.Stub {
    final StopRealTimeSportDataTask outer;

    StopRealTimeSportDataCallback(StopRealTimeSportDataTask task) {
        outer = task;
    }

    @Override
    public void onResult(int resultCode, String message) throws RemoteException {
        Log.i("HiHealthKitExtend", "stopRealTimeSportData resultCode = " + resultCode);
        outer.callback.a(resultCode);
    }
}
