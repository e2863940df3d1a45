// Stands in for the health service's binder interface IBinderInterceptor (an AIDL interface of the device's health
// app, which can't be had): a plain local binder, so Stub.asInterface hands back the object itself.
package com.huawei.hihealth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IBinderInterceptor extends IInterface {
    IBinder getServiceBinder(String name) throws RemoteException;

    abstract class Stub extends Binder implements IBinderInterceptor {
        private static final String DESCRIPTOR = "com.huawei.hihealth.IBinderInterceptor";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IBinderInterceptor asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IBinderInterceptor ? (IBinderInterceptor) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
