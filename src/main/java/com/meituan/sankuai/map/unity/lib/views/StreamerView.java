/*
 * Draws a filled capsule in either a solid color or a vertical two-color gradient, with a white
 * dot centered in its bottom rounded end. The color and gradient setters change the shared fill
 * paint and request a redraw. onSizeChanged rebuilds the gradient shader for the new height, so
 * the gradient spans the view once it is laid out.
 */
package com.meituan.sankuai.map.unity.lib.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.sankuai.map.unity.lib.R;

@Keep
public class StreamerView extends View {
    private Paint mPaint;
    private Paint mCirclePaint;

    //设置长方形的尺寸
    private RectF mRectF;

    /**
     * Dot radius in pixels; init replaces the 10 default with the transit_details_circle
     * dimension.
     */
    private float circleSize = 10.0f;

    private boolean isGradient = false;

    private int mViewHeight = 0;

    private LinearGradient linearGradient = null;

    public StreamerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }



    protected void init(Context context) {
        mRectF = new RectF();

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#5486FF"));

        mCirclePaint = new Paint();
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setColor(context.getResources().getColor(R.color.white));
        circleSize = getResources().getDimension(R.dimen.transit_details_circle);
    }

    public void setColor(String hexColor) {
        mPaint.setColor(Color.parseColor(hexColor));
        mPaint.setShader(null);
        // Clearing isGradient as well as the shader keeps onSizeChanged from restoring the
        // gradient on a later resize.
        isGradient = false;
        invalidate();
    }
    public void setGradient(boolean gradient) {
        isGradient = gradient;
        if(gradient) {
            // getMeasuredHeight may still be 0 before measurement; onSizeChanged rebuilds the
            // shader once the real height arrives.
            LinearGradient linearGradient = new LinearGradient(0, 0, 0, getMeasuredHeight(),
                    new int[] { getResources().getColor(R.color.color_0A70F5), getResources().getColor(R.color.color_2A8EFE) }, null, Shader.TileMode.REPEAT);
            mPaint.setShader(linearGradient);
        }else{
            mPaint.setShader(null);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a height change rebuilds the shader, because the gradient runs top to bottom and
        // the width does not affect it.
        if (mViewHeight != getMeasuredHeight()) {
            mViewHeight = getMeasuredHeight();
            if (isGradient) {
                LinearGradient linearGradient = new LinearGradient(0, 0, 0, mViewHeight,
                        new int[]{getResources().getColor(R.color.color_0A70F5), getResources().getColor(R.color.color_2A8EFE)}, null, Shader.TileMode.REPEAT);
                mPaint.setShader(linearGradient);
            } else {
                mPaint.setShader(null);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //获取控件尺寸
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        //设置长方形的尺寸
        mRectF.set(0, 0, width, height);
        //绘制长方形
        canvas.drawRoundRect(mRectF, width / 2f, width / 2f, mPaint);
        //绘制圆
        canvas.drawCircle(width / 2f, height - width / 2f, circleSize, mCirclePaint);
    }
}
