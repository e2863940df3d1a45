package com.sankuai.meituan.mtmall.im.utils;

import android.content.Context;

import com.sankuai.meituan.mtmall.platform.container.mach.util.ImageLoader;

/**
 * Loads the pictures of the IM pop bars through the mall's image loader.
 */
public class AlertDialogDelegate {

    private static final AlertDialogDelegate INSTANCE = new AlertDialogDelegate();

    public static AlertDialogDelegate getInstance() {
        return INSTANCE;
    }

    public ImageLoader.RequestBuilder with(Context context) {
        return ImageLoader.getInstance().with(context);
    }
}
