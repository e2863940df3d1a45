// Stands in for the health service's binder interface IHiHealthKitEx (an AIDL interface of the device's health
// app, which can't be had): a plain local binder, so Stub.asInterface hands back the object itself.
package com.huawei.hihealth;

import java.util.List;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Declares the health service's calls, each taking the caller's package name and reporting through
 * a callback or listener. Stub attaches itself under its descriptor when it is built, so
 * asInterface hands back that same object for a binder made in this process.
 */
public interface IHiHealthKitEx extends IInterface {
    void requestAuthorization(String packageName, int[] writeTypes, int[] readTypes, IBaseCallback callback) throws RemoteException;

    void getDataAuthStatusEx(String packageName, int[] readTypes, int[] writeTypes, IBaseCallback callback) throws RemoteException;

    void getDataAuthStatus(String packageName, int dataType, ICommonCallback callback) throws RemoteException;

    void execQuery(String packageName, HiHealthDataQuery query, int option, IDataReadResultListener listener) throws RemoteException;

    void execAggregateQuery(String packageName, HiHealthAggregateQuery query, int aggregateType, IDataReadResultListener listener) throws RemoteException;

    void getCount(String packageName, HiHealthDataQuery query, IDataReadResultListener listener) throws RemoteException;

    void querySleepWakeTime(String packageName, HiHealthDataQuery query, int queryType, IDataReadResultListener listener) throws RemoteException;

    void saveSample(String packageName, HiHealthKitData data, IDataOperateListener listener) throws RemoteException;

    void deleteSamples(String packageName, List datas, IDataOperateListener listener) throws RemoteException;

    void getGender(String packageName, ICommonListener listener) throws RemoteException;

    void getBirthday(String packageName, ICommonListener listener) throws RemoteException;

    void getHeight(String packageName, ICommonListener listener) throws RemoteException;

    void getWeight(String packageName, ICommonListener listener) throws RemoteException;

    void startReadingHeartRate(String packageName, IRealTimeDataCallback callback) throws RemoteException;

    void stopReadingHeartRate(String packageName, IRealTimeDataCallback callback) throws RemoteException;

    void startReadingRRI(String packageName, IRealTimeDataCallback callback) throws RemoteException;

    void stopReadingRRI(String packageName, IRealTimeDataCallback callback) throws RemoteException;

    void startReadingAtrial(String packageName, IRealTimeDataCallback callback) throws RemoteException;

    void stopReadingAtrial(String packageName, IRealTimeDataCallback callback) throws RemoteException;

    void getDeviceList(String packageName, IRealTimeDataCallback callback) throws RemoteException;

    void sendDeviceCommand(String packageName, String command, IRealTimeDataCallback callback) throws RemoteException;

    void pushMsgToWearable(String packageName, String targetId, String payload, ICommonCallback callback) throws RemoteException;

    void readFromWearable(String packageName, String nodeId, String path, IReadCallback callback) throws RemoteException;

    void registerRealTimeSportCallback(String packageName, ISportDataCallback callback) throws RemoteException;

    void unregisterRealTimeSportCallback(String packageName, ICommonCallback callback) throws RemoteException;

    void getSwitch(String packageName, String key, ICommonCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IHiHealthKitEx {
        private static final String DESCRIPTOR = "com.huawei.hihealth.IHiHealthKitEx";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IHiHealthKitEx asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // A binder that holds no local IHiHealthKitEx gives null here, unlike AIDL-generated
            // code, which wraps such a binder in a proxy that makes the calls across processes.
            return local instanceof IHiHealthKitEx ? (IHiHealthKitEx) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
