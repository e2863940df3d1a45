// Stand-in for the image loader's base target: empty callbacks; getSize answers nothing unless a subclass
// calls the callback, and then the bitmap is scaled to that size.
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public abstract class BaseTarget implements Target {
    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }

    public void getSize(SizeReadyCallback callback) {
    }
}
