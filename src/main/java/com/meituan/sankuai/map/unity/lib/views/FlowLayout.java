/*
 * Lays children out left to right and wraps to a new row whenever the next child would overflow
 * the width, with a configurable gap between rows. onMeasure counts rows from each child's natural
 * size, and onLayout repeats the same wrapping to place them. Heights assume every row is as tall
 * as the first child in both passes. Children marked GONE take no space.
 */
package com.meituan.sankuai.map.unity.lib.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.sankuai.map.unity.lib.R;

@Keep
public class FlowLayout extends ViewGroup {
    /**
     * Vertical gap in pixels between rows, read from the line_padding attribute; it stays 0 when
     * no attributes are given.
     */
    private int mLinePadding;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAttrs(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getAttrs(context, attrs);
    }

    private void getAttrs(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
            mLinePadding = typedArray.getDimensionPixelSize(R.styleable.FlowLayout_line_padding, 0);
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int lineWidthUsed=0;
        int lineCount=1;
        for (int i=0;i<count;i++){
            final View child = getChildAt(i);
            // Measuring with 0 for both specs means UNSPECIFIED, so each child reports its natural
            // size regardless of the parent; this happens even for GONE children.
            child.measure(0,0);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            // A child wider than the row is counted as exactly one full row width.
            int childUsedWidth=child.getMeasuredWidth()>width?width:child.getMeasuredWidth();
            lineWidthUsed+=childUsedWidth;
            // Example with width 300 and children 120, 120, 120: the totals are 120 and 240, then
            // 360 exceeds 300, so a second row starts with 120 already used.
            if(lineWidthUsed>width){
                lineCount++;
                lineWidthUsed=childUsedWidth;
            }
        }
        // Height is the first child's height times the number of rows, plus the gaps between rows
        // and the bottom padding; for example 40 px children, 2 rows and an 8 px gap give 88 plus
        // padding. Width is always the spec's size.
        setMeasuredDimension(width, count != 0 ? getChildAt(0).getMeasuredHeight() * lineCount +(lineCount-1)*mLinePadding + getPaddingBottom() : 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        // Positions are relative to this view's left and top edges; left and top padding are not
        // applied.
        final int width = r - l;
        int lineWidthUsed = 0;
        int childUsedWidth = 0;
        int childUsedHeight = 0;
        int childTop = 0;
        int lineCount = 0;
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                childUsedWidth = child.getMeasuredWidth() > width ? width : child.getMeasuredWidth();
                childUsedHeight = child.getMeasuredHeight();
                lineWidthUsed += childUsedWidth;
                // childTop is the bottom edge of the current row: row n, counted from 0, ends at
                // height times (n + 1) plus n gaps.
                childTop = childUsedHeight * (lineCount + 1) + lineCount * mLinePadding;
                if (lineWidthUsed > width) {
                    lineCount++;
                    lineWidthUsed = childUsedWidth;
                    childTop = childUsedHeight * (lineCount + 1) + lineCount * mLinePadding;
                }
                // The child's left edge is the running row width minus its own width, so children
                // sit side by side from the left.
                child.layout(lineWidthUsed - childUsedWidth, childTop - childUsedHeight,
                        lineWidthUsed, childTop);
            }
        }
    }
}
