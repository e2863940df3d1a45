/*
 * Acts as the client for a bound health service. A lazily created singleton binds the service, and
 * each service call is queued on one background thread. That thread first makes sure the binding
 * exists, then calls the remote interface and reports through the caller's callback.
 * ensureServiceBound and onServiceConnected meet on connectionLock: the first waits up to five
 * seconds for the second to store the remote interface, and onServiceDisconnected clears it so the
 * next call binds again. Query results arrive as HiHealthKitData lists and are turned into point
 * or set objects by data shape, with device info carried across; convertToKitData does the
 * reverse. getInstance must get a non-null context before any binding can happen.
 */
package com.huawei.hihealth;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hihealthkit.data.c;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 健康通讯业务类
 *
 */
public class HiHealthKitExtendApi implements ServiceConnection {
    /**
     * Held for all of ensureServiceBound, so only one thread binds and waits at a time; a second
     * caller blocks until the first is done and then finds the api it obtained.
     */
    private static final Object bindLock = new Object();

    /**
     * Monitor that ensureServiceBound waits on and onServiceConnected notifies; api is both
     * checked and set under it, so a connection that lands before the wait begins is not missed.
     */
    private static final Object connectionLock = new Object();

    /**
     * Holds the first non-null context given to getInstance; binding, remote calls and the package
     * manager lookup all read it, and binding is skipped while it is null.
     */
    static volatile com.huawei.hihealthkit.context.a appContext;

    /**
     * onServiceDisconnected counts this down when latchArmed is true, so a thread awaiting it
     * wakes if the service drops.
     */
    CountDownLatch latch;

    private volatile boolean latchArmed = false;

    /**
     * Remote interface stored by onServiceConnected; it is null before the first connection and
     * again after a disconnect, and queued tasks check it after ensureServiceBound to decide
     * whether to report code 1.
     */
    IHiHealthKitEx api;

    /**
     * A single worker thread, so queued calls run strictly in submission order and one task stuck
     * in ensureServiceBound (up to five seconds) delays every call queued after it.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Queues a first bind as soon as the singleton exists, so the connection is often ready before
     * the first call; if appContext is still null then, the task returns at once and a later call
     * binds instead.
     */
    private HiHealthKitExtendApi() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ensureServiceBound();
            }
        });
    }

    /**
     * 创建单例对象
     *
     * @param context 应用上下文
     * @return HiHealthKitExtendApi
     */
    public static synchronized HiHealthKitExtendApi getInstance(com.huawei.hihealthkit.context.a context) {
        // Later contexts are ignored once one is stored. The context is assigned before INSTANCE
        // is touched, so the bind task queued by the constructor already sees it.
        if (appContext == null && context != null) {
            appContext = context;
        }
        return InstanceHolder.INSTANCE;
    }

    /**
     * The JVM initialises this holder on the first getInstance call, which is when the single
     * instance is created.
     */
    static class InstanceHolder {
        public static final HiHealthKitExtendApi INSTANCE = new HiHealthKitExtendApi();
    }

    /**
     * 请求权限接口
     *
     * @param write    写权限
     * @param rw       读权限
     * @param callback 回调函数
     */
    public void requestAuthorization(final int[] write, final int[] rw, final com.huawei.hihealthkit.auth.b callback) {
        // Both arrays are deduplicated before queuing, and null becomes an empty array, so the
        // remote side gets each type once; for example {3, 1, 3} is sent as {3, 1}.
        final int[] requestDataTypes = deduplicate(write);
        final int[] responseDataTypes = deduplicate(rw);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ensureServiceBound();
                if (api == null) {
                    callback.onResult(1, "requestAuthorization mApiAidl is null");
                    Log.w("HiHealthKitExtend", "requestAuthorization mApiAidl is null");
                } else {
                    try {
                        // The stub's onResult runs on the binder thread that delivers the answer,
                        // not on the executor; only errorCode 0 with a non-null map counts as
                        // success, anything else is reported as 4.
                        api.requestAuthorization(appContext.a(), requestDataTypes, responseDataTypes, new IBaseCallback.Stub() {
                            @Override
                            public void onResult(int errorCode, Map map) throws RemoteException {
                                if (errorCode == 0 && map != null) {
                                    callback.onResult(0, "success");
                                } else {
                                    callback.onResult(4, "remote fail");
                                }
                            }
                        });
                        Log.i("HiHealthKitExtend", "requestAuthorization end");
                    } catch (RemoteException e) {
                        Log.e("HiHealthKitExtend", "requestAuthorization RemoteException");
                        callback.onResult(4, "requestAuthorization fail");
                    } catch (Exception e) {
                        Log.e("HiHealthKitExtend", "requestAuthorization Exception");
                        callback.onResult(4, "requestAuthorization fail");
                    }
                }
            }
        });
    }

    /**
     * 获取授权状态
     *
     * @param r        查询的数据类型
     * @param rw       查询的数据类型
     * @param callback 回调函数
     */
    public void getDataAuthStatusEx(final int[] r, final int[] rw, final com.huawei.hihealthkit.auth.c callback) {
        // Unlike requestAuthorization, r and rw are passed to the remote call as given, without
        // deduplication.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ensureServiceBound();
                if (api == null) {
                    callback.onResult(1, "getDataAuthStatusEx mApiAidl is null", null, null);
                    Log.w("HiHealthKitExtend", "getDataAuthStatusEx mApiAidl is null");
                } else {
                    try {
                        api.getDataAuthStatusEx(appContext.a(), r, rw, new IBaseCallback.Stub() {
                            @Override
                            public void onResult(int errorCode, Map map) throws RemoteException {
                                int[] noAuthType = null;
                                if (errorCode == 0 && map != null) {
                                    // The callback's first array is the value stored under
                                    // "writeTypes" and its second the value under "readTypes";
                                    // each is null when its key is missing or does not hold an
                                    // int[].
                                    int[] dataQueryReadTypes = map.get("writeTypes") instanceof int[] ? (int[]) map.get("writeTypes") : null;
                                    int[] dataQueryWriteTypes = map.get("readTypes") instanceof int[] ? (int[]) map.get("readTypes") : noAuthType;
                                    callback.onResult(0, "success", dataQueryReadTypes, dataQueryWriteTypes);
                                } else {
                                    callback.onResult(4, "fail", null, null);
                                }
                            }
                        });
                        Log.i("HiHealthKitExtend", "getDataAuthStatusEx end");
                    } catch (RemoteException e) {
                        Log.e("HiHealthKitExtend", "getDataAuthStatusEx RemoteException");
                        callback.onResult(4, "fail", null, null);
                    } catch (Exception e) {
                        Log.e("HiHealthKitExtend", "getDataAuthStatusEx Exception");
                        callback.onResult(4, "fail", null, null);
                    }
                }
            }
        });
    }

    /**
     *
     * 数据读取接口
     *
     * @param query    查询条件
     * @param rw       查询参数
     * @param callback 结果回调接口
     */
    public void execQuery(final HiHealthDataQuery query, final int rw, final com.huawei.hihealth.listener.a callback) {
        // A failing remote call is logged and reported to the callback with code 4.
        // When the service is missing, the callback gets code 1.
        Log.i("HiHealthKitExtend", "enter execQuery");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ensureServiceBound();
                if (api == null) {
                    notifyCallback(callback, 1, "execQuery mApiAidl is null");
                    Log.w("HiHealthKitExtend", "execQuery mApiAidl is null");
                } else {
                    try {
                        api.execQuery(appContext.a(), query, rw, new IDataReadResultListener.Stub() {
                            // Set once a data list has been delivered, so a later null-data call
                            // on this listener does not send a second, error callback.
                            boolean isResultSent;

                            @Override
                            public void onResult(List datas, int errorCode, int total) {
                                Log.i("HiHealthKitExtend", "enter KitAPI execQuery onSuccess");
                                // A non-null list is reported with code 0 even when errorCode is
                                // not 0; errorCode then only decides whether applyDataType runs.
                                if (datas != null) {
                                    Log.i("HiHealthKitExtend", "datas size =" + datas.size() + ", error code = " + errorCode);
                                    List<com.huawei.hihealthkit.data.a> stdDatas = new ArrayList(10);
                                    // query.a() is passed as kitDataType, which picks the
                                    // conversion in dispatchQueryResult.
                                    dispatchQueryResult(errorCode, query.a(), datas, stdDatas);
                                    isResultSent = true;
                                    callback.onResult(0, stdDatas);
                                } else if (!isResultSent) {
                                    Log.i("HiHealthKitExtend", "datas == null");
                                    // Without data the callback code comes from mapErrorCode: an
                                    // errorCode equal to query.a() gives 0, 1001 stays 1001, and
                                    // for example 7 becomes 4; the value is null in each case.
                                    notifyCallback(callback, mapErrorCode(errorCode, query.a()), null);
                                }
                            }
                        });
                    } catch (RemoteException e) {
                        Log.e("HiHealthKitExtend", "exec query RemoteException");
                        notifyCallback(callback, 4, null);
                    } catch (Exception e) {
                        Log.e("HiHealthKitExtend", "exec query Exception");
                        notifyCallback(callback, 4, null);
                    }
                }
            }
        });
    }

    /**
     * 数据聚合读取接口
     *
     * @param query         查询条件
     * @param aggregateType 查询参数
     * @param callback      结果回调接口
     */
    public void execAggregateQuery(final HiHealthAggregateQuery query, final int aggregateType, final com.huawei.hihealth.listener.a callback) {
        Log.i("HiHealthKitExtend", "enter execQuery");
        // Follows the same path as execQuery but calls the remote aggregate query with
        // aggregateType; results go through the same conversion, the same once-only guard and the
        // same error mapping.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ensureServiceBound();
                if (api == null) {
                    notifyCallback(callback, 1, "execQuery mApiAidl is null");
                    Log.w("HiHealthKitExtend", "execQuery mApiAidl is null");
                } else {
                    try {
                        // As in execQuery, a RemoteException or any other exception thrown while
                        // making the call gives the callback code 4 and a null value.
                        api.execAggregateQuery(appContext.a(), query, aggregateType, new IDataReadResultListener.Stub() {
                            boolean isResultSent;

                            @Override
                            public void onResult(List datas, int errorCode, int total) {
                                Log.i("HiHealthKitExtend", "execQuery execAggregateQuery onSuccess");
                                if (datas != null) {
                                    Log.i("HiHealthKitExtend", "execQuery, datas size =" + datas.size() + ", error code = " + errorCode);
                                    List<com.huawei.hihealthkit.data.a> stdDatas = new ArrayList(10);
                                    dispatchQueryResult(errorCode, query.a(), datas, stdDatas);
                                    isResultSent = true;
                                    callback.onResult(0, stdDatas);
                                } else if (!isResultSent) {
                                    Log.i("HiHealthKitExtend", "execQuery, datas == null");
                                    notifyCallback(callback, mapErrorCode(errorCode, query.a()), null);
                                }
                            }
                        });
                    } catch (RemoteException e) {
                        Log.e("HiHealthKitExtend", "execQuery, RemoteException");
                        notifyCallback(callback, 4, null);
                    } catch (Exception e) {
                        Log.e("HiHealthKitExtend", "execQuery, Exception");
                        notifyCallback(callback, 4, null);
                    }
                }
            }
        });
    }

    // The calls below each queue their numbered task on the executor.
    public void querySleepWakeTime(HiHealthDataQuery query, int queryType, com.huawei.hihealth.listener.a callback) {
        // The task gets this instance and the arguments through its fields, then runs on the
        // shared executor after every call queued before it.
        QuerySleepWakeTimeTask task = new QuerySleepWakeTimeTask();
        task.api = this;
        task.query = query;
        task.queryType = queryType;
        task.callback = callback;
        executor.execute(task);
    }

    public void getCount(HiHealthDataQuery query, com.huawei.hihealth.listener.a callback) {
        GetCountTask task = new GetCountTask();
        task.api = this;
        task.query = query;
        task.callback = callback;
        executor.execute(task);
    }

    public void saveSample(com.huawei.hihealthkit.data.a healthData, com.huawei.hihealth.listener.a callback) {
        SaveSampleTask task = new SaveSampleTask();
        task.api = this;
        task.healthData = healthData;
        task.callback = callback;
        executor.execute(task);
    }

    public void deleteSamples(List samples, com.huawei.hihealth.listener.a callback) {
        DeleteSamplesTask task = new DeleteSamplesTask();
        task.api = this;
        task.samples = samples;
        task.callback = callback;
        executor.execute(task);
    }

    public void startReadingHeartRate(com.huawei.hihealthkit.data.store.b callback) {
        StartReadingHeartRateTask task = new StartReadingHeartRateTask();
        task.api = this;
        task.callback = callback;
        executor.execute(task);
    }

    public void getGender(com.huawei.hihealth.listener.a callback) {
        GetGenderTask task = new GetGenderTask();
        task.api = this;
        task.callback = callback;
        executor.execute(task);
    }

    public void stopReadingHeartRate(com.huawei.hihealthkit.data.store.b callback) {
        StopReadingHeartRateTask task = new StopReadingHeartRateTask();
        task.api = this;
        task.callback = callback;
        executor.execute(task);
    }

    public void startReadingRri(com.huawei.hihealthkit.data.store.b callback) {
        StartReadingRriTask task = new StartReadingRriTask();
        task.api = this;
        task.callback = callback;
        executor.execute(task);
    }

    public void stopReadingRri(com.huawei.hihealthkit.data.store.b callback) {
        StopReadingRriTask task = new StopReadingRriTask();
        task.api = this;
        task.callback = callback;
        executor.execute(task);
    }

    public void getDeviceList(com.huawei.hihealth.listener.a callback) {
        GetDeviceListTask task = new GetDeviceListTask();
        task.api = this;
        task.callback = callback;
        executor.execute(task);
    }

    public void sendDeviceCommand(String command, com.huawei.hihealth.listener.a callback) {
        SendDeviceCommandTask task = new SendDeviceCommandTask();
        task.api = this;
        task.command = command;
        task.callback = callback;
        executor.execute(task);
    }

    public void startReadingAtrial(com.huawei.hihealth.listener.a callback) {
        StartReadingAtrialTask task = new StartReadingAtrialTask();
        task.api = this;
        task.callback = callback;
        executor.execute(task);
    }

    public void stopReadingAtrial(com.huawei.hihealth.listener.a callback) {
        StopReadingAtrialTask task = new StopReadingAtrialTask();
        task.api = this;
        task.callback = callback;
        executor.execute(task);
    }

    public void pushMsgToWearable(String targetId, String payload, com.huawei.hihealth.listener.a callback) {
        PushMsgToWearableTask task = new PushMsgToWearableTask();
        task.api = this;
        task.targetId = targetId;
        task.payload = payload;
        task.callback = callback;
        executor.execute(task);
    }

    /**
     * outputStream is handed to the task as it is; this method neither writes to it nor closes it.
     */
    public void readFromWearable(String path, String nodeId, OutputStream outputStream, com.huawei.hihealth.listener.a callback) {
        ReadFromWearableTask task = new ReadFromWearableTask();
        task.api = this;
        task.path = path;
        task.nodeId = nodeId;
        task.outputStream = outputStream;
        task.callback = callback;
        executor.execute(task);
    }

    public void startRealTimeSportData(com.huawei.hihealthkit.data.store.c callback) {
        StartRealTimeSportDataTask task = new StartRealTimeSportDataTask();
        task.api = this;
        task.callback = callback;
        executor.execute(task);
    }

    public void stopRealTimeSportData(com.huawei.hihealthkit.data.store.c callback) {
        StopRealTimeSportDataTask task = new StopRealTimeSportDataTask();
        task.api = this;
        task.callback = callback;
        executor.execute(task);
    }

    public void getSwitch(String key, com.huawei.hihealth.listener.a callback) {
        GetSwitchTask task = new GetSwitchTask();
        task.api = this;
        task.key = key;
        task.callback = callback;
        executor.execute(task);
    }

    public void getDataAuthStatus(int dataType, com.huawei.hihealthkit.auth.b callback) {
        GetDataAuthStatusTask task = new GetDataAuthStatusTask();
        task.api = this;
        task.dataType = dataType;
        task.callback = callback;
        executor.execute(task);
    }

    public void getBirthday(com.huawei.hihealth.listener.a callback) {
        GetBirthdayTask task = new GetBirthdayTask();
        task.api = this;
        task.callback = callback;
        executor.execute(task);
    }

    public void getHeight(com.huawei.hihealth.listener.a callback) {
        GetHeightTask task = new GetHeightTask();
        task.api = this;
        task.callback = callback;
        executor.execute(task);
    }

    public void getWeight(com.huawei.hihealth.listener.a callback) {
        GetWeightTask task = new GetWeightTask();
        task.api = this;
        task.callback = callback;
        executor.execute(task);
    }

    /**
     * 把原始数据转换成方便使用的数据
     *
     * @param errorCode      Api错误码
     * @param kitDataType    原始数据类型
     * @param kitData        原始数据数组
     * @param convertedDatas 转换后数据
     */
    private void dispatchQueryResult(int errorCode, int kitDataType, List kitData, List<com.huawei.hihealthkit.data.a> convertedDatas) {
        // The shape found for kitDataType picks the conversion: POINT items become point objects,
        // SET, SESSION and SEQUENCE items become set objects, and any other shape adds nothing,
        // leaving convertedDatas empty.
        com.huawei.hihealthkit.data.type.b.a dataShape = com.huawei.hihealthkit.data.type.b.a(kitDataType);
        switch (dataShape) {
            case POINT:
                handlePointData(kitData, convertedDatas, kitDataType);
                break;
            case SET:
            case SESSION:
            case SEQUENCE:
                handleSetData(kitData, convertedDatas);
                break;
            default:
                break;
        }

        // Only when errorCode equals kitDataType does every converted item get that value through
        // applyDataType; otherwise the items keep what their constructors set.
        if (errorCode == kitDataType) {
            applyDataType(convertedDatas, errorCode);
        }
    }

    /**
     * 设置数据类型
     *
     * @param datas    数据数组
     * @param dataType 数据类型
     */
    private void applyDataType(List<com.huawei.hihealthkit.data.a> datas, int dataType) {
        // Changes the items in place with no copying; an empty list is left as it is.
        Iterator iterator = datas.iterator();
        while (iterator.hasNext()) {
            com.huawei.hihealthkit.data.a healthData = (com.huawei.hihealthkit.data.a) iterator.next();
            healthData.a(dataType);
        }
        return;
    }

    /**
     * 设置数据来源设备信息
     *
     * @param kitDatas   原始数据
     * @param healthData 设置后数据
     */
    private void attachDeviceInfo(HiHealthKitData kitDatas, com.huawei.hihealthkit.data.a healthData) {
        // Device info is attached only when "device_uniquecode" is non-empty; name and model are
        // then copied even if null or empty. writeDeviceInfo writes these same three keys back.
        String deviceUniqueID = kitDatas.a("device_uniquecode");
        if (TextUtils.isEmpty(deviceUniqueID)) {
            return;
        }
        String deviceName = kitDatas.a("device_name");
        String deviceModel = kitDatas.a("device_model");
        healthData.a(new com.huawei.hihealth.device.a(deviceUniqueID, deviceName, deviceModel));
        return;
    }

    /**
     * 把原始PointData转换成方便使用的PointData
     *
     * @param kitData    原始数据数组
     * @param healthData 转换后数据数组
     * @param type       原始数据类型
     */
    private void handlePointData(List kitData, List<com.huawei.hihealthkit.data.a> healthData, int type) {
        // A null list is only logged, and healthData is left unchanged.
        if (kitData != null) {
            Log.i("HiHealthKitExtend", "handlePointData size = " + kitData.size());
            Iterator iterator = kitData.iterator();
            while (iterator.hasNext()) {
                HiHealthKitData kitItem = (HiHealthKitData) iterator.next();
                // For kitDataType 2104 the fourth argument comes from f(), for every other type
                // from e(); the last argument is 0 in both cases.
                com.huawei.hihealthkit.data.b pointData = new com.huawei.hihealthkit.data.b(kitItem.a(), kitItem.b(), kitItem.c(), type == 2104 ? kitItem.f() : kitItem.e(), 0);
                attachDeviceInfo(kitItem, pointData);
                healthData.add(pointData);
            }
        } else {
            Log.i("HiHealthKitExtend", "point data null");
        }
        return;
    }

    /**
     * 把原始SetData转换成方便使用的SetData
     *
     * @param kitData    原始数据数组
     * @param healthData 转换后数据数组
     */
    void handleSetData(List kitData, List<com.huawei.hihealthkit.data.a> healthData) {
        // Unlike handlePointData, a null list adds nothing and logs nothing; every item becomes a
        // set object no matter which of SET, SESSION or SEQUENCE was chosen.
        if (kitData != null) {
            Log.i("HiHealthKitExtend", "handleSetData size = " + kitData.size());
            Iterator iterator = kitData.iterator();
            while (iterator.hasNext()) {
                HiHealthKitData kitItem = (HiHealthKitData) iterator.next();
                c setData = new c(kitItem.a(), kitItem.d(), kitItem.b(), kitItem.c());
                attachDeviceInfo(kitItem, setData);
                healthData.add(setData);
            }
        }
        return;
    }

    /**
     * Gathers a sequence result delivered over several onResult calls, then writes the joined
     * detail text to the caller's stream and reports one set object built from the first item.
     * allData is never cleared, so one instance serves only one query.
     */
    class SequenceDataProxy extends IDataReadResultListener.Stub {
        private com.huawei.hihealth.listener.a callback;

        private OutputStream outputStream;

        final List<HiHealthKitData> allData = new ArrayList(10);

        SequenceDataProxy(OutputStream outputStream, com.huawei.hihealth.listener.a callback) {
            this.outputStream = outputStream;
            this.callback = callback;
        }

        @Override
        public void onResult(List datas, int errorCode, int total) {
            Log.i("HiHealthKitExtend", "enter KitAPI execQuery ecgData onSuccess");
            // A non-zero errorCode ends the query at once: mapErrorCode(errorCode, 0) keeps 1,
            // 1001 and 1002 and turns every other value into 4, and chunks already gathered are
            // not reported.
            if (errorCode != 0) {
                Log.i("HiHealthKitExtend", "allData is Empty");
                notifyCallback(callback, mapErrorCode(errorCode, 0), null);
                return;
            }

            // True only for the chunk whose total is 1; earlier chunks are just stored, and
            // nothing reaches the callback until the last one.
            if (packageDivideData(datas, total)) {
                if (!allData.isEmpty()) {
                    Log.i("HiHealthKitExtend", "data size =" + allData.size() + ", error code = " + errorCode);
                    // Details are joined and written before handleMetaData builds its map without
                    // "detail_data"; on a length mismatch or write failure the caller gets 4 with
                    // a null value.
                    if (handleSequenceDetails()) {
                        this.callback.onResult(0, handleMetaData());
                    } else {
                        Log.e("HiHealthKitExtend", "sequenceDetail unmatched size");
                        this.callback.onResult(4, null);
                    }
                } else {
                    Log.i("HiHealthKitExtend", "allData is Empty");
                    // This branch is reached only with errorCode 0, so mapErrorCode(0, 0) returns
                    // 0 and the caller gets code 0 with a null value.
                    notifyCallback(callback, mapErrorCode(errorCode, 0), null);
                }
            }
            return;
        }

        /**
         * 把API返回的元数据转换成用户使用的SetData类型
         *
         * @return 封装成list的单条SetData数据
         */
        private List handleMetaData() {
            // Only the first collected item is used; its map minus "detail_data" becomes the set's
            // values, in the same argument order as handleSetData, so the long detail text goes to
            // the stream and not into the callback.
            List metaData = new ArrayList(1);
            HiHealthKitData firstData = allData.get(0);
            Map metamap = firstData.d();
            metamap.remove("detail_data");
            c setData = new c(firstData.a(), metamap, firstData.b(), firstData.c());
            attachDeviceInfo(firstData, setData);
            metaData.add(setData);
            return metaData;
        }

        /**
         * 拼接details数据并写入输出流
         *
         * @return false=拼接后的数据长度和size不一致，或写入输出流失败
         */
        private boolean handleSequenceDetails() {
            // Joins "detail_data" from every collected item in arrival order; items without the
            // key add nothing.
            StringBuilder detailBuilder = new StringBuilder();
            Iterator iterator = allData.iterator();
            while (iterator.hasNext()) {
                HiHealthKitData kitItem = (HiHealthKitData) iterator.next();
                Map valueMap = kitItem.d();
                if (valueMap.containsKey("detail_data")) {
                    detailBuilder.append((String) valueMap.get("detail_data"));
                }
            }

            int detailLength = detailBuilder.length();
            // The joined length must equal the first item's "size" value; for example chunks of
            // 400 and 112 characters match a size of 512. On a mismatch nothing is written and
            // false is returned.
            if (detailLength != allData.get(0).b("size")) {
                return false;
            }

            // The stream is closed in finally, so the caller must not write to it afterwards. An
            // IOException is logged, and the method returns false.
            try {
                TextStreamWriter.write(detailBuilder.toString(), outputStream);
            } catch (IOException e) {
                Log.i("HiHealthKitExtend", "enter query ecgData IOException");
                return false;
            } finally {
                closeStream(outputStream);
            }
            return true;
        }

        /**
         * A null stream is ignored, and a failure to close is only logged.
         */
        private void closeStream(Closeable streams) {
            if (streams != null) {
                try {
                    streams.close();
                } catch (IOException e) {
                    Log.e("HiHealthKitExtend", e.getMessage());
                }

            }
        }

        /**
         * A null or empty chunk adds nothing but still ends collection when endFlag is 1.
         */
        private boolean packageDivideData(List datas, int endFlag) {
            if (datas != null && !datas.isEmpty()) {
                allData.addAll(datas);
            }
            return endFlag == 1;
        }
    }

    void releaseLatch(CountDownLatch countDownLatch) {
        // Counts down until zero, so every thread awaiting the latch wakes whatever count it
        // started from; a latch already at zero is left alone.
        while (countDownLatch.getCount() > 0L) {
            countDownLatch.countDown();
        }

    }

    /**
     * 把健康数据转换成HiHealthKitData
     *
     * @param healthDatas 健康数据数组
     * @return HiHealthKitData数组
     */
    List<HiHealthKitData> convertToKitData(List<com.huawei.hihealthkit.data.a> healthDatas) {
        // Items that are neither set nor point objects are skipped, so the result can be shorter
        // than the input; the log line shows both sizes.
        List<HiHealthKitData> kitDatas = new ArrayList();
        Iterator iterator = healthDatas.iterator();
        while (iterator.hasNext()) {
            com.huawei.hihealthkit.data.a healthData = (com.huawei.hihealthkit.data.a) iterator.next();
            HiHealthKitData kitData = new HiHealthKitData();
            if (healthData instanceof c) {
                convertSetData((c) healthData, kitData);
                kitDatas.add(kitData);
            }

            if (healthData instanceof com.huawei.hihealthkit.data.b) {
                convertPointData((com.huawei.hihealthkit.data.b) healthData, kitData);
                kitDatas.add(kitData);
            }
        }
        Log.i("HiHealthKitExtend", "origin data length = " + healthDatas.size() + " after convert length = " + kitDatas.size());
        return kitDatas;
    }

    /**
     * 把SetData写入HiHealthKitData
     *
     * @param setData 源数据
     * @param data    目标数据
     */
    void convertSetData(c setData, HiHealthKitData data) {
        // If either argument is null the method only logs, and nothing is copied.
        if (setData != null && data != null) {
            data.a(setData.a());
            data.b(setData.b());
            data.a(setData.c());
            data.a(setData.e());
            writeDeviceInfo(setData, data);
        } else {
            Log.e("HiHealthKitExtend", "convertToSet input null");
        }
        return;
    }

    /**
     * 把PointData写入HiHealthKitData
     *
     * @param pointData 源数据
     * @param data      目标数据
     */
    void convertPointData(com.huawei.hihealthkit.data.b pointData, HiHealthKitData data) {
        if (pointData != null && data != null) {
            data.a(pointData.a());
            data.b(pointData.b());
            data.a(pointData.c());
            // Unlike convertSetData, the fourth value goes through data.b(...) here and not
            // data.a(...).
            data.b(pointData.e());
            writeDeviceInfo(pointData, data);
            return;
        }
        Log.e("HiHealthKitExtend", "convertToPoint fail input null");
        return;
    }

    /**
     * Writes code, name and model under the keys attachDeviceInfo reads, so device info survives a
     * round trip; items without device info get none of the keys.
     */
    private void writeDeviceInfo(com.huawei.hihealthkit.data.a healthData, HiHealthKitData data) {
        if (healthData == null) {
            return;
        }
        if (data == null) {
            return;
        }
        com.huawei.hihealth.device.a deviceInfo = healthData.d();
        if (deviceInfo != null) {
            data.a("device_uniquecode", deviceInfo.a());
            data.a("device_name", deviceInfo.b());
            data.a("device_model", deviceInfo.c());
        }
        return;
    }

    /**
     *
     * 数组去重函数
     *
     * @param ints int类型数组
     * @return 去重后的数组
     */
    private int[] deduplicate(int[] ints) {
        // Keeps the first occurrence of each value in its original order, so {5, 2, 5, 9, 2} gives
        // {5, 2, 9}; null or empty input gives a new empty array. The contains check makes the
        // work grow with the square of the length.
        if (ints != null && ints.length != 0) {
            List uniqueList = new ArrayList(10);
            int[] source = ints;
            int size = ints.length;

            for (int index = 0; index < size; ++index) {
                int value = source[index];
                if (!uniqueList.contains(value)) {
                    uniqueList.add(Integer.valueOf(value));
                }
            }

            // Reassigning the parameter leaves the caller's array untouched; the result is a new
            // array sized to the distinct values.
            ints = new int[uniqueList.size()];

            // size is reused here as the copy index.
            for (size = 0; size < ints.length; ++size) {
                ints[size] = ((Integer) uniqueList.get(size)).intValue();
            }

            return ints;
        } else {
            return new int[0];
        }
    }

    /**
     * Null callbacks are skipped, while the success paths above call callback.onResult directly.
     */
    void notifyCallback(com.huawei.hihealth.listener.a callback, int errorCode, Object value) {
        if (callback != null) {
            callback.onResult(errorCode, value);
        }

    }

    /**
     * Runs at the start of each queued task. If api is already set it does nothing; otherwise it
     * asks for a bind and waits up to five seconds, so callers must still check api afterwards.
     */
    final void ensureServiceBound() {
        synchronized (bindLock) {
            if (api == null) {
                Intent intent = new Intent("com.huawei.health.action.KIT_SERVICE");
                intent.setClassName("com.huawei.health", "com.huawei.hihealthservice.HiHealthService");
                intent.setPackage("com.huawei.health");

                try {
                    // With no context there is nothing to bind with, so it returns at once;
                    // callers that check api then report code 1.
                    if (appContext == null) {
                        return;
                    }
                    // A SecurityException is only logged, and the method still goes on to wait,
                    // which then times out unless a connection arrives.
                    appContext.bindService(intent, this, 1);
                } catch (SecurityException e) {
                    Log.e("HiHealthKitExtend", "bindService exception" + e.getMessage());
                }

                synchronized (connectionLock) {
                    try {
                        // Checking under connectionLock first catches a connection that finished
                        // between bindService and here; onServiceConnected sets api under the same
                        // lock, so its notifyAll cannot slip past the wait.
                        if (api != null) {
                            Log.i("HiHealthKitExtend", "bindService bind mApiAidl is not null");
                            return;
                        }

                        // 等待onServiceConnected通知，最多5秒
                        connectionLock.wait(5000L);
                    } catch (InterruptedException e) {
                        Log.e("HiHealthKitExtend", "bindService() InterruptedException = " + e.getMessage());
                    }
                }
                // After a timeout or interruption api can still be null here, and the caller is
                // left to handle that.
                Log.i("HiHealthKitExtend", "bindService bind over mApiAidl is " + api);
                return;
            }
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.i("HiHealthKitExtend", "onServiceConnected");
        IHiHealthKitEx remoteService = null;
        try {
            // The calling uid and its package name are used only for the debug log.
            int callingUid = Binder.getCallingUid();
            // Without a context, api is never stored, so a waiting ensureServiceBound runs out its
            // five seconds.
            if (appContext == null) {
                return;
            }

            PackageManager packageManager = appContext.getPackageManager();
            if (packageManager != null) {
                Log.d("HiHealthKitExtend", "getCallingUid uid:" + callingUid + " packageName:" + packageManager.getNameForUid(callingUid));
            }

            // The binder given to the connection is not the kit interface itself: the "KIT_EXTEND"
            // binder is fetched through IBinderInterceptor and then wrapped as IHiHealthKitEx. Any
            // exception leaves remoteService null.
            IBinder serviceBinder = IBinderInterceptor.Stub.asInterface(service).getServiceBinder("KIT_EXTEND");
            Log.i("HiHealthKitExtend", "binder: " + serviceBinder);
            remoteService = IHiHealthKitEx.Stub.asInterface(serviceBinder);
        } catch (Exception e) {
            Log.w("HiHealthKitExtend", "onServiceConnected Exception");
        }

        // Only a non-null interface is stored and its waiters woken; after a failure the waiter
        // runs out its timeout and api stays null.
        synchronized (connectionLock) {
            if (remoteService == null) {
                Log.w("HiHealthKitExtend", "onServiceConnected error !");
            } else {
                api = remoteService;
                connectionLock.notifyAll();
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.i("HiHealthKitExtend", "onServiceDisconnected");
        // Releases a thread awaiting latch only while latchArmed is true, then clears api so the
        // next ensureServiceBound binds again.
        if (latch != null && latchArmed) {
            Log.i("HiHealthKitExtend", "onServiceDisconnected() latch countDown");
            latch.countDown();
        }
        api = null;
    }

    /**
     * 根据接口返回的错误码设置回调错误码
     *
     * @param errorCode api错误码
     * @param kitDataType 数据类型
     * @return 回调错误码
     */
    private int mapErrorCode(int errorCode, int kitDataType) {
        // An errorCode equal to the data type counts as success; for example (10001, 10001) gives
        // 0.
        if (errorCode == kitDataType) {
            return 0;
        } else {
            // 0, 1, 1001 and 1002 pass through unchanged; any other code, for example 7 or -1,
            // becomes 4.
            switch (errorCode) {
                // 这些错误码原样返回
                case 0:
                case 1:
                case 1001:
                case 1002:
                    break;
                // 其他错误码统一返回4
                default:
                    errorCode = 4;
            }

            return errorCode;
        }
    }
}
