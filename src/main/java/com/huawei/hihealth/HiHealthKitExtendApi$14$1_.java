package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

/**
 * Passes codes through unchanged. onResult sends no value; onChange sends the string.
 */
class HiHealthKitExtendApi$14$1_ extends IRealTimeDataCallback.Stub {
    final HiHealthKitExtendApi$14 outer;

    HiHealthKitExtendApi$14$1_(HiHealthKitExtendApi$14 task) {
        outer = task;
    }

    @Override
    public void onResult(int resultCode) throws RemoteException {
        Log.i("HiHealthKitExtend", "startReadingAtrial onResult errCode = " + resultCode);
        // Unlike the heart-rate start, 100000 is not treated specially here.
        outer.api.notifyCallback(outer.callback, resultCode, null);
    }

    @Override
    public void onChange(int errorCode, String value) throws RemoteException {
        outer.api.notifyCallback(outer.callback, errorCode, value);
    }
}
