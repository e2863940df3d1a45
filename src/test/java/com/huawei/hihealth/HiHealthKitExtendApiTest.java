/*
 * Runs HiHealthKitExtendApi against a HiHealthService set up by Robolectric and bound through the
 * shadow application, so each call goes through the binder to a service whose Kit some tests
 * replace. Results from the api's listener and reading callback are queued as {code, value} pairs,
 * and next() drains them while idling the main looper. The tests pin the codes the api reports: 0
 * on success, 1 with no service, 2 for an oversized delete, 4 when the service throws, and how
 * codes returned by the service are passed on or mapped.
 */
package com.huawei.hihealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.RemoteException;

import com.huawei.hihealthservice.HiHealthService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HiHealthKitExtendApiTest {
    /**
     * Shared by the listener and the reading callback, so results are read in the order the calls
     * finish, one per next().
     */
    private final BlockingQueue<Object[]> results = new LinkedBlockingQueue<>();

    private final com.huawei.hihealth.listener.a listener = (code, value) -> results.add(new Object[]{code, value});

    private final com.huawei.hihealthkit.data.store.b readingCallback = new com.huawei.hihealthkit.data.store.b() {
        @Override
        public void a(int resultCode) {
            // This callback form carries only a code, so the string "result" fills the value slot.
            results.add(new Object[]{resultCode, "result"});
        }

        @Override
        public void a(int errorCode, String value) {
            results.add(new Object[]{errorCode, value});
        }
    };

    private HiHealthService service;

    @Before
    public void setUp() {
        // The api is a process-wide singleton: every test starts it unbound and without a context.
        HiHealthKitExtendApi.appContext = null;
        HiHealthKitExtendApi.InstanceHolder.INSTANCE.api = null;
        service = Robolectric.setupService(HiHealthService.class);
    }

    private HiHealthKitExtendApi bind() {
        Application app = RuntimeEnvironment.getApplication();
        // Any bindService for this component is then answered with the binder the service gives
        // for the kit action; getInstance below binds through it.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.huawei.health", "com.huawei.hihealthservice.HiHealthService"),
                service.onBind(new Intent("com.huawei.health.action.KIT_SERVICE")));
        return HiHealthKitExtendApi.getInstance(new com.huawei.hihealthkit.context.a(app));
    }

    /** Waits for the next result while the main looper delivers the service connection. */
    private Object[] next() throws InterruptedException {
        // Ten seconds overall, polled in 10 ms steps so the looper keeps being idled between
        // waits; a result that never comes fails the test instead of hanging it.
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Object[] result = results.poll(10, TimeUnit.MILLISECONDS);
            if (result != null) {
                return result;
            }
        }
        throw new AssertionError("no result");
    }

    @Test
    public void writtenSampleIsReadBackThroughTheListener() throws Exception {
        HiHealthKitExtendApi api = bind();
        // The values written here are the ones the read-back assertions below compare against.
        com.huawei.hihealthkit.data.b sample = new com.huawei.hihealthkit.data.b(2104, 1000L, 2000L, 36.5, 0);
        sample.a(new com.huawei.hihealth.device.a("dev-1", "band", "B6"));
        api.saveSample(sample, listener);
        assertEquals(0, next()[0]);

        // The query spans 0 to 5000, around the sample's 1000 and 2000, and exactly one point must
        // come back.
        api.execQuery(new HiHealthDataQuery(2104, 0L, 5000L), 0, listener);
        Object[] read = next();
        assertEquals(0, read[0]);
        List data = (List) read[1];
        assertEquals(1, data.size());
        com.huawei.hihealthkit.data.b point = (com.huawei.hihealthkit.data.b) data.get(0);
        assertEquals(2104, point.a());
        assertEquals(1000L, point.b());
        assertEquals(2000L, point.c());
        assertEquals(36.5, point.e(), 0.0);
        assertEquals("dev-1", point.d().a());
        assertEquals("B6", point.d().c());
    }

    @Test
    public void deleteRemovesTheSampleAndRefusesMoreThanTwenty() throws Exception {
        HiHealthKitExtendApi api = bind();
        com.huawei.hihealthkit.data.c sample = new com.huawei.hihealthkit.data.c(10001, new java.util.HashMap(), 1000L, 2000L);
        api.saveSample(sample, listener);
        assertEquals(0, next()[0]);
        api.deleteSamples(Collections.singletonList(sample), listener);
        assertEquals(0, next()[0]);
        // Both the code and the count must be 0: the delete left nothing of type 10001 in this
        // window.
        api.getCount(new HiHealthDataQuery(10001, 0L, 5000L), listener);
        Object[] count = next();
        assertEquals(0, count[0]);
        assertEquals(0, count[1]);

        // Twenty-one copies, one over the limit in the test name, are refused with code 2.
        api.deleteSamples(new ArrayList(Collections.nCopies(21, sample)), listener);
        assertEquals(2, next()[0]);
    }

    @Test
    public void callsWithoutServiceReportCode1() throws Exception {
        // Never bound, so the api has no service; the message names the call and the field that is
        // null.
        HiHealthKitExtendApi api = HiHealthKitExtendApi.getInstance(null);
        api.getGender(listener);
        Object[] result = next();
        assertEquals(1, result[0]);
        assertEquals("getGender mApiAidl is null", result[1]);
        api.startReadingHeartRate(readingCallback);
        assertEquals(1, next()[0]);
    }

    @Test
    public void serviceThatThrowsReportsCode4() throws Exception {
        // Each kit method used below fails, with RemoteException or, for the heart rate reading,
        // IllegalStateException; all three calls must report 4, so a runtime exception ends in the
        // same code as a remote one.
        service.setKit(new HiHealthService.Kit() {
            @Override
            public void saveSample(String packageName, HiHealthKitData data, IDataOperateListener listener) throws RemoteException {
                throw new RemoteException("gone");
            }

            @Override
            public void startReadingHeartRate(String packageName, IRealTimeDataCallback callback) {
                throw new IllegalStateException("sensor busy");
            }

            @Override
            public void execQuery(String packageName, HiHealthDataQuery query, int option, IDataReadResultListener listener) throws RemoteException {
                throw new RemoteException("gone");
            }
        });
        HiHealthKitExtendApi api = bind();
        api.saveSample(new com.huawei.hihealthkit.data.b(2104, 1L, 2L, 1.0, 0), listener);
        assertEquals(4, next()[0]);
        api.startReadingHeartRate(readingCallback);
        assertEquals(4, next()[0]);
        api.execQuery(new HiHealthDataQuery(2104, 0L, 1000L), 0, listener);
        assertEquals(4, next()[0]);
    }

    @Test
    public void realTimeReadingPassesDataUntilStopped() throws Exception {
        HiHealthKitExtendApi api = bind();
        api.startReadingHeartRate(readingCallback);
        assertEquals(0, next()[0]);

        // sendReading gives true while the callback is registered and false after the stop; a
        // REALTIME_OK reading reaches it as code 0 with its value, status 3 as code 4.
        assertTrue(service.getKit().sendReading("heartRate", HiHealthService.REALTIME_OK, "72"));
        Object[] reading = next();
        assertEquals(0, reading[0]);
        assertEquals("72", reading[1]);
        assertTrue(service.getKit().sendReading("heartRate", 3, "sensor off"));
        assertEquals(4, next()[0]);

        api.stopReadingHeartRate(readingCallback);
        assertEquals(0, next()[0]);
        assertFalse(service.getKit().sendReading("heartRate", HiHealthService.REALTIME_OK, "73"));
    }

    @Test
    public void queryFailuresAreMappedAndLongSleepQueriesRefused() throws Exception {
        // This service answers every read with no data and the code the caller passes as option.
        service.setKit(new HiHealthService.Kit() {
            @Override
            public void execQuery(String packageName, HiHealthDataQuery query, int option, IDataReadResultListener listener) throws RemoteException {
                listener.onResult(null, option, 0);
            }
        });
        HiHealthKitExtendApi api = bind();
        HiHealthDataQuery query = new HiHealthDataQuery(2104, 0L, 1000L);
        // The kit echoes option as the error code, so these pairs trace the api's handling: 1001
        // comes back as 1001, 3 as 4 and 2104 as 0.
        api.execQuery(query, 1001, listener);
        assertEquals(1001, next()[0]);
        api.execQuery(query, 3, listener);
        assertEquals(4, next()[0]);
        api.execQuery(query, 2104, listener);
        assertEquals(0, next()[0]);

        // 97 hours is 349,200,000 ms; the test expects a sleep query this long to be refused with
        // code 1.
        api.querySleepWakeTime(new HiHealthDataQuery(20001, 0L, 97 * 3600000L), 0, listener);
        assertEquals(1, next()[0]);
    }
}
