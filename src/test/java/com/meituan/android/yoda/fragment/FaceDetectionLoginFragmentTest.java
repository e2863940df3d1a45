/*
 * Drives the face-login fragment end to end against a local MockWebServer. setUp points the
 * yoda.base.url property at the server, whose dispatcher does three things: it answers the info
 * request with an upload config encrypted under the request code, records each upload to /s3, and
 * keeps the verify request. The test adds the fragment to a Host activity, waits for the camera
 * preview and feeds three frames through CameraManager's liveness callback. It then decrypts the
 * verify form to check file names and face geometry, and checks both the outcome Host heard and
 * the logged success event. waitFor connects the server's threads with the page's looper-posted
 * steps.
 */
package com.meituan.android.yoda.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.yoda.interfaces.LoginResponseListener;
import com.meituan.android.yoda.model.FaceInfo;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.widget.tool.CameraManager;
import com.meituan.android.yoda.xxtea.Decryptor;
import com.meituan.android.yoda.xxtea.Encryptor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class FaceDetectionLoginFragmentTest {
    /**
     * Used both as the request_code argument and as the key for Encryptor and Decryptor, so the
     * page must encrypt and decrypt with its request code.
     */
    private static final String REQUEST_CODE = "req-123";
    private MockWebServer server;
    /**
     * Appended to on the server's dispatcher thread, so writes are synchronized on the list
     * itself.
     */
    private final List<RecordedRequest> uploads = new ArrayList<>();
    /**
     * volatile because the dispatcher thread writes it while the test thread polls it inside
     * waitFor.
     */
    private volatile RecordedRequest verify;

    /** The verification host: hears the outcome. */
    public static class Host extends FragmentActivity implements LoginResponseListener {
        /**
         * Each callback appends one string. The test expects exactly one entry, in the
         * onYodaResponse form requestCode:responseCode.
         */
        final List<String> outcomes = new ArrayList<>();

        @Override
        public void onLoginSuccess(String requestCode, int loginType, Bundle bundle) {
            outcomes.add("success");
        }

        @Override
        public void onLoginFailed(String requestCode, int loginType, Bundle bundle) {
            outcomes.add("failed");
        }

        @Override
        public void onYodaResponse(String requestCode, String responseCode) {
            outcomes.add(requestCode + ":" + responseCode);
        }

        @Override
        public void onCancel(String requestCode) {
            outcomes.add("cancel");
        }

        @Override
        public void onError(String requestCode, Error error) {
            outcomes.add("error:" + error.code);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // URL is a placeholder that dispatch replaces with the server's own /s3 address. dir is
        // the prefix the test later finds in the upload body.
        final String s3 = "{\"url\":\"" + "URL" + "\",\"dir\":\"face/\",\"accessid\":\"id1\",\"policy\":\"p1\",\"signature\":\"sig1\"}";
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.equals("/v2/ext_api/face_login/info")) {
                    String plain = s3.replace("URL", server.url("/s3").toString());
                    // The s3 config is encrypted with REQUEST_CODE inside the JSON, so the page
                    // has to decrypt it before it can upload.
                    return new MockResponse().setBody("{\"status\":1,\"data\":{\"prompt\":{\"specified\":1,\"returnImage\":1,\"s3\":\""
                            + Encryptor.encrypt(plain, REQUEST_CODE) + "\"}}}");
                }
                if (path.equals("/s3")) {
                    synchronized (uploads) {
                        uploads.add(request);
                    }
                    return new MockResponse();
                }
                if (path.equals("/v2/ext_api/face_login/verify")) {
                    verify = request;
                    return new MockResponse().setBody("{\"status\":1,\"data\":{\"response_code\":\"rc-9\"}}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // Set after start() because server.url needs the bound port; tearDown clears it again.
        System.setProperty("yoda.base.url", server.url("/").toString());
        // Granting the camera permission up front lets the fragment open the preview without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("yoda.base.url");
        server.shutdown();
    }

    /**
     * Polls up to 400 times. Each round sleeps 5 ms of real time and then advances the main looper
     * by 20 ms, so it waits at most about 2 s of wall time and 8 s of looper time. On timeout it
     * returns quietly, and callers assert afterwards.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // real time for the local server, looper time for the page's delayed steps
        for (int i = 0; i < 400 && !done.call(); i++) {
            TimeUnit.MILLISECONDS.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static Map<String, String> form(RecordedRequest request) throws Exception {
        Map<String, String> fields = new HashMap<>();
        // Splits the form-encoded body on & and then on the first = only, so values may contain =.
        // Both sides are URL-decoded as UTF-8, and a key without = maps to the empty string.
        // readUtf8 drains the body buffer, so each request can be parsed once.
        for (String pair : request.getBody().readUtf8().split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return fields;
    }

    @Test
    public void detectedFaceIsUploadedVerifiedEncryptedAndReported() throws Exception {
        final Host host = Robolectric.buildActivity(Host.class).setup().get();
        FaceDetectionLoginFragment fragment = new FaceDetectionLoginFragment();
        Bundle args = new Bundle();
        args.putString("request_code", REQUEST_CODE);
        args.putString("action", "face_login");
        fragment.setArguments(args);
        // commitNow attaches the fragment synchronously, so its camera startup has begun before
        // waitFor polls.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        final CameraManager camera = CameraManager.getInstance();
        waitFor(() -> camera.isPreviewing());
        assertTrue(camera.isPreviewing());
        assertEquals(1, camera.getWhich());

        Bitmap[] frames = new Bitmap[3];
        FaceInfo[] faces = new FaceInfo[3];
        for (int i = 0; i < 3; i++) {
            frames[i] = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            // Each face rect runs from left 10, top 20 to right 110, bottom 140, a width of 100,
            // with one key point at (50, 60). The asserts below expect y 20 and w 100 for the
            // reported rect, but x 30 rather than the raw 50 for the key point.
            faces[i] = new FaceInfo(new Rect(10, 20, 110, 140), new Point[]{new Point(50, 60)});
        }
        // Clears earlier events so the search at the end sees only events logged during this run.
        Statistics.clearEvents();
        // This entry is expected to come back in the success event's custom map under paralist.
        camera.paraList.add("p1");
        // Three frames should give three uploads and three names. waitFor then gives the upload
        // and verify requests time to go out.
        camera.onLivenessPassed(frames, faces);
        waitFor(() -> verify != null);
        assertNotNull(verify);

        // Checked once verify has arrived: all three uploads are expected to have reached /s3 by
        // then.
        assertEquals(3, uploads.size());
        Map<String, String> fields = form(verify);
        assertEquals(REQUEST_CODE, fields.get("request_code"));
        // The face field is a JSON array of upload names, encrypted with the request code. The
        // third name matches v0-digits-2.jpeg, so its final number follows the frame index.
        JsonArray names = new JsonParser().parse(Decryptor.decrypt(fields.get("face"), REQUEST_CODE)).getAsJsonArray();
        assertEquals(3, names.size());
        assertTrue(names.get(2).getAsString().matches("v0-\\d+-2\\.jpeg"));
        String upload = uploads.get(0).getBody().readUtf8();
        // The upload body is expected to carry the face/ dir prefix and the signature from the
        // decrypted config.
        assertTrue(upload.contains("face/v0-") && upload.contains("sig1"));
        JsonArray info = new JsonParser().parse(Decryptor.decrypt(fields.get("extraInfo"), REQUEST_CODE)).getAsJsonArray();
        // Entries in extraInfo are tied to uploads by name, in the same order as the face array.
        assertEquals(names.get(0).getAsString(), info.get(0).getAsJsonObject().get("name").getAsString());
        JsonObject rect = info.get(0).getAsJsonObject().getAsJsonObject("rect");
        assertEquals(20, rect.get("y").getAsInt());
        assertEquals(100, rect.get("w").getAsInt());
        assertEquals(30, info.get(0).getAsJsonObject().getAsJsonArray("key_points").get(0).getAsJsonObject().get("x").getAsInt());

        waitFor(() -> !host.outcomes.isEmpty());
        // Only the response callback fired, and it carried rc-9, the response_code from the verify
        // reply.
        assertEquals("[" + REQUEST_CODE + ":rc-9]", host.outcomes.toString());

        // The success event carries the page's fields with the detection's own under "custom".
        Map<?, ?> custom = null;
        // If several events share this bid, the last one found wins.
        for (Statistics.Event event : Statistics.getEvents()) {
            if ("b_ok3mff22".equals(event.bid)) {
                custom = (Map<?, ?>) event.params.get("custom");
            }
        }
        assertNotNull(custom);
        assertEquals(java.util.Collections.singletonList("p1"), custom.get("paralist"));
    }
}
