package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

/**
 * Only the result code is forwarded; message is ignored.
 */
class HiHealthKitExtendApi$22$1_ extends ICommonCallback.Stub {
    final HiHealthKitExtendApi$22 outer;

    HiHealthKitExtendApi$22$1_(HiHealthKitExtendApi$22 task) {
        outer = task;
    }

    @Override
    public void onResult(int resultCode, String message) throws RemoteException {
        Log.i("HiHealthKitExtend", "stopRealTimeSportData resultCode = " + resultCode);
        outer.callback.a(resultCode);
    }
}
