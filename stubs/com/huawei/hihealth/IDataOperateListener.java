// Stands in for the health service's binder interface IDataOperateListener (an AIDL interface of the device's health
// app, which can't be had): a plain local binder, so Stub.asInterface hands back the object itself.
package com.huawei.hihealth;

import java.util.List;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IDataOperateListener extends IInterface {
    void onResult(int errorCode, List list) throws RemoteException;

    abstract class Stub extends Binder implements IDataOperateListener {
        private static final String DESCRIPTOR = "com.huawei.hihealth.IDataOperateListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDataOperateListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IDataOperateListener ? (IDataOperateListener) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
