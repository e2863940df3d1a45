/*
 * The service calls onResult on a binder thread for one PushMsgToWearableTask, and the result
 * reaches that task's callback through its api's notifyCallback.
 */
package com.huawei.hihealth;

import android.util.Log;

/**
 * Forwards the push result code and message unchanged.
 */
class PushMsgToWearableCallback extends ICommonCallback.Stub {
    final PushMsgToWearableTask outer;

    PushMsgToWearableCallback(PushMsgToWearableTask task) {
        outer = task;
    }

    @Override
    public void onResult(int resultCode, String message) {
        Log.i("HiHealthKitExtend", "pushMsgToWearable onResult errCode = " + resultCode);
        outer.api.notifyCallback(outer.callback, resultCode, message);
    }
}
