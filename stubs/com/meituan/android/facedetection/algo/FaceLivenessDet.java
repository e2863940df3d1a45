// Stand-in for the face liveness algorithm (an engine: plain stand-in): keeps whether its model is loaded.
package com.meituan.android.facedetection.algo;

import android.content.Context;

public class FaceLivenessDet {
    private volatile boolean initialized;

    public void initDetector(Context context) {
        initialized = true;
    }

    public void wrapFaceLivenessDetModelUnInit() {
        initialized = false;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
