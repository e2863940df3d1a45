/*
 * Passes getCount's errorCode and the first element of the returned list, as the count, to the
 * task's callback.
 */
package com.huawei.hihealth;

import android.util.Log;

import java.util.List;

class GetCountListener extends IDataReadResultListener.Stub {
    final GetCountTask outer;

    GetCountListener(GetCountTask task) {
        outer = task;
    }

    @Override
    public void onResult(List datas, int errorCode, int total) {
        Log.i("HiHealthKitExtend", "enter KitAPI getCount onSuccess");
        // A null list, or a null first element, gives a count of 0.
        if (datas != null) {
            Integer count = (Integer) datas.get(0);
            outer.callback.onResult(errorCode, count == null ? 0 : count);
        } else {
            outer.callback.onResult(errorCode, 0);
        }

    }
}
