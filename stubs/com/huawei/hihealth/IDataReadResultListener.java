// Stands in for the health service's binder interface IDataReadResultListener (an AIDL interface of the device's health
// app, which can't be had): a plain local binder, so Stub.asInterface hands back the object itself.
package com.huawei.hihealth;

import java.util.List;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IDataReadResultListener extends IInterface {
    void onResult(List datas, int errorCode, int total) throws RemoteException;

    abstract class Stub extends Binder implements IDataReadResultListener {
        private static final String DESCRIPTOR = "com.huawei.hihealth.IDataReadResultListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDataReadResultListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IDataReadResultListener ? (IDataReadResultListener) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
