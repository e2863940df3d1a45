// Stands in for the health service's binder interface ISportDataCallback (an AIDL interface of the device's health
// app, which can't be had): a plain local binder, so Stub.asInterface hands back the object itself.
package com.huawei.hihealth;

import android.os.Bundle;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISportDataCallback extends IInterface {
    void onResult(int resultCode) throws RemoteException;

    void onDataChanged(int sportState, Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements ISportDataCallback {
        private static final String DESCRIPTOR = "com.huawei.hihealth.ISportDataCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISportDataCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof ISportDataCallback ? (ISportDataCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
