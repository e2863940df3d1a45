/*
 * Draws the AR scanning overlay: a dimmed mask with a transparent circle cut out, three rotating
 * outer arcs, an inner ring and a scan-line drawable that sweeps down inside the circle. The first
 * draw at a nonzero size starts an endlessly repeating ValueAnimator. Each animator update sets
 * lineY and arcStartAngle and invalidates the view, so drawing and animation drive each other.
 * stopAnimation sets the stopped flag, which blocks restarts, and setVisibility(VISIBLE) clears
 * it.
 */
package com.meituan.android.scan;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class ArView extends View {
    private Paint paint;
    private Drawable scanLineDrawable;
    /**
     * Bottom edge of the scan line in view pixels. Until the animator's first update it is 0.
     */
    private int lineY;
    private int scanLineTopOffset;
    private ValueAnimator animator;
    private int arcRadius;
    private int innerRadius;
    private RectF arcRect;
    private int outerStrokeWidth;
    private int innerStrokeWidth;
    private int shadowRadius;
    private int arcStartAngle;
    /**
     * animating is true while an animator runs. stopped blocks startAnimation until the view is
     * made visible again.
     */
    private boolean animating;
    private boolean stopped;
    private Rect scanLineBounds;
    private Path clipPath;
    private PorterDuffXfermode clearXfermode;

    public ArView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ArView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A software layer is used so that the CLEAR xfermode and the shadow layer on the stroked
        // arcs are both drawn.
        setLayerType(LAYER_TYPE_SOFTWARE, paint);
        scanLineDrawable = getResources().getDrawable(R.drawable.ar_scan_line_layer);
        scanLineBounds = new Rect();
        // All sizes are converted from dp to pixels once, at construction, using the screen
        // density of that moment.
        scanLineTopOffset = dipToPx(120);
        arcRadius = dipToPx(135);
        innerRadius = dipToPx(120);
        outerStrokeWidth = dipToPx(10);
        innerStrokeWidth = dipToPx(4);
        shadowRadius = dipToPx(5);
        clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        arcRect = new RectF();
        clipPath = new Path();
        // The starting rotation until the first animator update replaces it.
        arcStartAngle = 40;
    }

    private void startAnimation() {
        if (getHeight() != 0) {
            if (!animating && !stopped) {
                // With density 2 and a height of 1000, innerRadius is 240 and innerStrokeWidth is
                // 8. That gives startY 268 and endY 748, so the line sweeps the circle's diameter
                // once every 3 seconds.
                final int startY = getHeight() / 2 - innerRadius + innerStrokeWidth;
                final int endY = getHeight() / 2 + innerRadius + innerStrokeWidth;
                animator = ValueAnimator.ofInt(startY, endY);
                animator.setDuration(3000);
                // A repeat count of -1 repeats forever, and RESTART jumps back to startY on each
                // cycle.
                animator.setRepeatCount(-1);
                animator.setRepeatMode(ValueAnimator.RESTART);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        lineY = (Integer) animation.getAnimatedValue();
                        // A frame that reaches endY is drawn at startY instead, so lineY stays
                        // within [startY, endY) and the angle within [0, 360).
                        if (lineY >= endY) {
                            lineY = startY;
                        }
                        // The angle follows the line's progress through the sweep. For example,
                        // lineY 508 with the values above gives 240 / 480 * 360, which is 180
                        // degrees.
                        arcStartAngle = (int) ((lineY - startY) * 1.f / (endY - startY) * 360.f);
                        invalidate();
                    }
                });
                animator.start();
                animating = true;
            }
        }
    }

    public void stopAnimation() {
        // The flag is set even when no animator exists, so a view stopped before its first draw
        // does not animate until setVisibility(VISIBLE).
        stopped = true;
        if (animator == null) {
            return;
        }
        animator.cancel();
        animator.end();
        // Dropping the reference makes the next startAnimation build a fresh animator.
        animator = null;
        animating = false;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            // shown again: the scan line runs again from the next draw
            stopped = false;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }
        // Called on every draw, but it does nothing once the animation is running or stopped.
        startAnimation();
        int centerX = viewWidth / 2;
        int centerY = viewHeight / 2;
        paint.setColor(getResources().getColor(R.color.viewfinder_mask));
        paint.setStyle(Paint.Style.FILL);
        // mask
        canvas.drawRect(0, 0, viewWidth, viewHeight, paint);

        // clear inner circle
        paint.setXfermode(clearXfermode);
        // The CLEAR xfermode punches a transparent circle through the mask.
        canvas.drawCircle(centerX, centerY, innerRadius, paint);
        // The xfermode must be reset before the arcs, or they would erase pixels instead of
        // drawing.
        paint.setXfermode(null);//clear

        // outer arc
        paint.setColor(getResources().getColor(R.color.ar_external_circle_color));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(outerStrokeWidth);
        paint.setShadowLayer(shadowRadius, 0, 0, getResources().getColor(R.color.ar_external_circle_shadow_color));
        arcRect.left = centerX - arcRadius;
        arcRect.top = centerY - arcRadius;
        // Mirroring the left and top offsets makes a square of side 2 * arcRadius centred in the
        // view.
        arcRect.right = viewWidth - arcRect.left;
        arcRect.bottom = viewHeight - arcRect.top;
        // Three 100-degree arcs placed 120 degrees apart leave three 20-degree gaps, and all of
        // them rotate together with arcStartAngle.
        canvas.drawArc(arcRect, arcStartAngle, 100, false, paint);
        canvas.drawArc(arcRect, arcStartAngle + 120, 100, false, paint);
        canvas.drawArc(arcRect, arcStartAngle + 240, 100, false, paint);
        // The shadow is cleared so the inner ring and the scan line are drawn without it.
        paint.clearShadowLayer();

        // inner circle
        paint.setColor(getResources().getColor(R.color.ar_interior_circle_color));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(innerStrokeWidth);
        canvas.drawCircle(centerX, centerY, innerRadius, paint);

        // animation line
        scanLineBounds.set(centerX - innerRadius, lineY - scanLineTopOffset, viewWidth - (centerX - innerRadius),
                lineY);
        // The drawable is scanLineTopOffset tall and ends at lineY, and it spans the inner
        // circle's width.
        scanLineDrawable.setBounds(scanLineBounds);

        // clip line
        arcRect.set(centerX - innerRadius + innerStrokeWidth / 2, centerY - innerRadius,
                viewWidth - (centerX - innerRadius + innerStrokeWidth / 2), centerY + innerRadius);
        // arcRect is reused as a rounded rectangle with radius innerRadius, inset by half the ring
        // stroke, so the line shows only inside the ring. The clip stays on the canvas, which is
        // why the line is drawn last.
        clipPath.reset();
        clipPath.addRoundRect(arcRect, innerRadius, innerRadius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        scanLineDrawable.draw(canvas);
    }

    public int dipToPx(int dip) {
        // The result is truncated toward zero. For example, 135 dp at density 2.75 is 371.25,
        // which becomes 371 px.
        return (int) (dip * getResources().getDisplayMetrics().density);
    }
}
