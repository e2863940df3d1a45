// Stand-in for the yoda SDK's face camera (a device with the liveness engine: plain stand-in). It keeps the
// state the page sets (open, previewing, the asked action, the detector and listener). The liveness result
// reaches it through onLivenessPassed (the engine's output for the frames it took): while previewing, the
// listener hears onSuccess on the main thread and then gets the frames and faces on the engine's own thread.
package com.meituan.android.yoda.widget.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.meituan.android.facedetection.algo.FaceLivenessDet;
import com.meituan.android.yoda.model.FaceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CameraManager {

    public interface IDetection {
        void onSuccess();

        void onBitmapReady(Bitmap[] bitmaps, FaceInfo[] faces);
    }

    private static final CameraManager INSTANCE = new CameraManager();

    /** Parameters the camera reports for the current round. */
    public final List<Object> paraList = Collections.synchronizedList(new ArrayList<Object>());

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile IDetection detection;
    private volatile FaceLivenessDet faceLivenessDet;
    private volatile boolean open;
    private volatile boolean previewing;
    private volatile int which;

    public static CameraManager getInstance() {
        return INSTANCE;
    }

    public void setIDetection(IDetection detection) {
        this.detection = detection;
    }

    public void setFaceLivenessDet(FaceLivenessDet faceLivenessDet) {
        this.faceLivenessDet = faceLivenessDet;
    }

    /** The liveness action asked of the user. */
    public void setWhich(int which) {
        this.which = which;
    }

    public int getWhich() {
        return which;
    }

    public void openCamera(Context context, ViewGroup container, int width, int height) {
        open = true;
    }

    public void closeCamera(ViewGroup container) {
        previewing = false;
        open = false;
    }

    public void startPreview() {
        if (open) {
            previewing = true;
        }
    }

    public void stopPreview() {
        previewing = false;
    }

    public boolean isOpen() {
        return open;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    /** The liveness engine passed the user with these frames and faces. */
    public void onLivenessPassed(final Bitmap[] frames, final FaceInfo[] faces) {
        final IDetection listener = detection;
        if (!previewing || listener == null) {
            return;
        }
        previewing = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess();
                Thread engine = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBitmapReady(frames, faces);
                    }
                }, "face-liveness");
                engine.start();
            }
        });
    }
}
