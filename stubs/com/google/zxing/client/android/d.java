// Stand-in for the zxing Android client's capture handler (obfuscated d): asks the camera for preview frames,
// decodes each with zxing core until a code is found, hands it to the capture screen and restarts on request.
package com.google.zxing.client.android;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.client.android.camera.CameraManager;

public class d extends Handler {
    /** A preview frame: arg1 width, arg2 height, obj the frame bytes. */
    public static final int DECODE = 1;
    public static final int RESTART_PREVIEW = 2;

    protected final BaseCaptureActivity activity;
    protected final CameraManager cameraManager;
    private boolean decoding;

    public d(BaseCaptureActivity activity, CameraManager cameraManager) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
    }

    /** Starts the preview and the decoding. */
    public void start() {
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    /** Stops the preview and drops every pending message. */
    public void quit() {
        decoding = false;
        cameraManager.stopPreview();
        removeCallbacksAndMessages(null);
    }

    /** Asks the camera for the next frame. */
    protected void requestFrame() {
        cameraManager.requestPreviewFrame(this, DECODE);
    }

    protected void restartPreviewAndDecode() {
        decoding = true;
        requestFrame();
        activity.k();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case DECODE:
                if (!decoding || !(message.obj instanceof byte[])) {
                    return;
                }
                activity.onDecodeStart();
                s result = decodeFrame((byte[]) message.obj, message.arg1, message.arg2);
                if (result != null) {
                    decoding = false;
                    activity.a(result);
                } else {
                    requestFrame();
                }
                break;
            case RESTART_PREVIEW:
                restartPreviewAndDecode();
                break;
            default:
                break;
        }
    }

    /** Decodes the luminance plane of one preview frame; null when it holds no code. */
    static s decodeFrame(byte[] data, int width, int height) {
        if (width <= 0 || height <= 0 || data.length < width * height) {
            return null;
        }
        return j.decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
    }
}
