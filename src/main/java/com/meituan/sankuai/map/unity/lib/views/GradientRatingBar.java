/*
 * A rating bar that draws a white background and the stock stars, then paints a two-colour
 * gradient over the rated part, masked by one star bitmap per started star. The constructor builds
 * the star bitmap once, either from the styled starDrawable or from a default resource. onDraw
 * reuses that bitmap and the shared gradientPaint on each draw. getScale and getProgressPos turn
 * progress into the pixel x where the clip ends.
 */
package com.meituan.sankuai.map.unity.lib.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatRatingBar;
import android.util.AttributeSet;

import com.meituan.sankuai.map.unity.lib.R;

public class GradientRatingBar extends AppCompatRatingBar {

    private Bitmap starBitmap;
    Paint gradientPaint = new Paint();

    public GradientRatingBar(Context context) {
        this(context, null);
    }

    public GradientRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GradientRatingBar, defStyleAttr, 0);
        Drawable starDrawable = a.getDrawable(R.styleable.GradientRatingBar_starDrawable);
        if (null == starDrawable) {
            starBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.poi_detail_rating_selected);
        } else {
            // The drawable is drawn into an ARGB_8888 bitmap at its intrinsic size, so the star
            // keeps an alpha channel for the DST_IN mask in onDraw.
            starBitmap = Bitmap.createBitmap(starDrawable.getIntrinsicWidth(),
                    starDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas starCanvas = new Canvas(starBitmap);
            starDrawable.setBounds(0, 0, starCanvas.getWidth(), starCanvas.getHeight());
            starDrawable.draw(starCanvas);
        }

        a.recycle();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected synchronized void onDraw(Canvas canvas) {

        // An offscreen layer lets the SRC_IN and DST_IN modes blend only with what is drawn here,
        // not with the window behind. restoreToCount at the end composites the layer and also
        // drops the clipRect.
        int saveCount = canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(),
                0xFF, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                        | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                        | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                        | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        // 命令画板去画一个白色背景
        drawWhiteBackground(canvas);
        // 命令画板去画实心堆叠星星控件
        super.onDraw(canvas);

        int mProgressPos = getProgressPos();
        canvas.clipRect(getPaddingLeft(), 0, mProgressPos, getHeight()); // 按照mProgressPos的值裁剪画布，只保留已评分部分
        //开始绘制渐变色
        Drawable progressDrawable = getProgressDrawable();
        if (null != progressDrawable) {
            // The gradient runs diagonally across the progress drawable's bounds, from its
            // top-left corner to its bottom-right corner.
            gradientPaint.setShader(new LinearGradient(progressDrawable.getBounds().left,
                    progressDrawable.getBounds().top, progressDrawable.getBounds().right,
                    progressDrawable.getBounds().bottom,
                    Color.argb(0xff, 0xff, 0x82, 0x25),
                    Color.argb(0xff, 0xff, 0x4b, 0x10), Shader.TileMode.REPEAT));
            PorterDuffXfermode porterSrcIn = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
            gradientPaint.setXfermode(porterSrcIn);
            canvas.drawPaint(gradientPaint);//画渐变色

            // DST_IN keeps the existing pixels only where the star bitmap is opaque, within each
            // bitmap's area.
            PorterDuffXfermode porterDstIn = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
            gradientPaint.setXfermode(porterDstIn);
            //盖印图
            int drawLeft = 0 + getPaddingLeft();
            int drawTop = 0 + getPaddingTop();
            // getRating is a float, so a partial rating still starts a star: at 3.5, i runs 0 to 3
            // and draws four stars, and the clip trims the last one.
            for (int i = 0; i < getRating(); i++) {
                canvas.drawBitmap(starBitmap, drawLeft, drawTop, gradientPaint);
                drawLeft += starBitmap.getWidth();
            }
            // The paint is shared across draws, so its transfer mode is cleared here rather than
            // left set to DST_IN.
            gradientPaint.setXfermode(null);
        }

        canvas.restoreToCount(saveCount);
    }

    private void drawWhiteBackground(Canvas canvas) {
        Paint bitmapPaint = new Paint();
        bitmapPaint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), bitmapPaint);
    }

    private int getProgressPos() {
        int width = 0;
        int progressPos = 0;

        width = getWidth() - getPaddingLeft() - getPaddingRight();

        // Example: width 200 with 10 px padding on each side gives 180; a progress of 7 of 10
        // gives 126.5, which truncates to 126, and adding the left padding gives 136.
        progressPos = (int) (width * getScale() + 0.5f);
        progressPos = progressPos + getPaddingLeft();
        return progressPos;
    }

    private float getScale() {
        int max = getMax();
        // When max is 0 or less, the method returns 0 instead of dividing by zero.
        return max > 0 ? (float) getProgress() / (float) max : 0;
    }
}
