/*
 * Passes the results of a real-time sport data request to its task's listener unchanged: the
 * result code as it came, and each sport state with its bundle.
 */
package com.huawei.hihealth;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

class StartRealTimeSportDataCallback extends ISportDataCallback.Stub {
    final StartRealTimeSportDataTask outer;

    StartRealTimeSportDataCallback(StartRealTimeSportDataTask task) {
        outer = task;
    }

    @Override
    public void onResult(int resultCode) throws RemoteException {
        Log.i("HiHealthKitExtend", "startRealTimeSportData onResult errCode = " + resultCode);
        // Unlike the reading callbacks, this one maps no codes, so the service's code reaches the
        // listener as it is.
        outer.callback.a(resultCode);
    }

    @Override
    public void onDataChanged(int sportState, Bundle bundle) {
        Log.i("HiHealthKitExtend", "startRealTimeSportData onDataChanged sportState = " + sportState);
        // The bundle is logged whole through its toString.
        Log.i("HiHealthKitExtend", "startRealTimeSportData onDataChanged bundle = " + bundle);
        outer.callback.a(sportState, bundle);
    }
}
