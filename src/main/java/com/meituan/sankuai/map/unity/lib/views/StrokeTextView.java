package com.meituan.sankuai.map.unity.lib.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;

/**
 * 描边文字控件
 */
public class StrokeTextView extends AppCompatTextView {

    /** 内置一个textview，用于生成描边 */
    private TextView strokeView = null;

    /**
     * Simple constructor to use when creating a view from code.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public StrokeTextView(Context context) {
        // The outline comes from a second, inner TextView that is never added to the hierarchy.
        // This view measures, lays out and draws it by hand.
        super(context);
        strokeView = new TextView(context);
        configureStroke();
    }

    /**
     * Constructor that is called when inflating a view from XML. This is called
     * when a view is being constructed from an XML file, supplying attributes
     * that were specified in the XML file. This version uses a default style of
     * 0, so the only attribute values applied are those in the Context's Theme
     * and the given AttributeSet.
     * <p>
     * <p>
     * The method onFinishInflate() will be called after all children have been
     * added.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inner view takes the same attributes, so its font, size and padding match the outer
        // view glyph for glyph.
        strokeView = new TextView(context, attrs);
        configureStroke();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokeView = new TextView(context, attrs, defStyleAttr);
        configureStroke();
    }

    public void configureStroke() {
        TextPaint paint = strokeView.getPaint();
        // The stroke is 4 px wide and white. Only the part outside the glyphs stays visible once
        // the normal text is drawn on top.
        paint.setStrokeWidth(4);
        paint.setStyle(Paint.Style.STROKE);
        strokeView.setTextColor(getResources().getColor(R.color.white));
        strokeView.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        strokeView.setLayoutParams(params);
    }

    @Override
    public void onMeasure(int wc, int hc) {
        CharSequence s1 = strokeView.getText(), s2 = getText();
        // Text reaches the inner view only here. A setText on this view shows in the outline from
        // the next measure pass onward.
        if (s1 == null || !s1.equals(s2)) {
            strokeView.setText(getText());
            postInvalidate();
        }
        super.onMeasure(wc, hc);
        // The inner view gets the same specs and bounds, so the outline lines up with the fill.
        strokeView.measure(wc, hc);
    }

    @Override
    public void onLayout(boolean h, int i1, int i2, int i3, int i4) {
        super.onLayout(h, i1, i2, i3, i4);
        strokeView.layout(i1, i2, i3, i4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outline must be drawn first. Drawn last, it would cover the fill.
        strokeView.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    public void setMaxWidth(int newMaxWidth) {
        super.setMaxWidth(newMaxWidth);
    }

    @Override
    public void setGravity(int gravity) {

        // If the superclass constructor calls setGravity, strokeView is still unassigned at that
        // point.
        if (strokeView != null) {
            strokeView.setGravity(gravity);
        }

        super.setGravity(gravity);

    }

}
