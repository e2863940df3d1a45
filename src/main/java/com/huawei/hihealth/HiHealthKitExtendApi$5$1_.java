package com.huawei.hihealth;

import android.util.Log;

import java.util.List;

/**
 * Forwards the code and list of the single save unchanged.
 */
class HiHealthKitExtendApi$5$1_ extends IDataOperateListener.Stub {
    final HiHealthKitExtendApi$5 outer;

    HiHealthKitExtendApi$5$1_(HiHealthKitExtendApi$5 task) {
        outer = task;
    }

    @Override
    public void onResult(int errorCode, List list) {
        Log.i("HiHealthKitExtend", "enter saveSample result");
        outer.callback.onResult(errorCode, list);
    }
}
