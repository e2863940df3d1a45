// Stand-in for the platform's PicassoSingleton: the app's one image loader.
package com.meituan.android.singleton;

import com.squareup.picasso.Picasso;

public final class PicassoSingleton {
    private PicassoSingleton() {
    }

    public static Picasso getInstance() {
        return Picasso.with(ContextSingleton.getInstance());
    }
}
