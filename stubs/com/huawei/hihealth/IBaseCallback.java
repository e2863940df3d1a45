// Stands in for the health service's binder interface IBaseCallback (an AIDL interface of the device's health
// app, which can't be had): a plain local binder, so Stub.asInterface hands back the object itself.
package com.huawei.hihealth;

import java.util.Map;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IBaseCallback extends IInterface {
    void onResult(int errorCode, Map map) throws RemoteException;

    abstract class Stub extends Binder implements IBaseCallback {
        private static final String DESCRIPTOR = "com.huawei.hihealth.IBaseCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IBaseCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IBaseCallback ? (IBaseCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
