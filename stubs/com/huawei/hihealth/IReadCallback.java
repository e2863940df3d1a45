// Stands in for the health service's binder interface IReadCallback (an AIDL interface of the device's health
// app, which can't be had): a plain local binder, so Stub.asInterface hands back the object itself.
package com.huawei.hihealth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IReadCallback extends IInterface {
    void onResult(int errorCode, String message, byte[] bytes) throws RemoteException;

    abstract class Stub extends Binder implements IReadCallback {
        private static final String DESCRIPTOR = "com.huawei.hihealth.IReadCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IReadCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IReadCallback ? (IReadCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
