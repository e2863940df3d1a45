/*
 * Loads an image URL into an ImageView through Picasso, skipping a null view or an empty URL
 * without error; load is an alias.
 */
package com.meituan.sankuai.map.unity.lib.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * 把图片地址加载进 ImageView，地址为空时不加载
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static void loadImage(ImageView imageView, String url) {
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Picasso binds the request to the view, so a later load into the same view replaces this
        // one.
        Picasso.with(imageView.getContext()).load(url).into(imageView);
    }

    public static void load(ImageView imageView, String url) {
        loadImage(imageView, url);
    }
}
