// Stands in for the health service's binder interface IRealTimeDataCallback (an AIDL interface of the device's health
// app, which can't be had): a plain local binder, so Stub.asInterface hands back the object itself.
package com.huawei.hihealth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IRealTimeDataCallback extends IInterface {
    void onResult(int resultCode) throws RemoteException;

    void onChange(int errorCode, String value) throws RemoteException;

    abstract class Stub extends Binder implements IRealTimeDataCallback {
        private static final String DESCRIPTOR = "com.huawei.hihealth.IRealTimeDataCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRealTimeDataCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IRealTimeDataCallback ? (IRealTimeDataCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
