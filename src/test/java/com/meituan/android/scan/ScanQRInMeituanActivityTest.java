/*
 * Tests for the QR scan screen, run under Robolectric. Each test starts the screen, takes the scan
 * request the screen launches for a result, feeds a result intent back, and checks what the screen
 * opens next and whether it finishes. scanAndAnswer does the shared first half and checks that the
 * scan request stays inside the app's own package. The tests then differ by the kind of url
 * returned. One test changes the static AppInfo.channel, which tearDown puts back.
 */
package com.meituan.android.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.meituan.android.base.AppInfo;
import com.meituan.android.cipstorage.StorageAccessor;
import com.meituan.android.cipstorage.StorageCenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ScanQRInMeituanActivityTest {

    @After
    public void tearDown() {
        // AppInfo.channel is static and outlives the test instance, so it is reset here. Otherwise
        // the channel set by the mock-registration test would carry into later tests.
        AppInfo.channel = "";
    }

    /** Starts the screen; it opens the scan screen for a result, which then answers with type and url. */
    private ScanQRInMeituanActivity scanAndAnswer(String type, String url) {
        // setup() takes the activity through create, start and resume, so the scan request must
        // already be queued when it returns.
        ScanQRInMeituanActivity activity = Robolectric.buildActivity(ScanQRInMeituanActivity.class).setup().get();
        // This call removes the scan request from the shadow's queue. Later getNextStartedActivity
        // calls therefore see only what the screen opened after the result.
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("iapp://www.app.example/scanQRCodeForResult", scan.getDataString());
        assertEquals(activity.getPackageName(), scan.getPackage());
        Intent answer = new Intent().putExtra("result_type", type).putExtra("result_url", url);
        // receiveResult hands the answer to the activity's result handler at once, paired with the
        // same request intent, so assertions can follow directly.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, answer);
        return activity;
    }

    @Test
    public void inAppLinkOpensInTheApp() {
        ScanQRInMeituanActivity activity = scanAndAnswer("qrcode", "iapp://www.app.example/deal?id=3");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("iapp://www.app.example/deal?id=3", opened.getDataString());
        assertEquals(activity.getPackageName(), opened.getPackage());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void trustedWebLinkOpensTheWebPage() {
        ScanQRInMeituanActivity activity = scanAndAnswer("qrcode", "https://m.app.example/act?id=1");
        // The web link is not opened as it is: the started intent has path /web and carries the
        // scanned url in its url query parameter.
        Uri web = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("/web", web.getPath());
        assertEquals("https://m.app.example/act?id=1", web.getQueryParameter("url"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherWebLinkAsksFirstThenOpensIt() {
        ScanQRInMeituanActivity activity = scanAndAnswer("qrcode", "https://elsewhere.example.org/p");
        // Unlike the two cases above, the screen stays open while the confirmation dialog waits
        // for the user.
        assertFalse(activity.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's effect is posted to the main looper, so the looper must be idled before the
        // started activity can be read.
        shadowOf(Looper.getMainLooper()).idle();
        Uri web = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("https://elsewhere.example.org/p", web.getQueryParameter("url"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void plainTextThatNoAppOpensClosesQuietly() {
        // With checkActivities(true), starting an intent that no activity resolves fails. Plain
        // text hits that path, and the screen must still finish.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ScanQRInMeituanActivity activity = scanAndAnswer("", "just some words");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelledScanClosesWithAMessage() {
        ScanQRInMeituanActivity activity = Robolectric.buildActivity(ScanQRInMeituanActivity.class).setup().get();
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(scan, Activity.RESULT_CANCELED, null);
        // getTextOfLatestToast returns the last toast of this test, so the message has to come
        // from the cancel path.
        assertEquals(activity.getString(R.string.qrcode_decode_cancel), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mockCodeOfTheInternalBuildIsRegisteredAtItsServer() throws Exception {
        // Sets the channel that selects the mock-registration path; tearDown restores it.
        AppInfo.channel = "appinternaltest";
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("ok"));
        server.start();
        try {
            // The url points at the local MockWebServer. Its query string reaches the server
            // unchanged, as the recorded path below shows.
            String url = server.url("/mock/register").toString() + "?_=0__0&uid=42";
            ScanQRInMeituanActivity activity = scanAndAnswer("qrcode", url);
            // The request is made off the main thread, so takeRequest waits up to five seconds. It
            // returns null on timeout, which assertNotNull catches.
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertNotNull(request);
            assertEquals("/mock/register?_=0__0&uid=42", request.getPath());
            StorageAccessor debug = StorageAccessor.wrap(StorageCenter.getDefaultInstance(activity));
            // The screen is expected to have set this flag in the default preferences file, whose
            // name is the package name plus _preferences.
            assertTrue(debug.getBoolean("enable_dianping_mock", false, activity.getPackageName() + "_preferences"));
            // The screen finishes only after the network reply is posted back to the main looper.
            // The loop therefore alternates real sleeps with looper idles, for at most 100 rounds
            // of 20 ms (about two seconds).
            for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
                TimeUnit.MILLISECONDS.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(activity.isFinishing());
        } finally {
            // Shutting down in finally frees the server's port even when an assertion fails.
            server.shutdown();
        }
    }
}
