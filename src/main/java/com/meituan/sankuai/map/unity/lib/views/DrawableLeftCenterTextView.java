/*
 * Text view that centres its left drawable and its text together as one block by shifting the
 * canvas before the normal draw.
 */
package com.meituan.sankuai.map.unity.lib.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class DrawableLeftCenterTextView extends AppCompatTextView {
    public DrawableLeftCenterTextView(Context context) {
        super(context);
    }

    public DrawableLeftCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableLeftCenterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Index 0 of getCompoundDrawables is the left drawable; without one the view draws as
        // usual.
        Drawable leftDrawable = getCompoundDrawables()[0];
        if (leftDrawable != null) {
            String test = getText().toString();
            Paint textPaint = getPaint();
            float textWidth = textPaint.measureText(test);

            int drawablePadding = getCompoundDrawablePadding();
            int drawableWidth;
            drawableWidth = leftDrawable.getIntrinsicWidth();
            float bodyWidth = textWidth + drawableWidth + drawablePadding;
            // The shift is half the free width: view 300, text 100, icon 24 and padding 8 give a
            // 132 px block and a shift of 84. The text is measured as a single line.
            canvas.translate((getWidth() - bodyWidth) / 2, 0);
        }
        super.onDraw(canvas);
    }
}
