/*
 * Receives querySleepWakeTime results. A non-null list is passed with a fresh list to
 * api.handleSetData, and that fresh list goes to callback with the service's errorCode. A null
 * list goes through notifyCallback with that code and a null value.
 */
package com.huawei.hihealth;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

class QuerySleepWakeTimeListener extends IDataReadResultListener.Stub {
    final QuerySleepWakeTimeTask outer;

    QuerySleepWakeTimeListener(QuerySleepWakeTimeTask task) {
        outer = task;
    }

    @Override
    public void onResult(List datas, int errorCode, int total) {
        Log.i("HiHealthKitExtend", "enter KitAPI querySleepWakeTime onSuccess");
        if (datas != null) {
            Log.i("HiHealthKitExtend", "datas size =" + datas.size() + ", error code = " + errorCode);
            // The 10 is only an initial capacity and does not limit how many entries can be added.
            List setDatas = new ArrayList(10);
            outer.api.handleSetData(datas, setDatas);
            outer.callback.onResult(errorCode, setDatas);
        } else {
            Log.i("HiHealthKitExtend", "datas == null");
            outer.api.notifyCallback(outer.callback, errorCode, null);
        }
    }
}
