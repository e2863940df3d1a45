// Stand-in for the zxing Android client's viewfinder (outside code): dims the preview outside the framing
// rect, outlines it and moves a scan line inside it while scanning.
package com.google.zxing.client.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.client.android.camera.CameraManager;

/**
 * Dims the view outside the camera's framing rect and outlines the rect in white. Between b() and
 * a() it also draws a scan line that moves 8 pixels down per frame, wraps at the rect's height and
 * redraws the rect every 80 ms. With no camera manager or framing rect it draws nothing.
 */
public final class ViewfinderView extends View {
    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = 0xFFFFFFFF;
    private static final int LASER_COLOR = 0xFF06C1AE;
    private static final long FRAME_DELAY = 80L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CameraManager cameraManager;
    private boolean scanning;
    private int laserOffset;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    /** Stops the scan line. */
    public void a() {
        scanning = false;
        invalidate();
    }

    /** Draws the viewfinder and starts the scan line. */
    public void b() {
        scanning = true;
        invalidate();
    }

    public boolean isScanning() {
        return scanning;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cameraManager == null) {
            return;
        }
        Rect frame = cameraManager.e();
        if (frame == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MASK_COLOR);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(FRAME_COLOR);
        canvas.drawRect(frame, paint);
        if (scanning && frame.height() > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(LASER_COLOR);
            laserOffset = (laserOffset + 8) % frame.height();
            int y = frame.top + laserOffset;
            canvas.drawRect(frame.left + 4, y - 1, frame.right - 4, y + 2, paint);
            postInvalidateDelayed(FRAME_DELAY, frame.left, frame.top, frame.right, frame.bottom);
        }
    }
}
