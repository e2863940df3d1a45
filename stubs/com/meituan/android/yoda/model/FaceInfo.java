// Stand-in for the yoda SDK's FaceInfo: a detected face (its rect and key points) in one frame.
package com.meituan.android.yoda.model;

import android.graphics.Point;
import android.graphics.Rect;

public class FaceInfo {
    public Rect rect;
    private final Point[] keyPoints;

    public FaceInfo(Rect rect, Point[] keyPoints) {
        this.rect = rect;
        this.keyPoints = keyPoints == null ? new Point[0] : keyPoints;
    }

    /** The key points scaled by scale. */
    public Point[] getKeyPoints(float scale) {
        Point[] scaled = new Point[keyPoints.length];
        for (int i = 0; i < keyPoints.length; i++) {
            scaled[i] = new Point(Math.round(keyPoints[i].x * scale), Math.round(keyPoints[i].y * scale));
        }
        return scaled;
    }
}
