// Stands in for the health service's binder interface ICommonCallback (an AIDL interface of the device's health
// app, which can't be had): a plain local binder, so Stub.asInterface hands back the object itself.
package com.huawei.hihealth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICommonCallback extends IInterface {
    void onResult(int resultCode, String message) throws RemoteException;

    abstract class Stub extends Binder implements ICommonCallback {
        private static final String DESCRIPTOR = "com.huawei.hihealth.ICommonCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICommonCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof ICommonCallback ? (ICommonCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
