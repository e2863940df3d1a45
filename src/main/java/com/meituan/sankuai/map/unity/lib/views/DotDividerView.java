/*
 * Vertical dotted divider: draws a column of small circles down the horizontal middle of the view,
 * with radius and spacing read from dimension resources.
 */
package com.meituan.sankuai.map.unity.lib.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.sankuai.map.unity.lib.R;

@Keep
public class DotDividerView extends View {
    private Paint mPaint;

    //小园点大小
    private float radius;
    //间隔
    private float dividerWidth;


    public DotDividerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec,heightMeasureSpec);
    }

    protected void init(Context context) {
        //灰色画笔
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#2E000000"));
        radius= context.getResources().getDimension(R.dimen.dot_radius);
        dividerWidth=context.getResources().getDimension(R.dimen.dot_space);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Dot centres start at radius, so the first dot touches the top edge, and step by
        // dividerWidth centre to centre while below the height; e.g. radius 2, spacing 8 and
        // height 30 give centres at 2, 10, 18 and 26.
        int height=getMeasuredHeight();
        int width=getMeasuredWidth()/2;
        for(float i=radius;i<height;i=i+dividerWidth){
            canvas.drawCircle(width, i,radius, mPaint);
        }

    }
}
