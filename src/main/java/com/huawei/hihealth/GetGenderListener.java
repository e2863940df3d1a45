/*
 * Converts getGender replies. A non-empty list gives its first element as an int with code 0,
 * while an empty or null list, or onFailure, gives code 1 "failed".
 */
package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

import java.util.List;

class GetGenderListener extends ICommonListener.Stub {
    final GetGenderTask outer;

    GetGenderListener(GetGenderTask task) {
        outer = task;
    }

    @Override
    public void onSuccess(int errorCode, List list) throws RemoteException {
        Log.i("HiHealthKitExtend", "enter KitExAPI getGender onSuccess");
        if (list != null && list.size() > 0) {
            int gender = ((Integer) list.get(0)).intValue();
            outer.api.notifyCallback(outer.callback, 0, gender);
        } else {
            outer.api.notifyCallback(outer.callback, 1, "failed");
        }
    }

    @Override
    public void onFailure(int errorCode, List list) throws RemoteException {
        // The service's errorCode and list are dropped here, so callers see only code 1.
        outer.api.notifyCallback(outer.callback, 1, "failed");
        Log.i("HiHealthKitExtend", "get gender onfailure");
    }
}
