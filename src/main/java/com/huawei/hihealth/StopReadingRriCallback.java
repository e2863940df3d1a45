/*
 * Maps the service's replies to a stop-RRI request onto the listener of its StopReadingRriTask as
 * 0 or 4.
 */
package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

class StopReadingRriCallback extends IRealTimeDataCallback.Stub {
    final StopReadingRriTask outer;

    StopReadingRriCallback(StopReadingRriTask task) {
        outer = task;
    }

    @Override
    public void onResult(int resultCode) throws RemoteException {
        Log.i("HiHealthKitExtend", "stopReadingRRI onResult:" + resultCode);
        // A result counts as success only for 100000.
        if (resultCode == 100000) {
            outer.callback.a(0);
        } else {
            outer.callback.a(4);
        }
    }

    @Override
    public void onChange(int errorCode, String value) throws RemoteException {
        // Changes take 0 as success, as in the start-RRI callback, so a change with code 100000
        // becomes 4.
        if (errorCode == 0) {
            outer.callback.a(0, value);
        } else {
            outer.callback.a(4, value);
        }
    }
}
