/*
 * Shows an image from whatever kind of source it is given, testing the source's type in a fixed
 * order.
 */
package com.meituan.sankuai.map.unity.lib.views.banner.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * 默认图片加载：Bitmap/Drawable/资源 id 直接显示，地址串交给 Picasso
 */
public class DefaultImageLoader implements ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // A null view or source returns at once, leaving whatever image the view already had.
        if (imageView == null || path == null) {
            return;
        }
        if (path instanceof Bitmap) {
            imageView.setImageBitmap((Bitmap) path);
        } else if (path instanceof Drawable) {
            imageView.setImageDrawable((Drawable) path);
        } else if (path instanceof Integer) {
            imageView.setImageResource((Integer) path);
        } else if (!TextUtils.isEmpty(path.toString())) {
            Picasso.with(context).load(path.toString()).into(imageView);
        }
    }
}
