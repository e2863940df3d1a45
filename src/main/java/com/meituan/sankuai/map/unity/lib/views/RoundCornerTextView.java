/*
 * Draws a rounded rectangle behind the text, filled or outlined, in a colour the caller can set.
 * In MODE_SINGLE the paint style chosen by setStroke decides between fill and outline. In
 * MODE_MIX, onDraw forces an outline and then fills a solid block under the left compound
 * drawable. onDraw paints the shape first and then calls super.onDraw, so the text sits on top.
 */
package com.meituan.sankuai.map.unity.lib.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils;

@SuppressLint("AppCompatCustomView")
@Keep
public class RoundCornerTextView extends TextView {
    private Paint mPaint = new Paint();
    private RectF mRectF = new RectF();
    /**
     * Only MODE_SINGLE and MODE_MIX draw anything; any other value skips both the shape and the
     * text.
     */
    private int mode = MODE_SINGLE;
    private int color;
    /**
     * Corner radius in pixels from a dimension resource; setCorner replaces it with a dp value
     * converted to pixels.
     */
    private int corner = getContext().getResources().getDimensionPixelSize(R.dimen.custom_text_conner);
    private int strokeWidth = getContext().getResources().getDimensionPixelSize(
            R.dimen.custom_stroke_text_width);

    public static final int MODE_SINGLE = 0;
    public static final int MODE_MIX = 1;

    public RoundCornerTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(getContext().getResources().getColor(R.color.color_0A70F5));
        // color keeps its own copy because MODE_MIX resets the paint colour from it on each draw.
        color = mPaint.getColor();
        mPaint.setAntiAlias(true);
    }

    public void setColor(String s) {
        mPaint.setColor(Color.parseColor(s));
        color = Color.parseColor(s);
        invalidate();
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        this.color = color;
        invalidate();
    }

    /**
     * Takes dp, unlike the pixel default; it does not invalidate, so the change shows at the next
     * redraw.
     */
    public void setCorner(int corner) {
        this.corner = DensityUtils.dpToPx(getContext(), corner);
    }

    public void setStroke(boolean hasStroke) {
        if (hasStroke) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(strokeWidth);
        } else {
            mPaint.setStyle(Paint.Style.FILL);
        }
        invalidate();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // A view no larger than half the stroke draws neither shape nor text.
        if (width <= strokeWidth / 2.0f || height <= strokeWidth / 2.0f) {
            return;
        }
        if (mode == MODE_SINGLE) {
            // Inset by half the stroke so an outline stays inside the view; e.g. a 2 px stroke on
            // a 100 x 40 view gives the rect 1,1 to 99,39.
            mRectF.set(
                    strokeWidth / 2.0f,
                    strokeWidth / 2.0f,
                    getMeasuredWidth() - strokeWidth / 2.0f,
                    getMeasuredHeight() - strokeWidth / 2.0f);
            canvas.drawRoundRect(mRectF, corner, corner, mPaint);
            super.onDraw(canvas);
        } else if (mode == MODE_MIX) {
            // Overrides any setStroke choice for this draw and leaves the paint in FILL style
            // afterwards.
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(color);
            mPaint.setStrokeWidth(strokeWidth);
            mRectF.set(
                    strokeWidth / 2.0f,
                    strokeWidth / 2.0f,
                    getMeasuredWidth() - strokeWidth / 2.0f,
                    getMeasuredHeight() - strokeWidth / 2.0f);
            canvas.drawRoundRect(mRectF, corner, corner, mPaint);

            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(color);

            float width1;
            if (getCompoundDrawables() != null
                    && getCompoundDrawables().length > 0
                    && getCompoundDrawables()[0] != null) {

                // Block width is the left drawable's width plus the start padding twice, e.g. a 24
                // px icon with 8 px padding fills 40 px; with no left drawable the width is 0 and
                // nothing is filled.
                width1 =
                        getCompoundDrawables()[0].getIntrinsicWidth()
                                + getPaddingStart() * 2;
            } else {
                width1 = 0;
            }
            mRectF.set(
                    strokeWidth / 2.0f,
                    strokeWidth / 2.0f,
                    width1,
                    getMeasuredHeight() - strokeWidth / 2.0f);

            canvas.drawRect(mRectF, mPaint);
            super.onDraw(canvas);
        }
    }
}
