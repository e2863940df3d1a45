/*
 * Runs the log pipeline end to end against a local MockWebServer that Babel.PROXYHOST points at.
 * Each test starts from newProcess, calls Babel.init and logs, then checks the recorded requests
 * and the local log cache. Uploads arrive as a gzipped JSON array whose entries carry category,
 * env and logs, which gunzip turns back into text. tearDown ends the pipeline before the server
 * goes away and restores the static REQUEST_GAP that one test changes.
 */
package com.meituan.android.common.kitefly;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.meituan.android.common.babel.Babel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class LogUploadPipelineTest {
    /**
     * Snapshot of the static gap taken when the class loads, so tearDown can undo the 0 that one
     * test sets and later tests don't start with it.
     */
    private static final int REQUEST_GAP = LogProcessor.REQUEST_GAP;
    private MockWebServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        KiteFlyTestSupport.newProcess();
        server = new MockWebServer();
        server.start();
        Babel.PROXYHOST = "http://" + server.getHostName() + ":" + server.getPort();
        app = RuntimeEnvironment.getApplication();
        KiteFlyTestSupport.statisticsSentToday(app);
    }

    @After
    public void tearDown() throws Exception {
        // This test's pipeline ends here, so that later tests' activities and the app's next start
        // don't feed it; PROXYHOST names no server after it.
        KiteFlyTestSupport.newProcess();
        LogProcessor.REQUEST_GAP = REQUEST_GAP;
        server.shutdown();
    }

    @Test
    public void mergedRealTimeLogsReachServerAsOneGzippedJsonBatch() throws Exception {
        ConfigBean config = new ConfigBean();
        config.merge_log = true;
        // newProcess cleared TypeConfig.configBean; set here before init, it turns merge_log on
        // for this run.
        TypeConfig.configBean = config;
        server.enqueue(new MockResponse().setBody("{}"));
        Babel.init(app);

        for (int i = 0; i < 3; i++) {
            Babel.logRT(new Log.Builder("scan " + i).tag("scan_count").token("t1")
                    .reportChannel("fe_perf_report").build());
        }
        // The pool is drained a second after its first log (on Robolectric's clock).
        assertTrue(KiteFlyTestSupport.waitFor(5000, () -> LogPool.concurrentHashMap.size() == 1
                && LogPool.concurrentHashMap.values().iterator().next().size() == 3));
        // Moves Robolectric's clock past the one-second drain, so the three pooled logs are sent.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1100));

        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull(request);
        assertEquals("POST", request.getMethod());
        assertEquals("/met_babel_android", request.getPath());
        // The body is gzip, so it is unpacked before parsing; the first array entry is the one
        // batch.
        JSONObject batch = new JSONArray(gunzip(request.getBody().readByteArray())).getJSONObject(0);
        assertEquals("fe_perf_report", batch.getString("category"));
        assertEquals("t1", batch.getJSONObject("env").getString("token"));
        JSONArray logs = batch.getJSONArray("logs");
        assertEquals(3, logs.length());
        for (int i = 0; i < 3; i++) {
            assertEquals("scan_count", logs.getJSONObject(i).getString("type"));
        }
        // No second request within 1.5 s shows that all three logs went in that one batch.
        assertNull(server.takeRequest(1500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void failedUploadIsRetriedThenCached() throws Exception {
        // Two failing answers: the first try and one retry both fail, after which the log must
        // land in the cache marked RT.
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(new MockResponse().setResponseCode(503));
        Babel.init(app);

        Babel.logRT(new Log.Builder("scan failed").tag("scan_fail").build());

        RecordedRequest first = server.takeRequest(10, TimeUnit.SECONDS);
        RecordedRequest second = server.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull(first);
        assertNotNull(second);
        // Identical bodies show that the retry resends the same payload.
        assertArrayEquals(first.getBody().readByteArray(), second.getBody().readByteArray());
        final LogCacher cacher = new LogCacher(app);
        // Waits up to 15 s because the pipeline pauses between tries before it caches.
        assertTrue(KiteFlyTestSupport.waitFor(15000, () -> {
            for (Map.Entry<String, List<LogEntity>> entry : cacher.queryLogs().entrySet()) {
                for (LogEntity entity : entry.getValue()) {
                    if ("scan_fail".equals(entity._type) && "scan failed".equals(entity._raw)
                            && entity._status == LogStatusCacher.RT) {
                        return true;
                    }
                }
            }
            return false;
        }));
        // Exactly two requests: the log was cached, not tried a third time.
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void batchedLogsAreStoredWhenAnActivityStopsAndSentTogetherInTheBackground() throws Exception {
        server.enqueue(new MockResponse().setBody("{}"));
        Babel.init(app);
        Babel.log(new Log.Builder("a").tag("scan_open").build());
        Babel.log(new Log.Builder("b").tag("scan_open").build());
        // Babel.log keeps these in logArray rather than sending them, and both must be there
        // before the activity stops.
        assertTrue(KiteFlyTestSupport.waitFor(5000, () -> LogProcessor.logArray.size() == 2));
        // The start's flush of the (empty) cache was a request, and the cache is flushed at most once per
        // REQUEST_GAP seconds: here the app goes to the background right after its start.
        LogProcessor.REQUEST_GAP = 0;

        // Stopping the only activity sends the app to the background, which stores the batched
        // logs and flushes the cache to the server.
        Robolectric.buildActivity(Activity.class).setup().stop();

        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull(request);
        JSONArray logs = new JSONArray(gunzip(request.getBody().readByteArray())).getJSONObject(0).getJSONArray("logs");
        assertEquals(2, logs.length());
        assertEquals("a", logs.getJSONObject(0).getString("log"));
        assertEquals("b", logs.getJSONObject(1).getString("log"));
        final LogCacher cacher = new LogCacher(app);
        // After the successful upload the cached rows are removed, so the count falls to 0.
        assertTrue(KiteFlyTestSupport.waitFor(5000, () -> cacher.calculateDBCount().get() == 0));
    }

    @Test
    public void blacklistedLogIsDroppedUnsentAndUncached() throws Exception {
        ConfigBean config = new ConfigBean();
        config.black_list = Collections.singletonList("scan_spam");
        TypeConfig.configBean = config;
        server.enqueue(new MockResponse().setBody("{}"));
        Babel.init(app);

        Babel.logRT(new Log.Builder("spam").tag("scan_spam").build());
        // Only the kept log may reach the server; the spam one is dropped before sending.
        Babel.logRT(new Log.Builder("kept").tag("scan_kept").build());

        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        JSONArray logs = new JSONArray(gunzip(request.getBody().readByteArray())).getJSONObject(0).getJSONArray("logs");
        assertEquals("scan_kept", logs.getJSONObject(0).getString("type"));
        assertNull(server.takeRequest(500, TimeUnit.MILLISECONDS));
        // Zero cached rows shows that the blacklisted log was not stored either.
        assertEquals(0, new LogCacher(app).calculateDBCount().get());
    }

    /**
     * Reads the whole gzip stream in 4 KB chunks and decodes it as UTF-8.
     */
    private static String gunzip(byte[] bytes) throws Exception {
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
