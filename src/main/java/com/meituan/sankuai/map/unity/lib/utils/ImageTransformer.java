/*
 * Creates Picasso transformations that scale a bitmap to a target height in pixels while keeping
 * its aspect ratio; the key includes the height, so results for different heights are cached
 * apart.
 */
package com.meituan.sankuai.map.unity.lib.utils;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * 把图片等比缩放到指定高度(px)的变换，用于 tab 图标
 */
public final class ImageTransformer {

    private ImageTransformer() {
    }

    public static Transformation create(final int targetHeight) {
        return new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                // Returning the same bitmap tells Picasso nothing changed; this covers a
                // non-positive height or a bitmap already at the target height.
                if (source == null || targetHeight <= 0 || source.getHeight() == targetHeight) {
                    return source;
                }
                // Width follows the aspect ratio: a 200x100 source scaled to height 50 gets width
                // 100; the floor of 1 keeps a tall, narrow source, say 1x1000 to height 10, from
                // getting width 0, which createScaledBitmap rejects.
                int width = Math.max(1, Math.round(source.getWidth() * (targetHeight / (float) source.getHeight())));
                Bitmap result = Bitmap.createScaledBitmap(source, width, targetHeight, true);
                // createScaledBitmap may hand back the source itself, so the source is recycled
                // only when a new bitmap was made.
                if (result != source) {
                    source.recycle();
                }
                return result;
            }

            @Override
            public String key() {
                return "scale_height_" + targetHeight;
            }
        };
    }

    public static Transformation getTransformation(int targetHeight) {
        return create(targetHeight);
    }
}
