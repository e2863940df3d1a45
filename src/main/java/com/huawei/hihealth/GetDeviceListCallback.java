/*
 * Forwards getDeviceList replies to the task's callback through notifyCallback. onResult passes
 * its code with a null value, and onChange passes its code with the string it received.
 */
package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

class GetDeviceListCallback extends IRealTimeDataCallback.Stub {
    final GetDeviceListTask outer;

    GetDeviceListCallback(GetDeviceListTask task) {
        outer = task;
    }

    @Override
    public void onResult(int resultCode) throws RemoteException {
        Log.i("HiHealthKitExtend", "getDeviceList onResult");
        outer.api.notifyCallback(outer.callback, resultCode, null);
    }

    @Override
    public void onChange(int errorCode, String value) throws RemoteException {
        outer.api.notifyCallback(outer.callback, errorCode, value);
    }
}
