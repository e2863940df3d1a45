/*
 * Drives the capture screen under Robolectric. A local MockWebServer answers the AR requests, and
 * the test puts its address in the scan.api.base system property; camera and storage permissions
 * are granted up front. Each test opens the screen with a view intent. It then shows a QR code as
 * a camera frame or an album picture, or switches into AR mode. Finally it checks the result
 * intent, the next started activity, the error dialog or the AR views.
 */
package com.meituan.android.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class CustomCaptureActivityTest {
    private static final int SIZE = 200;
    private MockWebServer server;
    /**
     * Written by the test thread and read on the server's dispatch thread, hence volatile; only
     * the AR-tips test turns it on.
     */
    private volatile boolean arTexts;

    @Before
    public void setUp() throws Exception {
        // The AR texts the screen loads come from this local scan service.
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The recognise answer carries the target URL that the AR test expects to see
                // opened.
                if (request.getPath().equals("/arscan/recognize")) {
                    return new MockResponse().setBody("{\"status\":1,\"data\":{\"type\":1,\"resource\":"
                            + "{\"modelId\":\"m1\",\"targetUrl\":\"https://ar.example.org/topic\"}}}");
                }
                if (request.getPath().equals("/arscan/text") && arTexts) {
                    return new MockResponse().setBody("{\"status\":1,\"data\":{\"resource\":{\"topArea\":"
                            + "[{\"title\":\"Find the logo\",\"targetUrl\":\"https://ar.example.org/how\"}]}}}");
                }
                // Any other path, and the text path while arTexts is off, gets status 0.
                return new MockResponse().setBody("{\"status\":0}");
            }
        });
        server.start();
        System.setProperty("scan.api.base", server.url("/").toString());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        // Cleared so that later tests don't read the address of a server that is shut down.
        System.clearProperty("scan.api.base");
        server.shutdown();
    }

    private CustomCaptureActivity open() {
        return open("iapp://www.app.example/scanQRCodeForResult");
    }

    private CustomCaptureActivity open(String link) {
        // The class is set on a view intent, so the activity starts explicitly yet still gets the
        // action and the link whose query selects AR mode.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.setClass(RuntimeEnvironment.getApplication(), CustomCaptureActivity.class);
        return Robolectric.buildActivity(CustomCaptureActivity.class, intent).setup().get();
    }

    private static BitMatrix qr(String text) throws Exception {
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
    }

    /** The camera hands over one NV21 preview frame showing the code. */
    private static void showToCamera(CustomCaptureActivity activity, String text) throws Exception {
        BitMatrix matrix = qr(text);
        // NV21 holds a full-size luma plane plus half as many chroma bytes: 200×200×3/2 = 60000
        // bytes. Only the first 40000 are written, dark modules as 0 and light as 255; chroma
        // stays 0.
        byte[] frame = new byte[SIZE * SIZE * 3 / 2];
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                frame[y * SIZE + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        activity.c().onPreviewFrame(frame, SIZE, SIZE);
        // Runs whatever the frame handling posted to the main thread before the test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void webLinkGoesBackToTheCaller() throws Exception {
        CustomCaptureActivity activity = open();
        showToCamera(activity, "https://www.example.org/deal?id=7");

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("https://www.example.org/deal?id=7", result.getStringExtra("result_url"));
        assertEquals("QR_CODE", result.getStringExtra("barcode_format"));
    }

    @Test
    public void globalPayCodeOpensThePayPage() throws Exception {
        String payCode = "00020101021126300014A0000006150001010812345678520458125303702540510.005802SG5909Shop Test6009Singapore6304";
        // Appends the checksum as four uppercase hex digits; crc16 covers the text including its
        // last four characters.
        payCode += String.format("%04X", crc16(payCode));
        CustomCaptureActivity activity = open();
        showToCamera(activity, payCode);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        // The page must open inside this app, and the scanned text must come back whole, after URL
        // decoding, as the qrcode parameter.
        assertEquals(activity.getPackageName(), started.getPackage());
        Uri web = started.getData();
        assertEquals("isampleapp", web.getScheme());
        assertEquals("/web", web.getPath());
        Uri pay = Uri.parse(web.getQueryParameter("url"));
        assertEquals("pay.example", pay.getHost());
        assertEquals(payCode, Uri.decode(pay.getQueryParameter("qrcode")));
        assertTrue(activity.isFinishing());
        // The screen closes without setting an OK result, so the code is RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void unknownTextShowsTheErrorAndScanningGoesOn() throws Exception {
        CustomCaptureActivity activity = open();
        showToCamera(activity, "just some words");

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(activity.getString(R.string.recognition_error), shadowOf(dialog).getMessage().toString());
        assertFalse(activity.isFinishing());

        // Dismissing the dialog and letting 50 ms pass lets scanning go on, which the next frame
        // proves by finishing with its URL.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        showToCamera(activity, "https://www.example.org/next");
        assertTrue(activity.isFinishing());
        assertEquals("https://www.example.org/next", shadowOf(activity).getResultIntent().getStringExtra("result_url"));
    }

    @Test
    public void wifiCodeShowsTheError() throws Exception {
        CustomCaptureActivity activity = open();
        showToCamera(activity, "WIFI:S:Home;T:WPA;P:secret123;;");

        // A Wi-Fi code is not accepted either: it gets a dialog, and the screen stays open.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void codeInAnAlbumPictureIsDecoded() throws Exception {
        CustomCaptureActivity activity = open();
        activity.albumView.performClick();
        // The album button must start a pick for result; the same intent is used below to deliver
        // the picture.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        BitMatrix matrix = qr("https://www.example.org/album");
        BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File file = new File(activity.getCacheDir(), "album.png");
        // Written as PNG into the activity's cache folder and handed back as a file Uri, as a
        // picker would return it.
        ImageIO.write(image, "png", file);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        // Polls in real time, up to 100 rounds of 20 ms, idling the main looper each round so that
        // work done off the main thread can post its result back.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            TimeUnit.MILLISECONDS.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals("https://www.example.org/album", shadowOf(activity).getResultIntent().getStringExtra("result_url"));
    }

    @Test
    public void arModeShowsTheServerTipsAndOpensThePageOfTheRecognisedPicture() throws Exception {
        arTexts = true;
        // openAR and selectedAR open the screen straight in AR mode, whose tips come from the
        // /arscan/text answer.
        CustomCaptureActivity activity = open("iapp://www.app.example/scanQRCodeForResult?openAR=1&selectedAR=1");
        // Waits up to 200 rounds of 10 ms for the tip title to arrive from the server.
        for (int i = 0; i < 200 && !"Find the logo".contentEquals(activity.topTipsButton.getText()); i++) {
            TimeUnit.MILLISECONDS.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Find the logo", activity.topTipsButton.getText().toString());
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.ar_view).getVisibility());
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.viewfinder_view).getVisibility());

        // An all-zero frame holds no code; in AR mode it leads to the recognise request, and the
        // page at that answer's targetUrl is opened.
        activity.c().onPreviewFrame(new byte[SIZE * SIZE * 3 / 2], SIZE, SIZE);
        Intent opened = null;
        for (int i = 0; i < 200 && opened == null; i++) {
            TimeUnit.MILLISECONDS.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(opened);
        assertEquals("https://ar.example.org/topic", opened.getData().getQueryParameter("url"));
    }

    @Test
    public void arScanLineStopsWhenAFrameIsTakenAndRunsAgainBackInArMode() throws Exception {
        // arTexts stays off here, so the tips request gets status 0.
        CustomCaptureActivity activity = open("iapp://www.app.example/scanQRCodeForResult?openAR=1&selectedAR=1");
        android.view.View arView = activity.findViewById(R.id.ar_view);
        Canvas canvas = new Canvas(Bitmap.createBitmap(arView.getWidth(), arView.getHeight(), Bitmap.Config.ARGB_8888));
        arView.draw(canvas);
        activity.c().onPreviewFrame(new byte[SIZE * SIZE * 3 / 2], SIZE, SIZE);
        shadowOf(Looper.getMainLooper()).idle();
        // Android draws the view again, as it asked to be
        arView.draw(canvas);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // isDirty is false when nothing has invalidated the view since its last draw: after a
        // frame is taken, the scan line no longer asks to be redrawn.
        assertFalse(arView.isDirty());

        activity.findViewById(R.id.qr_scan).performClick();
        // Switching to QR and back to AR starts the scan line again, so after a draw the view is
        // invalidated anew.
        activity.findViewById(R.id.ar_scan).performClick();
        arView.draw(canvas);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(arView.isDirty());
    }

    /**
     * CRC-16 over the text's bytes with polynomial 0x1021, start value 0xFFFF and most significant
     * bit first. For the single byte "A" (0x41): 0xFFFF ^ 0x4100 = 0xBEFF, and eight shift-and-xor
     * steps give 0xB915.
     */
    private static int crc16(String data) {
        int crc = 0xFFFF;
        for (byte b : data.getBytes()) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = ((crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1) & 0xFFFF;
            }
        }
        return crc;
    }
}
