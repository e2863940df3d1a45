/*
 * run() binds the service before anything else, then checks the service handle. A null handle
 * reports with a message naming sendDeviceCommand and skips the remote call. Otherwise command and
 * the app context value go to sendDeviceCommand together with a SendDeviceCommandCallback built on
 * this task, so replies can reach callback.
 */
package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

/**
 * Sends command to the device as given. Every failure, exceptions included, reports code 1, and
 * the result arrives through SendDeviceCommandCallback.
 */
class SendDeviceCommandTask implements Runnable {
    HiHealthKitExtendApi api;

    String command;

    com.huawei.hihealth.listener.a callback;

    @Override
    public void run() {
        api.ensureServiceBound();
        if (api.api == null) {
            api.notifyCallback(callback, 1, "sendDeviceCommand mApiAidl is null");
            Log.w("HiHealthKitExtend", "sendDeviceCommand mApiAidl is null");
        } else {
            try {
                api.api.sendDeviceCommand(HiHealthKitExtendApi.appContext.a(), command, new SendDeviceCommandCallback(this));
            } catch (RemoteException e) {
                Log.e("HiHealthKitExtend", "sendDeviceCommand RemoteException");
                api.notifyCallback(callback, 1, "failed");
            } catch (Exception e) {
                Log.e("HiHealthKitExtend", "sendDeviceCommand Exception");
                api.notifyCallback(callback, 1, "failed");
            }
        }
    }
}
