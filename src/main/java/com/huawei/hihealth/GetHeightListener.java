/*
 * Converts getHeight replies into a callback. The first element of a non-empty list is read as an
 * Integer and passed with code 0, while an empty or null list, or onFailure, gives code 1
 * "failed".
 */
package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

import java.util.List;

class GetHeightListener extends ICommonListener.Stub {
    final GetHeightTask outer;

    GetHeightListener(GetHeightTask task) {
        outer = task;
    }

    @Override
    public void onSuccess(int errorCode, List list) throws RemoteException {
        Log.i("HiHealthKitExtend", "getHeight:onSuccess");
        if (list != null && list.size() > 0) {
            int height = ((Integer) list.get(0)).intValue();
            // Debug log of the parsed value before it is delivered.
            Log.d("HiHealthKitExtend", "getHeight height: " + height);
            outer.api.notifyCallback(outer.callback, 0, height);
        } else {
            outer.api.notifyCallback(outer.callback, 1, "failed");
        }
    }

    @Override
    public void onFailure(int errorCode, List list) throws RemoteException {
        Log.i("HiHealthKitExtend", "getHeight onfailure");
        outer.api.notifyCallback(outer.callback, 1, "failed");
    }
}
