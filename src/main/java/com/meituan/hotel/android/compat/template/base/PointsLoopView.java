/*
 * Keeps the caller's text in baseText and draws the dotted text through the superclass setText, so
 * the loop's own updates never replace the stored text. startLoop posts the loop runnable, which
 * reposts itself every INTERVAL until stopLoop clears the flag, removes it and restores the plain
 * text.
 */
package com.meituan.hotel.android.compat.template.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Footer text that, while looping, adds one to three points after its text every half second
 * ("loading." "loading.." "loading...").
 */
public class PointsLoopView extends TextView {

    private static final long INTERVAL = 500;
    private CharSequence baseText;
    private int points;
    private boolean looping;

    private final Runnable loop = new Runnable() {
        @Override
        public void run() {
            if (!looping) {
                return;
            }
            // Cycles the count 1, 2, 3, 1: from 0 it gives 1, from 2 it gives 3, from 3 it gives
            // 1.
            points = points % 3 + 1;
            StringBuilder text = new StringBuilder(baseText == null ? "" : baseText);
            for (int i = 0; i < points; i++) {
                text.append('.');
            }
            PointsLoopView.super.setText(text, BufferType.NORMAL);
            postDelayed(this, INTERVAL);
        }
    };

    public PointsLoopView(Context context) {
        this(context, null);
    }

    public PointsLoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        baseText = text == null ? "" : text;
        super.setText(text, type);
    }

    public void startLoop() {
        if (looping) {
            return;
        }
        looping = true;
        points = 0;
        post(loop);
    }

    public void stopLoop() {
        looping = false;
        removeCallbacks(loop);
        super.setText(baseText, BufferType.NORMAL);
    }

    public boolean isLooping() {
        return looping;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching removed the pending runnable, so a loop still switched on is restarted here;
        // removing first keeps it from being posted twice.
        if (looping) {
            removeCallbacks(loop);
            post(loop);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(loop);
        super.onDetachedFromWindow();
    }
}
