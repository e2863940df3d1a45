/*
 * Passes getSwitch's error code and string value unchanged to the task's callback through
 * notifyCallback, after logging the code.
 */
package com.huawei.hihealth;

import android.util.Log;

class GetSwitchCallback extends ICommonCallback.Stub {
    final GetSwitchTask outer;

    GetSwitchCallback(GetSwitchTask task) {
        outer = task;
    }

    @Override
    public void onResult(int errorCode, String value) {
        Log.i("HiHealthKitExtend", "getSwitch onResult errCode = " + errorCode);
        outer.api.notifyCallback(outer.callback, errorCode, value);
    }
}
