package com.huawei.hihealth;

import android.util.Log;

/**
 * Forwards the status of the data type with code 0; any other code reports 4 "fail".
 */
class GetDataAuthStatusCallback extends ICommonCallback.Stub {
    final GetDataAuthStatusTask outer;

    GetDataAuthStatusCallback(GetDataAuthStatusTask task) {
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
