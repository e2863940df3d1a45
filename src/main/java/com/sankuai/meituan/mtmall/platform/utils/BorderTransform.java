/*
 * Picasso image step that copies the picture into a mutable ARGB_8888 bitmap and strokes a white,
 * anti-aliased rectangle inset by half the border width, so the whole border lies inside the
 * picture.
 */
package com.sankuai.meituan.mtmall.platform.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/**
 * Draws a white border of the given width in px around the picture.
 */
public class BorderTransform implements Transformation {

    private final int borderWidth;

    public BorderTransform(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(borderWidth);
        // A stroke is centred on its path, so insetting by half keeps it inside: width 10 gives a
        // rect from 5 to width-5, painted over 0..10.
        float half = borderWidth / 2f;
        new Canvas(result).drawRect(half, half, result.getWidth() - half, result.getHeight() - half, paint);
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        return "border(" + borderWidth + ")";
    }
}
