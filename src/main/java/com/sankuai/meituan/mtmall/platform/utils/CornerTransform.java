/*
 * Picasso image step that paints the picture through a bitmap shader into a rounded rectangle
 * inset by margin on each side, leaving the margin transparent in a bitmap of the source's size.
 */
package com.sankuai.meituan.mtmall.platform.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Rounds the corners (radius in px) after insetting the picture by margin px on each side.
 */
public class CornerTransform implements Transformation {

    private final int radius;
    private final int margin;

    public CornerTransform(int radius, int margin) {
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The shader is not shifted, so the margin clips the picture rather than shrinking it:
        // 100x100 with margin 10 shows pixels 10..90 with rounded corners.
        new Canvas(result).drawRoundRect(new RectF(margin, margin, source.getWidth() - margin,
                source.getHeight() - margin), radius, radius, paint);
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        // Both values go into the key, so Picasso caches each radius and margin pair apart.
        return "corner(" + radius + "," + margin + ")";
    }
}
