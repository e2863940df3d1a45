package com.huawei.hihealth;

import android.util.Log;

/**
 * Forwards the status of the data type with code 0; any other code reports 4 "fail".
 */
class HiHealthKitExtendApi$25$1_ extends ICommonCallback.Stub {
    final HiHealthKitExtendApi$25 outer;

    HiHealthKitExtendApi$25$1_(HiHealthKitExtendApi$25 task) {
        outer = task;
    }

    @Override
    public void onResult(int resultCode, String status) {
        Log.i("HiHealthKitExtend", "getDataAuthStatus onResult errCode = " + resultCode);
        if (resultCode == 0) {
            outer.callback.onResult(0, status);
        } else {
            outer.callback.onResult(4, "fail");
        }
    }
}
