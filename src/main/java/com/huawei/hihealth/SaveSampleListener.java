/*
 * Hands saveSample's error code and list directly to the task's callback, without going through
 * notifyCallback.
 */
package com.huawei.hihealth;

import android.util.Log;

import java.util.List;

class SaveSampleListener extends IDataOperateListener.Stub {
    final SaveSampleTask outer;

    SaveSampleListener(SaveSampleTask task) {
        outer = task;
    }

    @Override
    public void onResult(int errorCode, List list) {
        Log.i("HiHealthKitExtend", "enter saveSample result");
        outer.callback.onResult(errorCode, list);
    }
}
