// Stand-in for Picasso (image loader, outside code): loads local image files into targets (see RequestCreator).
package com.squareup.picasso;

import android.content.Context;
import android.widget.ImageView;

public class Picasso {
    public enum LoadedFrom {
        MEMORY,
        DISK,
        NETWORK
    }

    private static volatile Picasso singleton;
    private final Context context;

    Picasso(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static Picasso with(Context context) {
        if (singleton == null) {
            synchronized (Picasso.class) {
                if (singleton == null) {
                    singleton = new Picasso(context);
                }
            }
        }
        return singleton;
    }

    public RequestCreator load(String path) {
        return new RequestCreator(path);
    }

    static Context currentContext() {
        return singleton == null ? null : singleton.context;
    }

    public Context getContext() {
        return context;
    }

    /** Obfuscated name of {@link #with(Context)}. */
    public static Picasso k(Context context) {
        return with(context);
    }

    /** Obfuscated name of {@link #load(String)}. */
    public RequestCreator d(String path) {
        return load(path);
    }

    /** Loads a drawable resource of the app. */
    public RequestCreator load(int resourceId) {
        return new RequestCreator(context, resourceId);
    }

    /** Cancels the requests made with this tag; loads here finish when asked, so none is pending. */
    public void cancelTag(Object tag) {
    }

    /** Cancels the pending request into this view; loads here run on the calling thread, so none is pending. */
    public void cancelRequest(ImageView view) {
    }

    /** cancelTag under the obfuscated name the route pages call. */
    public void a(Object tag) {
        cancelTag(tag);
    }
}
