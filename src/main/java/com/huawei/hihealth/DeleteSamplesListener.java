/*
 * Relays the result of a deleteSamples call: onResult writes the code and list into slot 0 of the
 * arrays shared with DeleteSamplesTask, then forwards them to the task's callback through
 * notifyCallback.
 */
package com.huawei.hihealth;

import android.util.Log;

import java.util.List;

class DeleteSamplesListener extends IDataOperateListener.Stub {
    /**
     * One-element array created by the task, which sets it to 4 before the remote call.
     */
    final int[] code;

    final Object[] message;

    final DeleteSamplesTask outer;

    DeleteSamplesListener(DeleteSamplesTask task, int[] codes, Object[] messages) {
        outer = task;
        code = codes;
        message = messages;
    }

    @Override
    public void onResult(int errorCode, List list) {
        Log.i("HiHealthKitExtend", "enter deleteSamples result");
        if (errorCode == 0) {
            code[0] = 0;
            message[0] = list;
        } else {
            code[0] = errorCode;
            message[0] = list;
        }

        outer.api.notifyCallback(outer.callback, code[0], message[0]);
    }
}
