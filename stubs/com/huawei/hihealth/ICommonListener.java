// Stands in for the health service's binder interface ICommonListener (an AIDL interface of the device's health
// app, which can't be had): a plain local binder, so Stub.asInterface hands back the object itself.
package com.huawei.hihealth;

import java.util.List;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICommonListener extends IInterface {
    void onSuccess(int errorCode, List list) throws RemoteException;

    void onFailure(int errorCode, List list) throws RemoteException;

    abstract class Stub extends Binder implements ICommonListener {
        private static final String DESCRIPTOR = "com.huawei.hihealth.ICommonListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICommonListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof ICommonListener ? (ICommonListener) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
