package com.meituan.android.scan;

import android.os.Message;

import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.client.android.d;

/**
 * Capture handler of the scan screen. In QR mode it decodes preview frames like the zxing handler;
 * in AR mode it hands one preview frame a second to the screen for AR recognition instead
 * (message 7 asks the camera for a frame, message 8 carries it).
 */
public class DialogShowCondition extends d {
    static final int MSG_REQUEST_AR_FRAME = 7;
    static final int MSG_AR_FRAME = 8;
    private static final long AR_FRAME_INTERVAL = 1000L;

    private final ArSupportCaptureActivity captureActivity;
    private boolean arMode;

    public DialogShowCondition(ArSupportCaptureActivity activity, CameraManager cameraManager, boolean arMode) {
        super(activity, cameraManager);
        this.captureActivity = activity;
        this.arMode = arMode;
    }

    public void setArMode(boolean arMode) {
        if (this.arMode == arMode) {
            return;
        }
        this.arMode = arMode;
        removeMessages(DECODE);
        removeMessages(MSG_REQUEST_AR_FRAME);
        removeMessages(MSG_AR_FRAME);
        restartPreviewAndDecode();
    }

    public boolean isArMode() {
        return arMode;
    }

    @Override
    protected void requestFrame() {
        cameraManager.requestPreviewFrame(this, arMode ? MSG_AR_FRAME : DECODE);
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case MSG_REQUEST_AR_FRAME:
                if (arMode) {
                    requestFrame();
                }
                break;
            case MSG_AR_FRAME:
                if (arMode && message.obj instanceof byte[]) {
                    captureActivity.onPreviewFrame((byte[]) message.obj, message.arg1, message.arg2);
                    sendEmptyMessageDelayed(MSG_REQUEST_AR_FRAME, AR_FRAME_INTERVAL);
                }
                break;
            default:
                super.handleMessage(message);
                break;
        }
    }
}
