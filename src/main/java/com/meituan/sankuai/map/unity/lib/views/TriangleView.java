/*
 * Draws a filled, anti-aliased triangle pointing down, with its base along the view's top edge and
 * its tip at the bottom center. The fill color is read from the color attribute in XML and
 * defaults to color_CC000000. setTheme later replaces that color with the theme's triangle color.
 */
package com.meituan.sankuai.map.unity.lib.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.theme.ThemeManager;

/**
 * Call setTheme(int theme) to set form color
 */
public class TriangleView extends View {

    private Paint paint;
    private Path path;
    private int theme;

    public TriangleView(Context context) {
        this(context, null);
    }

    public TriangleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The fallback color is resolved before the null check, so the paint still gets a color when
     * no TypedArray is returned.
     */
    public TriangleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray lTypedArray = context.obtainStyledAttributes(attrs, R.styleable.TriangleView);
        int lOrientation = context.getResources().getColor(R.color.color_CC000000);

        if (lTypedArray != null) {
            lOrientation = lTypedArray.getColor(R.styleable.TriangleView_color, context.getResources().getColor(R.color.color_CC000000));
            lTypedArray.recycle();
        }
        initPaint(lOrientation);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Looks up the theme by id through ThemeManager and resolves its triangle color resource. This
     * does not call invalidate, so the new color appears on the next redraw.
     */
    public void setTheme(int pLocalTheme) {
        theme = pLocalTheme;
        int lColorId = ThemeManager.getInstance().getTheme(theme).getTriangleColor();
        paint.setColor(getContext().getResources().getColor(lColorId));
    }

    private void initPaint(int pColor) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(pColor);
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing before measurement or when either dimension is zero.
        if (getMeasuredHeight() == 0 || getMeasuredWidth() == 0) {
            return;
        }
        if (path == null || paint == null) {
            return;
        }
        // The path is rebuilt on every draw from the current size; for example, a 20x10 view gives
        // the vertices (0,0), (20,0) and (10,10).
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(getMeasuredWidth(), 0);
        path.lineTo(getMeasuredWidth() / 2f, getMeasuredHeight());
        path.close();
        canvas.drawPath(path, paint);
    }
}
