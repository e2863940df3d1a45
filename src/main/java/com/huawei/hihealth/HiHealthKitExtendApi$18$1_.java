package com.huawei.hihealth;

import android.util.Log;

/**
 * Forwards the push result code and message unchanged.
 */
class HiHealthKitExtendApi$18$1_ extends ICommonCallback.Stub {
    final HiHealthKitExtendApi$18 outer;

    HiHealthKitExtendApi$18$1_(HiHealthKitExtendApi$18 task) {
        outer = task;
    }

    @Override
    public void onResult(int resultCode, String message) {
        Log.i("HiHealthKitExtend", "pushMsgToWearable onResult errCode = " + resultCode);
        outer.api.notifyCallback(outer.callback, resultCode, message);
    }
}
