/*
 * Maps the task's replies onto callback's a methods: a code of 100000 becomes 0 and any other code
 * becomes 4. onResult passes only the mapped code, while onChange passes it along with the
 * received string.
 */
package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

class StartReadingHeartRateCallback extends IRealTimeDataCallback.Stub {
    final StartReadingHeartRateTask outer;

    StartReadingHeartRateCallback(StartReadingHeartRateTask task) {
        outer = task;
    }

    @Override
    public void onResult(int resultCode) throws RemoteException {
        Log.i("HiHealthKitExtend", "startReadingHeartRate onResult:" + resultCode);
        // For example, 100000 gives a(0), while 0 itself gives a(4).
        if (resultCode == 100000) {
            outer.callback.a(0);
        } else {
            outer.callback.a(4);
        }
    }

    @Override
    public void onChange(int errorCode, String value) throws RemoteException {
        if (errorCode == 100000) {
            outer.callback.a(0, value);
        } else {
            outer.callback.a(4, value);
        }
    }
}
