/*
 * Draws a circular progress ring that starts at 12 o'clock and grows clockwise while running,
 * finishing one full lap and then starting over. Its own onDraw drives the animation: each draw
 * advances sweepAngle and schedules the next redraw about 100 ms later. Each finished lap
 * increments count and reports it to the listener. start() refuses to resume while count is a
 * nonzero multiple of five, until reset() sets it back to zero.
 */
package com.sankuai.meituan.shortvideo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.sankuai.meituan.shortvideo.R;
import com.sankuai.meituan.shortvideo.config.ShortVideoConfig;
import com.sankuai.meituan.shortvideo.utils.DisplayUtils;

public class CountdownView extends View {

    private CountdownListener listener;
    private RectF bounds;
    private int strokeWidth = 0;
    private float sweepAngle = 0;
    private Paint paint = new Paint();
    private long lastInvalidateTime;
    private boolean running;
    private long count;

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountdownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint.setColor(context.getResources().getColor(R.color.short_video_accelerate_countdown));
        paint.setAntiAlias(true);
        paint.setDither(true);

        strokeWidth = DisplayUtils.dipToPx(context, 3);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // The rectangle is inset by half the stroke width on every side, so the stroke centred on
        // the oval's edge stays inside the view. The halving is integer division, so a 9 px stroke
        // gives a 4 px inset.
        bounds = new RectF(strokeWidth / 2, strokeWidth / 2, width - strokeWidth / 2, height - strokeWidth
                / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This is the number of degrees the ring advances per drawn frame. With countdownLength 5
        // it is 360 / 5 / 10 = 7.2, so a lap takes 50 frames, or about 5 s at one frame per 100
        // ms.
        float speed = 360 / (float) ShortVideoConfig.getInstance().countdownLength / 10;

        canvas.drawArc(bounds, -90, sweepAngle, false, paint);

        if (running) {
            sweepAngle += speed;
            if (sweepAngle >= 360) {
                sweepAngle = 0;
                count++;
                if (listener != null) {
                    listener.onCountChanged(count);
                }
            }

            long now = System.currentTimeMillis();
            long diff = now - lastInvalidateTime;
            // Only one delayed redraw is posted per 100 ms window, so extra draws triggered
            // elsewhere don't stack up more callbacks. A negative diff, from the wall clock moving
            // back, also re-arms the loop.
            if (diff > 100 || diff < 0) {
                lastInvalidateTime = now;
                postInvalidateDelayed(100);
            }
        }
    }

    public void setOnCountdownListener(CountdownListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Once five, ten, and so on laps have completed, start() is a no-op until reset() clears
        // count. A fresh view with count 0 always starts.
        if (count != 0 && count % 5 == 0) {
            return;
        }

        running = true;
        postInvalidateDelayed(100);
    }

    public void stop() {
        // The next onDraw still paints the arc but neither advances it nor posts another redraw,
        // so the ring freezes at its current angle.
        running = false;
    }

    public void reset() {
        // Only the lap count is cleared; sweepAngle keeps its current value.
        count = 0;
        if (listener != null) {
            listener.onCountChanged(count);
        }
    }

    public interface CountdownListener {
        void onCountChanged(long count);
    }
}
