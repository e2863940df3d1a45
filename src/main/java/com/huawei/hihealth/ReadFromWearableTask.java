/*
 * The caller fills the fields before run executes. run binds the service and makes one
 * readFromWearable call. ReadFromWearableCallback later reads outputStream and callback back from
 * this task when the bytes return.
 */
package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

import java.io.OutputStream;

/**
 * Reads path from node nodeId into outputStream. Every failure reports 1 "failed". Bytes arrive
 * through ReadFromWearableCallback.
 */
class ReadFromWearableTask implements Runnable {
    String path;

    String nodeId;

    OutputStream outputStream;

    com.huawei.hihealth.listener.a callback;

    HiHealthKitExtendApi api;

    @Override
    public void run() {
        api.ensureServiceBound();
        // Without a service no callback object is created, so outputStream is never written on
        // this path.
        if (api.api == null) {
            Log.i("HiHealthKitExtend", "readFromWearable:mApiAidl is null");
            api.notifyCallback(callback, 1, "failed");
        } else {
            try {
                // nodeId comes before path in the remote call.
                api.api.readFromWearable(HiHealthKitExtendApi.appContext.a(), nodeId, path, new ReadFromWearableCallback(this));
            } catch (RemoteException e) {
                Log.e("HiHealthKitExtend", "readFromWearable RemoteException");
                api.notifyCallback(callback, 1, "failed");
            } catch (Exception e) {
                Log.e("HiHealthKitExtend", "readFromWearable Exception");
                api.notifyCallback(callback, 1, "failed");
            }
        }

    }
}
