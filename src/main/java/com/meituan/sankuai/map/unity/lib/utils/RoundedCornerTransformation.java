/*
 * Picasso transformation that redraws a bitmap into a new ARGB_8888 bitmap of the same size, with
 * all four corners rounded by a fixed pixel radius. key() includes the radius, so Picasso caches
 * each radius separately.
 */
package com.meituan.sankuai.map.unity.lib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * 四角圆角变换(半径 px)
 */
public class RoundedCornerTransformation implements Transformation {

    private final int radius;

    public RoundedCornerTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // A null source, or a radius of zero or less, returns the input itself, so nothing is
        // recycled.
        if (source == null || radius <= 0) {
            return source;
        }
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader fills the rounded rectangle with the source pixels, and the corners outside
        // the curve stay transparent.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        // Picasso expects the source to be recycled whenever a different bitmap is returned.
        if (output != source) {
            source.recycle();
        }
        return output;
    }

    @Override
    public String key() {
        return "rounded_corner_" + radius;
    }
}
