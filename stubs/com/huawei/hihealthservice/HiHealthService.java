// Stands in for the kit service of the device's health app (component com.huawei.health /
// com.huawei.hihealthservice.HiHealthService), which can't be had. A bound service whose binder hands out
// the kit interface under "KIT_EXTEND"; the kit answers from a small in-memory store: samples written are
// read, counted and deleted; authorisations asked for are granted and kept; real-time readings, sport
// data, profile values, switches, devices and wearable files come from the device side (sendReading,
// sendSportData, setProfile, setSwitch, addDevice, putFile) and are given back to the callers.
package com.huawei.hihealthservice;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.hihealth.HiHealthAggregateQuery;
import com.huawei.hihealth.HiHealthDataQuery;
import com.huawei.hihealth.HiHealthKitData;
import com.huawei.hihealth.IBaseCallback;
import com.huawei.hihealth.IBinderInterceptor;
import com.huawei.hihealth.ICommonCallback;
import com.huawei.hihealth.ICommonListener;
import com.huawei.hihealth.IDataOperateListener;
import com.huawei.hihealth.IDataReadResultListener;
import com.huawei.hihealth.IHiHealthKitEx;
import com.huawei.hihealth.IReadCallback;
import com.huawei.hihealth.IRealTimeDataCallback;
import com.huawei.hihealth.ISportDataCallback;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves an in-memory health kit to bound clients: onBind wraps the current Kit in an Interceptor,
 * whose getServiceBinder hands that Kit out only for the name "KIT_EXTEND" and gives null for any
 * other, so setKit reaches only binds made after it. Kit keeps every store under its own monitor
 * and calls each callback only after that lock is let go. Samples are copied when saved and copied
 * again when read, so callers never hold the stored objects; a read matches a sample only if its
 * whole time span lies inside the window, and a delete removes every sample with the same type,
 * start and end. Each reading kind holds one callback, which a later start replaces and a stop
 * removes, so sendReading returns false until a client has started that kind.
 */
public class HiHealthService extends Service {
    /** Start and stop results of the real-time readings. */
    public static final int REALTIME_OK = 100000;

    private Kit kit = new Kit();

    @Override
    public IBinder onBind(Intent intent) {
        return new Interceptor(kit);
    }

    public Kit getKit() {
        return kit;
    }

    public void setKit(Kit kit) {
        this.kit = kit;
    }

    /** Hands out the service's binders by name. */
    public static class Interceptor extends IBinderInterceptor.Stub {
        private final IBinder kitBinder;

        public Interceptor(IBinder kitBinder) {
            this.kitBinder = kitBinder;
        }

        @Override
        public IBinder getServiceBinder(String name) {
            return "KIT_EXTEND".equals(name) ? kitBinder : null;
        }
    }

    public static class Kit extends IHiHealthKitEx.Stub {
        private final List<HiHealthKitData> samples = new ArrayList<>();

        private final Set<Integer> readGranted = new HashSet<>();

        private final Set<Integer> writeGranted = new HashSet<>();

        private final Map<String, Object> profile = new HashMap<>();

        private final Map<String, String> switches = new HashMap<>();

        private final Map<String, IRealTimeDataCallback> readings = new HashMap<>();

        private final List<String> devices = new ArrayList<>();

        private final List<String> commands = new ArrayList<>();

        private final Map<String, String> messages = new HashMap<>();

        private final Map<String, byte[]> files = new HashMap<>();

        private ISportDataCallback sportCallback;

        // ---- device side ----

        /** A reading of kind "heartRate", "rri" or "atrial" from the device; false when nobody reads it. */
        public boolean sendReading(String kind, int code, String value) throws RemoteException {
            IRealTimeDataCallback callback;
            synchronized (this) {
                callback = readings.get(kind);
            }
            if (callback == null) {
                return false;
            }
            callback.onChange(code, value);
            return true;
        }

        public boolean sendSportData(int sportState, Bundle bundle) throws RemoteException {
            ISportDataCallback callback;
            synchronized (this) {
                callback = sportCallback;
            }
            if (callback == null) {
                return false;
            }
            callback.onDataChanged(sportState, bundle);
            return true;
        }

        public synchronized void setProfile(String key, Object value) {
            profile.put(key, value);
        }

        public synchronized void setSwitch(String key, String value) {
            switches.put(key, value);
        }

        public synchronized void addDevice(String device) {
            devices.add(device);
        }

        public synchronized void putFile(String nodeId, String path, byte[] bytes) {
            files.put(nodeId + "/" + path, bytes);
        }

        public synchronized List<String> getCommands() {
            return new ArrayList<>(commands);
        }

        public synchronized String getMessage(String targetId) {
            return messages.get(targetId);
        }

        // ---- kit interface ----

        @Override
        public void requestAuthorization(String packageName, int[] writeTypes, int[] readTypes, IBaseCallback callback) throws RemoteException {
            Map result = new HashMap();
            synchronized (this) {
                for (int type : writeTypes) {
                    writeGranted.add(type);
                }
                for (int type : readTypes) {
                    readGranted.add(type);
                }
            }
            result.put("writeTypes", writeTypes);
            result.put("readTypes", readTypes);
            callback.onResult(0, result);
        }

        @Override
        public void getDataAuthStatusEx(String packageName, int[] readTypes, int[] writeTypes, IBaseCallback callback) throws RemoteException {
            Map result = new HashMap();
            synchronized (this) {
                result.put("readTypes", granted(readTypes, readGranted));
                result.put("writeTypes", granted(writeTypes, writeGranted));
            }
            callback.onResult(0, result);
        }

        private static int[] granted(int[] types, Set<Integer> grantedTypes) {
            List<Integer> found = new ArrayList<>();
            if (types != null) {
                for (int type : types) {
                    if (grantedTypes.contains(type)) {
                        found.add(type);
                    }
                }
            }
            int[] result = new int[found.size()];
            for (int i = 0; i < result.length; i++) {
                result[i] = found.get(i);
            }
            return result;
        }

        @Override
        public void getDataAuthStatus(String packageName, int dataType, ICommonCallback callback) throws RemoteException {
            boolean granted;
            synchronized (this) {
                granted = readGranted.contains(dataType) || writeGranted.contains(dataType);
            }
            callback.onResult(0, String.valueOf(granted));
        }

        @Override
        public void execQuery(String packageName, HiHealthDataQuery query, int option, IDataReadResultListener listener) throws RemoteException {
            // A read answers with the queried type as its code and ends with total 1.
            listener.onResult(find(query.a(), query.b(), query.c()), query.a(), 1);
        }

        @Override
        public void execAggregateQuery(String packageName, HiHealthAggregateQuery query, int aggregateType, IDataReadResultListener listener) throws RemoteException {
            listener.onResult(find(query.a(), Long.MIN_VALUE, Long.MAX_VALUE), query.a(), 1);
        }

        @Override
        public void getCount(String packageName, HiHealthDataQuery query, IDataReadResultListener listener) throws RemoteException {
            List counts = new ArrayList();
            counts.add(find(query.a(), query.b(), query.c()).size());
            listener.onResult(counts, 0, 1);
        }

        @Override
        public void querySleepWakeTime(String packageName, HiHealthDataQuery query, int queryType, IDataReadResultListener listener) throws RemoteException {
            listener.onResult(find(queryType, query.b(), query.c()), 0, 1);
        }

        /** Copies of the stored samples of type within [start, end], as a parcel would hand them over. */
        private synchronized List find(int type, long start, long end) {
            List found = new ArrayList();
            for (HiHealthKitData sample : samples) {
                if (sample.a() == type && sample.b() >= start && sample.c() <= end) {
                    found.add(copy(sample));
                }
            }
            return found;
        }

        private static HiHealthKitData copy(HiHealthKitData sample) {
            HiHealthKitData copy = new HiHealthKitData();
            copy.a(sample.a());
            copy.b(sample.b());
            copy.a(sample.c());
            copy.b(sample.f());
            copy.a(new HashMap(sample.d()));
            return copy;
        }

        @Override
        public void saveSample(String packageName, HiHealthKitData data, IDataOperateListener listener) throws RemoteException {
            HiHealthKitData stored = copy(data);
            synchronized (this) {
                samples.add(stored);
            }
            listener.onResult(0, Collections.singletonList(copy(stored)));
        }

        @Override
        public void deleteSamples(String packageName, List datas, IDataOperateListener listener) throws RemoteException {
            List removed = new ArrayList();
            synchronized (this) {
                for (Object item : datas) {
                    HiHealthKitData target = (HiHealthKitData) item;
                    Iterator<HiHealthKitData> iterator = samples.iterator();
                    while (iterator.hasNext()) {
                        HiHealthKitData sample = iterator.next();
                        if (sample.a() == target.a() && sample.b() == target.b() && sample.c() == target.c()) {
                            iterator.remove();
                            removed.add(sample);
                        }
                    }
                }
            }
            listener.onResult(0, removed);
        }

        private void profileValue(String key, ICommonListener listener) throws RemoteException {
            Object value;
            synchronized (this) {
                value = profile.get(key);
            }
            if (value == null) {
                listener.onFailure(1, null);
            } else {
                listener.onSuccess(0, Collections.singletonList(value));
            }
        }

        @Override
        public void getGender(String packageName, ICommonListener listener) throws RemoteException {
            profileValue("gender", listener);
        }

        @Override
        public void getBirthday(String packageName, ICommonListener listener) throws RemoteException {
            profileValue("birthday", listener);
        }

        @Override
        public void getHeight(String packageName, ICommonListener listener) throws RemoteException {
            profileValue("height", listener);
        }

        @Override
        public void getWeight(String packageName, ICommonListener listener) throws RemoteException {
            profileValue("weight", listener);
        }

        private void startReading(String kind, IRealTimeDataCallback callback) throws RemoteException {
            synchronized (this) {
                readings.put(kind, callback);
            }
            callback.onResult(REALTIME_OK);
        }

        private void stopReading(String kind, IRealTimeDataCallback callback) throws RemoteException {
            synchronized (this) {
                readings.remove(kind);
            }
            callback.onResult(REALTIME_OK);
        }

        @Override
        public void startReadingHeartRate(String packageName, IRealTimeDataCallback callback) throws RemoteException {
            startReading("heartRate", callback);
        }

        @Override
        public void stopReadingHeartRate(String packageName, IRealTimeDataCallback callback) throws RemoteException {
            stopReading("heartRate", callback);
        }

        @Override
        public void startReadingRRI(String packageName, IRealTimeDataCallback callback) throws RemoteException {
            startReading("rri", callback);
        }

        @Override
        public void stopReadingRRI(String packageName, IRealTimeDataCallback callback) throws RemoteException {
            stopReading("rri", callback);
        }

        @Override
        public void startReadingAtrial(String packageName, IRealTimeDataCallback callback) throws RemoteException {
            startReading("atrial", callback);
        }

        @Override
        public void stopReadingAtrial(String packageName, IRealTimeDataCallback callback) throws RemoteException {
            stopReading("atrial", callback);
        }

        @Override
        public void getDeviceList(String packageName, IRealTimeDataCallback callback) throws RemoteException {
            String list;
            synchronized (this) {
                list = new JSONArray(devices).toString();
            }
            callback.onResult(0);
            callback.onChange(0, list);
        }

        @Override
        public void sendDeviceCommand(String packageName, String command, IRealTimeDataCallback callback) throws RemoteException {
            synchronized (this) {
                commands.add(command);
            }
            callback.onResult(0);
        }

        @Override
        public void pushMsgToWearable(String packageName, String targetId, String payload, ICommonCallback callback) throws RemoteException {
            synchronized (this) {
                messages.put(targetId, payload);
            }
            callback.onResult(0, "success");
        }

        @Override
        public void readFromWearable(String packageName, String nodeId, String path, IReadCallback callback) throws RemoteException {
            byte[] bytes;
            synchronized (this) {
                bytes = files.get(nodeId + "/" + path);
            }
            if (bytes == null) {
                callback.onResult(1, "no such file", null);
            } else {
                callback.onResult(0, "success", bytes);
            }
        }

        @Override
        public void registerRealTimeSportCallback(String packageName, ISportDataCallback callback) throws RemoteException {
            synchronized (this) {
                sportCallback = callback;
            }
            callback.onResult(0);
        }

        @Override
        public void unregisterRealTimeSportCallback(String packageName, ICommonCallback callback) throws RemoteException {
            synchronized (this) {
                sportCallback = null;
            }
            callback.onResult(0, "success");
        }

        @Override
        public void getSwitch(String packageName, String key, ICommonCallback callback) throws RemoteException {
            String value;
            synchronized (this) {
                value = switches.get(key);
            }
            if (value == null) {
                callback.onResult(1, null);
            } else {
                callback.onResult(0, value);
            }
        }
    }
}
