/*
 * Starts Picasso loads into a caller-supplied Target and provides ImageViewTarget, which shows the
 * bitmap on success and hides the view on failure. loadImage stores the target as the view's tag
 * before loading.
 */
package com.meituan.sankuai.map.unity.lib.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * 图片加载：加载到指定 Target，成功后显示图片，失败时隐藏 ImageView
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * A null view or empty URL returns before the tag is set, so any earlier target stays on the
     * view.
     */
    public static void loadImage(ImageView imageView, String url, Target target) {
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        // The view keeps the target so it lives as long as the request.
        imageView.setTag(target);
        Picasso.with(imageView.getContext()).load(url).into(target);
    }

    /**
     * 显示加载到的图片；失败时隐藏 ImageView
     */
    public static class ImageViewTarget implements Target {
        private final ImageView imageView;

        public ImageViewTarget(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            imageView.setImageBitmap(bitmap);
            // Visibility is restored on success, so a view hidden by an earlier failed load shows
            // again.
            imageView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // GONE rather than INVISIBLE, so the failed image takes no layout space.
            imageView.setVisibility(View.GONE);
        }

        /**
         * No placeholder: the view keeps what it showed until the load ends.
         */
        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    }
}
