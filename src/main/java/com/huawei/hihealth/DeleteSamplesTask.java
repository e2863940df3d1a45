/*
 * Deletes a batch of samples through the health service. It binds first, then reports code 1 if
 * the service handle is still null, and code 2 if the list is null or has more than 20 entries.
 * Otherwise it converts the samples to kit data and passes them to deleteSamples, and
 * DeleteSamplesListener receives the result. Exceptions from conversion or the call report code 4.
 */
package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

import java.util.List;

class DeleteSamplesTask implements Runnable {
    List samples;

    HiHealthKitExtendApi api;

    com.huawei.hihealth.listener.a callback;

    @Override
    public void run() {
        api.ensureServiceBound();
        if (api.api == null) {
            api.notifyCallback(callback, 1, "deleteSamples mApiAidl is null");
            Log.w("HiHealthKitExtend", "deleteSamples mApiAidl is null");
        } else if (samples != null && samples.size() <= 20) {
            final int[] code = new int[]{4};
            final Object[] message = new Object[1];

            try {
                List kitDatas = api.convertToKitData(samples);
                api.api.deleteSamples(HiHealthKitExtendApi.appContext.a(), kitDatas, new DeleteSamplesListener(this, code, message));
            } catch (RemoteException e) {
                Log.i("HiHealthKitExtend", "deleteSamples RemoteException");
                api.notifyCallback(callback, 4, "RemoteException");
            } catch (Exception e) {
                Log.i("HiHealthKitExtend", "deleteSamples Exception");
                api.notifyCallback(callback, 4, "Exception");
            }
        } else {
            api.notifyCallback(callback, 2, "too much datas!");
        }

    }
}
