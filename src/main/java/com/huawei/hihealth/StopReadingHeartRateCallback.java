/*
 * Maps the service's replies to a stop-heart-rate request onto the listener of its
 * StopReadingHeartRateTask, as 0 for success and 4 otherwise.
 */
package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

/**
 * 关闭实时心率数据上报的结果回调
 */
class StopReadingHeartRateCallback extends IRealTimeDataCallback.Stub {
    final StopReadingHeartRateTask outer;

    StopReadingHeartRateCallback(StopReadingHeartRateTask task) {
        outer = task;
    }

    @Override
    public void onResult(int resultCode) throws RemoteException {
        Log.i("HiHealthKitExtend", "stopReadingHeartRate onResult:" + resultCode);
        if (resultCode == 100000) {
            outer.callback.a(0);
        } else {
            outer.callback.a(4);
        }
    }

    @Override
    public void onChange(int errorCode, String value) throws RemoteException {
        // Changes here also take 100000 as success, whereas the RRI callbacks check for 0, so a
        // change with code 0 becomes 4.
        if (errorCode == 100000) {
            outer.callback.a(0, value);
        } else {
            outer.callback.a(4, value);
        }
    }
}
