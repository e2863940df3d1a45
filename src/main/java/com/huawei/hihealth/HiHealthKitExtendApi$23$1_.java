package com.huawei.hihealth;

import android.util.Log;

/**
 * Forwards errorCode and value unchanged, so value can be non-null on failure.
 */
class HiHealthKitExtendApi$23$1_ extends ICommonCallback.Stub {
    final HiHealthKitExtendApi$23 outer;

    HiHealthKitExtendApi$23$1_(HiHealthKitExtendApi$23 task) {
        outer = task;
    }

    @Override
    public void onResult(int errorCode, String value) {
        Log.i("HiHealthKitExtend", "getSwitch onResult errCode = " + errorCode);
        outer.api.notifyCallback(outer.callback, errorCode, value);
    }
}
