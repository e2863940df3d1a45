/*
 * Relays sendDeviceCommand replies to the task's callback through notifyCallback. onResult sends
 * its code with a null value, and onChange sends its code with the string it received.
 */
package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

class SendDeviceCommandCallback extends IRealTimeDataCallback.Stub {
    final SendDeviceCommandTask outer;

    SendDeviceCommandCallback(SendDeviceCommandTask task) {
        outer = task;
    }

    @Override
    public void onResult(int resultCode) throws RemoteException {
        Log.i("HiHealthKitExtend", "sendDeviceCommand onResult errCode = " + resultCode);
        outer.api.notifyCallback(outer.callback, resultCode, null);
    }

    @Override
    public void onChange(int errorCode, String value) throws RemoteException {
        outer.api.notifyCallback(outer.callback, errorCode, value);
    }
}
