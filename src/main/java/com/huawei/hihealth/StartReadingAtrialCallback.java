/*
 * Relays startReadingAtrial replies to the task's callback via notifyCallback. onResult sends its
 * result code alone with a null value, and onChange sends each code and string pair.
 */
package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

class StartReadingAtrialCallback extends IRealTimeDataCallback.Stub {
    final StartReadingAtrialTask outer;

    StartReadingAtrialCallback(StartReadingAtrialTask task) {
        outer = task;
    }

    @Override
    public void onResult(int resultCode) throws RemoteException {
        Log.i("HiHealthKitExtend", "startReadingAtrial onResult errCode = " + resultCode);
        outer.api.notifyCallback(outer.callback, resultCode, null);
    }

    @Override
    public void onChange(int errorCode, String value) throws RemoteException {
        outer.api.notifyCallback(outer.callback, errorCode, value);
    }
}
