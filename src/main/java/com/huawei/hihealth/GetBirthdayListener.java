/*
 * Turns getBirthday replies into a callback. A non-empty list yields its first element as an int
 * with code 0, while an empty or null list, or onFailure, yields code 1 "failed".
 */
package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

import java.util.List;

class GetBirthdayListener extends ICommonListener.Stub {
    final GetBirthdayTask outer;

    GetBirthdayListener(GetBirthdayTask task) {
        outer = task;
    }

    @Override
    public void onSuccess(int errorCode, List list) throws RemoteException {
        Log.i("HiHealthKitExtend", "enter KitAPI getBirthday onSuccess");
        if (list != null && list.size() > 0) {
            // The first element must be an Integer, and the errorCode argument is not consulted on
            // this path.
            int birthday = ((Integer) list.get(0)).intValue();
            outer.api.notifyCallback(outer.callback, 0, birthday);
        } else {
            outer.api.notifyCallback(outer.callback, 1, "failed");
        }
    }

    @Override
    public void onFailure(int errorCode, List list) throws RemoteException {
        Log.i("HiHealthKitExtend", "get birthday onfailure");
        outer.api.notifyCallback(outer.callback, 1, "failed");
    }
}
