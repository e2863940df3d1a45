/*
 * Every path it handles itself reports straight through callback.onResult rather than
 * api.notifyCallback. It binds the service first, then passes dataType and the app context value
 * to getDataAuthStatus, together with a GetDataAuthStatusCallback built on this task.
 */
package com.huawei.hihealth;

import android.os.RemoteException;
import android.util.Log;

/**
 * Asks for the status of a single dataType. Code 1 means no service, and any exception gives 4.
 * The answer comes through GetDataAuthStatusCallback.
 */
class GetDataAuthStatusTask implements Runnable {
    int dataType;

    HiHealthKitExtendApi api;

    com.huawei.hihealthkit.auth.b callback;

    @Override
    public void run() {
        api.ensureServiceBound();
        if (api.api == null) {
            callback.onResult(1, "getDataAuthStatus mApiAidl is null");
            Log.w("HiHealthKitExtend", "getDataAuthStatus mApiAidl is null");
        } else {
            try {
                api.api.getDataAuthStatus(HiHealthKitExtendApi.appContext.a(), dataType, new GetDataAuthStatusCallback(this));
                // Logged when the remote call returns without throwing; it says nothing about the
                // result code.
                Log.i("HiHealthKitExtend", "getDataAuthStatus end");
            } catch (RemoteException e) {
                Log.e("HiHealthKitExtend", "getDataAuthStatus RemoteException");
                callback.onResult(4, "fail");
            } catch (Exception e) {
                Log.e("HiHealthKitExtend", "getDataAuthStatus Exception");
                callback.onResult(4, "fail");
            }
        }
    }
}
