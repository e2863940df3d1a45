/*
 * Handles readFromWearable replies. On code 0 it writes the received bytes to the task's output
 * stream when both exist, then reports 0 with the message. Any other code goes to callback
 * unchanged.
 */
package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

import java.io.IOException;

class ReadFromWearableCallback extends IReadCallback.Stub {
    final ReadFromWearableTask outer;

    ReadFromWearableCallback(ReadFromWearableTask task) {
        outer = task;
    }

    @Override
    public void onResult(int errorCode, String message, byte[] bytes) throws RemoteException {
        if (errorCode == 0) {
            try {
                if (outer.outputStream != null && bytes != null) {
                    outer.outputStream.write(bytes);
                }
            } catch (IOException e) {
                Log.i("HiHealthKitExtend", "readFromWearable IOException");
                outer.api.notifyCallback(outer.callback, 1, "failed");
                // Returning here keeps the success report below from following the failure report.
                return;
            }
            outer.callback.onResult(0, message);
        } else {
            outer.callback.onResult(errorCode, message);
        }
    }
}
