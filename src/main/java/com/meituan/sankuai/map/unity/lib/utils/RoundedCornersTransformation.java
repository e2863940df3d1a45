/*
 * Adds an inset margin and a choice between rounding all corners or only the top two. The plain
 * case, ALL with no margin, goes to the parent; every other case draws the inset rounded rectangle
 * here with the same shader technique.
 */
package com.meituan.sankuai.map.unity.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * RoundedCornerTransformation with a margin and a choice of corners: TOP rounds only the two upper
 * corners (a dialog's header image); ALL rounds all four.
 */
public class RoundedCornersTransformation extends RoundedCornerTransformation {

    public enum CornerType {
        ALL, TOP
    }

    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public RoundedCornersTransformation(int radius) {
        this(null, radius, 0, CornerType.ALL);
    }

    public RoundedCornersTransformation(Context context, int radius, int margin, CornerType cornerType) {
        super(radius);
        this.radius = radius;
        this.margin = margin;
        // A null cornerType becomes ALL, so transform and key() never see null.
        this.cornerType = cornerType == null ? CornerType.ALL : cornerType;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // Only ALL with zero margin matches the parent's drawing; a null source also goes there
        // and comes back as null.
        if (source == null || (cornerType == CornerType.ALL && margin == 0)) {
            return super.transform(source);
        }
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The drawn area is inset by margin on every side: with width 100 and margin 10 it runs
        // from 10 to 90, and the border stays transparent.
        float right = source.getWidth() - margin;
        float bottom = source.getHeight() - margin;
        canvas.drawRoundRect(new RectF(margin, margin, right, bottom), radius, radius, paint);
        // For TOP, a plain rectangle from margin+radius down to bottom paints over the lower
        // rounded corners with square ones; Math.min keeps its top from passing bottom when the
        // radius is larger than the height.
        if (cornerType == CornerType.TOP) {
            // 下半部分画成直角
            canvas.drawRect(new RectF(margin, Math.min(margin + radius, bottom), right, bottom), paint);
        }
        if (output != source) {
            source.recycle();
        }
        return output;
    }

    @Override
    public String key() {
        // Radius, margin and corner type all go into the key, so differently shaped results are
        // cached apart.
        return "rounded_corners_" + radius + "_" + margin + "_" + cornerType;
    }
}
