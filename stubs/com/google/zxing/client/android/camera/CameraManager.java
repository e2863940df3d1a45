// Stand-in for the zxing Android client's camera manager (a device: plain stand-in). It keeps the state the
// capture screen sets (open, previewing, torch) and the framing rect worked out from the screen size; preview
// frames reach it only through onPreviewFrame (the camera's preview callback), which hands the next frame to
// the handler that asked for one.
package com.google.zxing.client.android.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;

public final class CameraManager {
    private final Context context;
    private boolean open;
    private boolean previewing;
    private boolean torch;
    private Rect framingRect;
    private Handler previewHandler;
    private int previewMessage;

    public CameraManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized void openDriver() {
        open = true;
    }

    public synchronized boolean isOpen() {
        return open;
    }

    public synchronized void closeDriver() {
        stopPreview();
        open = false;
        torch = false;
        framingRect = null;
    }

    public synchronized void startPreview() {
        if (open) {
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        previewing = false;
        previewHandler = null;
    }

    public synchronized boolean isPreviewing() {
        return previewing;
    }

    public synchronized void setTorch(boolean on) {
        torch = open && on;
    }

    public synchronized boolean isTorchOn() {
        return torch;
    }

    /** Asks for the next preview frame: it goes to handler as message what with width, height and data. */
    public synchronized void requestPreviewFrame(Handler handler, int what) {
        if (previewing) {
            previewHandler = handler;
            previewMessage = what;
        }
    }

    /** The camera's preview callback: one frame in the preview format, passed to the handler that asked. */
    public void onPreviewFrame(byte[] data, int width, int height) {
        Handler handler;
        int what;
        synchronized (this) {
            handler = previewHandler;
            what = previewMessage;
            previewHandler = null;
        }
        if (handler != null) {
            handler.obtainMessage(what, width, height, data).sendToTarget();
        }
    }

    /** The screen size in pixels. */
    public Point screenResolution() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /** The framing rect: a centred square of 5/8 of the shorter screen side; null while the camera is closed. */
    public synchronized Rect e() {
        if (framingRect == null && open) {
            Point screen = screenResolution();
            int side = Math.min(screen.x, screen.y) * 5 / 8;
            int left = (screen.x - side) / 2;
            int top = (screen.y - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /** The preview frame format. */
    public int f() {
        return ImageFormat.NV21;
    }
}
