/*
 * Picasso image step that draws the whole picture through a clamped bitmap shader into a rounded
 * rectangle the size of the picture, leaving the cut corners transparent in a new ARGB_8888
 * bitmap.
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
 * Rounds all four corners with the given radius in px.
 */
public class RoundedCornersTransform implements Transformation {

    private final float radius;

    public RoundedCornersTransform(float radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        // The float radius goes into the key, so results with different radii are cached apart,
        // for example rounded(8.0).
        return "rounded(" + radius + ")";
    }
}
