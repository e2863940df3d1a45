// Stand-in for the image loader's drawable target that shows the loaded drawable in an ImageView.
package com.squareup.picasso;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class PicassoDrawableImageViewTarget {
    private final ImageView view;

    public PicassoDrawableImageViewTarget(ImageView view) {
        this.view = view;
    }

    public ImageView getView() {
        return view;
    }

    public void onResourceReady(Drawable drawable) {
        view.setImageDrawable(drawable);
    }

    public void onLoadFailed(Drawable errorDrawable) {
        if (errorDrawable != null) {
            view.setImageDrawable(errorDrawable);
        }
    }
}
