/*
 * Relays the results of an RRI start request to the listener of its StartReadingRriTask, turning
 * the service's codes into 0 or 4.
 */
package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

class StartReadingRriCallback extends IRealTimeDataCallback.Stub {
    final StartReadingRriTask outer;

    StartReadingRriCallback(StartReadingRriTask task) {
        outer = task;
    }

    @Override
    public void onResult(int resultCode) throws RemoteException {
        Log.i("HiHealthKitExtend", "startReadingRRI onResult:" + resultCode);
        // Only 100000 counts as success; any other code, such as 100001, is passed on as 4.
        if (resultCode == 100000) {
            outer.callback.a(0);
        } else {
            outer.callback.a(4);
        }
    }

    @Override
    public void onChange(int errorCode, String value) throws RemoteException {
        // Data updates take 0, not 100000, as their success code.
        if (errorCode == 0) {
            outer.callback.a(0, value);
        } else {
            outer.callback.a(4, value);
        }
    }
}
