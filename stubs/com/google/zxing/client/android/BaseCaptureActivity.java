// Stand-in for the zxing Android client's capture screen base (outside code). It inflates the layout the
// subclass names (g; else a full-page viewfinder), lets it bind its views (a(View)), asks for the camera
// permission, opens the camera stand-in and starts the capture handler (i) on resume, and passes decoded
// codes on: a(s) -> onScanResult -> b(s) -> b(q) and onScanResult2. Subclass hooks: j (views for the mode),
// k (redraw the viewfinder), l (camera could not be opened), m (lay out around the framing rect),
// onDecodeStopped (camera refused).
package com.google.zxing.client.android;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.zxing.client.android.camera.CameraManager;

public class BaseCaptureActivity extends FragmentActivity {
    private static final int REQUEST_CAMERA = 1001;

    /** The capture handler while the camera runs; null otherwise. */
    public d a_5;
    private CameraManager cameraManager;
    private t scanMonitor;
    private boolean resumed;
    private ViewfinderView viewfinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cameraManager = new CameraManager(this);
        View rootView = g() != 0 ? LayoutInflater.from(this).inflate(g(), null) : new android.widget.FrameLayout(this);
        setContentView(rootView);
        a(rootView);
        if (scanMonitor != null) {
            scanMonitor.a();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onPause() {
        resumed = false;
        if (a_5 != null) {
            a_5.quit();
            a_5 = null;
        }
        cameraManager.closeDriver();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (scanMonitor != null) {
            scanMonitor.b();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (resumed) {
                    startCamera();
                }
            } else {
                onDecodeStopped();
            }
        }
    }

    private void startCamera() {
        if (cameraManager.isOpen()) {
            return;
        }
        try {
            cameraManager.openDriver();
        } catch (RuntimeException e) {
            l();
            return;
        }
        if (a_5 == null) {
            a_5 = i();
        }
        j();
        m();
        a_5.start();
    }

    /** The layout of the screen; 0 (a screen that names none) gives a plain frame for the camera preview. */
    public int g() {
        return 0;
    }

    /** Binds the views of the inflated layout. */
    public void a(View rootView) {
    }

    public void setScanMonitor(t monitor) {
        this.scanMonitor = monitor;
    }

    /** The camera stand-in. */
    public CameraManager c() {
        return cameraManager;
    }

    /** dp to px. */
    public int a(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Closes the screen from its back button. */
    public void f() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /** Switches the torch; returns whether it is on now. */
    public boolean h() {
        cameraManager.setTorch(!cameraManager.isTorchOn());
        return cameraManager.isTorchOn();
    }

    /** Creates the capture handler. */
    public d i() {
        return new d(this, cameraManager);
    }

    /** Shows the views for the current scan mode. */
    public void j() {
    }

    /** Redraws the viewfinder. */
    public void k() {
        if (viewfinder != null) {
            viewfinder.b();
        }
    }

    /** The camera could not be opened. */
    public void l() {
        finish();
    }

    /** Lays out the views around the framing rect. */
    public void m() {
    }

    /** A code was decoded from the camera. */
    public void a(s result) {
        if (scanMonitor != null) {
            scanMonitor.c();
        }
        onScanResult(result);
    }

    /** Handles a decoded code, from the camera or a picture. */
    public void onScanResult(s result) {
        b(result);
    }

    public void b(s result) {
        b((q) result);
        onScanResult2(result);
    }

    public void b(q result) {
    }

    public void onScanResult2(s result) {
    }

    /** The camera permission was refused: decoding cannot run. */
    public void onDecodeStopped() {
        finish();
    }

    /** Starts decoding again after delayMs. */
    public void restartPreviewAfterDelay(long delayMs) {
        if (a_5 != null) {
            a_5.sendEmptyMessageDelayed(d.RESTART_PREVIEW, delayMs);
        }
    }

    void onDecodeStart() {
        if (scanMonitor != null) {
            scanMonitor.d();
        }
    }
}
