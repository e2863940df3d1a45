/*
 * Converts getWeight replies. A non-empty list yields its first element, which must be a Float,
 * with code 0, while an empty or null list, or onFailure, yields code 1 "failed".
 */
package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

import java.util.List;

class GetWeightListener extends ICommonListener.Stub {
    final GetWeightTask outer;

    GetWeightListener(GetWeightTask task) {
        outer = task;
    }

    @Override
    public void onSuccess(int errorCode, List list) throws RemoteException {
        Log.i("HiHealthKitExtend", "enter KitAPI getWeight onSuccess");
        if (list != null && list.size() > 0) {
            // Unlike the height and gender listeners, this reads a Float, so the callback receives
            // a float rather than an int.
            float weight = ((Float) list.get(0)).floatValue();
            Log.i("HiHealthKitExtend", "getWeight onSuccess weight: " + weight);
            outer.api.notifyCallback(outer.callback, 0, weight);
        } else {
            outer.api.notifyCallback(outer.callback, 1, "failed");
        }
    }

    @Override
    public void onFailure(int errorCode, List list) throws RemoteException {
        Log.i("HiHealthKitExtend", "get weight onfailure");
        outer.api.notifyCallback(outer.callback, 1, "failed");
    }
}
