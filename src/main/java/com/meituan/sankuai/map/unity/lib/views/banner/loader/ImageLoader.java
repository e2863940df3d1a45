/*
 * Contract for putting an image from a source of any supported kind into an ImageView.
 */
package com.meituan.sankuai.map.unity.lib.views.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * banner/预览图的图片加载方式；path 可以是地址串、Bitmap、Drawable 或资源 id
 */
public interface ImageLoader {
    void displayImage(Context context, Object path, ImageView imageView);
}
