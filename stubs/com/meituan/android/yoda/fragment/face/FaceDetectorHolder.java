// Stand-in for the yoda SDK's FaceDetectorHolder: the app's one liveness detector.
package com.meituan.android.yoda.fragment.face;

import com.meituan.android.facedetection.algo.FaceLivenessDet;

public final class FaceDetectorHolder {
    private static final FaceDetectorHolder INSTANCE = new FaceDetectorHolder();
    private final FaceLivenessDet faceLivenessDet = new FaceLivenessDet();

    private FaceDetectorHolder() {
    }

    public static FaceDetectorHolder getInstance() {
        return INSTANCE;
    }

    public FaceLivenessDet getFaceLivenessDet() {
        return faceLivenessDet;
    }
}
