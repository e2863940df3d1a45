/*
 * Converts healthData into a fresh HiHealthKitData and saves it through the health service. After
 * binding, a null service handle reports code 1. Otherwise healthData of type c is converted with
 * convertSetData and type b with convertPointData, while any other type reports 4 with no remote
 * call. SaveSampleListener relays the result.
 */
package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

/**
 * 保存一条数据
 */
class SaveSampleTask implements Runnable {
    com.huawei.hihealthkit.data.a healthData;

    HiHealthKitExtendApi api;

    com.huawei.hihealth.listener.a callback;

    @Override
    public void run() {
        api.ensureServiceBound();
        if (api.api == null) {
            Log.w("HiHealthKitExtend", "saveSample mApiAidl is null");
            api.notifyCallback(callback, 1, "saveSample mApiAidl is null");
        } else {
            try {
                HiHealthKitData kitData = new HiHealthKitData();
                // The c check comes first, so an object that is an instance of both types takes
                // the convertSetData route.
                if (healthData instanceof com.huawei.hihealthkit.data.c) {
                    api.convertSetData((com.huawei.hihealthkit.data.c) healthData, kitData);
                } else {
                    if (!(healthData instanceof com.huawei.hihealthkit.data.b)) {
                        Log.e("HiHealthKitExtend", "saveSample, unknown data type");
                        callback.onResult(4, "unknown data type");
                        return;
                    }

                    api.convertPointData((com.huawei.hihealthkit.data.b) healthData, kitData);
                }
                Log.i("HiHealthKitExtend", String.valueOf(kitData.b()));
                api.api.saveSample(HiHealthKitExtendApi.appContext.a(), kitData, new SaveSampleListener(this));
            } catch (RemoteException e) {
                Log.e("HiHealthKitExtend", "save sample RemoteException");
                // Exceptions, including those thrown during conversion, report 4 with a null
                // message directly to callback.
                callback.onResult(4, null);
            } catch (Exception e) {
                Log.e("HiHealthKitExtend", "save sample Exception");
                callback.onResult(4, null);
            }
        }

    }
}
