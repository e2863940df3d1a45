// Stand-in for Picasso's RequestCreator (image loader, outside code): decodes a local file (a path or a file://
// address) or an app drawable resource (android.resource:// address or id) into the target or image view, applying
// the transformations and the size a BaseTarget asks for; other addresses fail, as nothing is fetched.
// Placeholder and error resources are shown as the real loader shows them. Runs on the calling thread.
package com.squareup.picasso;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class RequestCreator {
    private final String path;
    private Context context;
    private int resourceId;
    private int placeholderResId;
    private int errorResId;
    private final List<Transformation> transformations = new ArrayList<>();
    private DiskCacheStrategy diskCacheStrategy;
    private RequestListener listener;
    private Object tag;

    RequestCreator(String path) {
        this.path = path;
        this.context = Picasso.currentContext();
    }

    RequestCreator(Context context, int resourceId) {
        this.path = null;
        this.context = context;
        this.resourceId = resourceId;
    }

    Bitmap decode() {
        if (resourceId != 0) {
            return context == null ? null : BitmapFactory.decodeResource(context.getResources(), resourceId);
        }
        // A null or empty path ends in the error image here, while Picasso, for a request without
        // an image, only shows the placeholder.
        if (path == null || path.length() == 0) {
            return null;
        }
        String file = path;
        if (path.startsWith("file:")) {
            file = Uri.parse(path).getPath();
        } else if (path.startsWith("android.resource:")) {
            return decodeResourceUri(Uri.parse(path));
        } else if (path.contains("://")) {
            return null;
        }
        return BitmapFactory.decodeFile(file);
    }

    private Bitmap decodeResourceUri(Uri uri) {
        if (context == null) {
            return null;
        }
        List<String> segments = uri.getPathSegments();
        int id = 0;
        if (segments.size() == 1) {
            try {
                id = Integer.parseInt(segments.get(0));
            } catch (NumberFormatException e) {
                return null;
            }
        } else if (segments.size() == 2) {
            id = context.getResources().getIdentifier(segments.get(1), segments.get(0), uri.getAuthority());
        }
        return id == 0 ? null : BitmapFactory.decodeResource(context.getResources(), id);
    }

    private Bitmap load(int width, int height) {
        Bitmap bitmap = decode();
        if (bitmap == null) {
            return null;
        }
        if (width > 0 && height > 0 && (bitmap.getWidth() != width || bitmap.getHeight() != height)) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        for (Transformation transformation : transformations) {
            bitmap = transformation.transform(bitmap);
            // A transformation that returns null fails the load quietly here, while Picasso throws
            // an exception for it.
            if (bitmap == null) {
                return null;
            }
        }
        return bitmap;
    }

    private Drawable drawable(int resId) {
        if (resId == 0 || context == null) {
            return null;
        }
        try {
            return context.getResources().getDrawable(resId);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private boolean listenerHandled(Bitmap bitmap) {
        if (listener == null) {
            return false;
        }
        if (bitmap == null) {
            return listener.a(new Exception("cannot load " + path), path, true);
        }
        return listener.a(context == null ? null : new BitmapDrawable(context.getResources(), bitmap), path, true, false);
    }

    public void into(Target target) {
        // A null target is ignored here, unlike Picasso, which throws IllegalArgumentException.
        if (target == null) {
            return;
        }
        target.onPrepareLoad(drawable(placeholderResId));
        final int[] size = new int[2];
        if (target instanceof BaseTarget) {
            ((BaseTarget) target).getSize(new SizeReadyCallback() {
                @Override
                public void a(int width, int height) {
                    size[0] = width;
                    size[1] = height;
                }
            });
        }
        Bitmap bitmap = load(size[0], size[1]);
        if (listenerHandled(bitmap)) {
            return;
        }
        if (bitmap != null) {
            // The source is always given as DISK here, while Picasso reports where the bitmap
            // actually came from.
            target.onBitmapLoaded(bitmap, Picasso.LoadedFrom.DISK);
        } else {
            target.onBitmapFailed(drawable(errorResId));
        }
    }

    public void into(ImageView imageView) {
        // A null view is ignored here, unlike Picasso, which throws IllegalArgumentException.
        if (imageView == null) {
            return;
        }
        Drawable placeholder = drawable(placeholderResId);
        if (placeholder != null) {
            imageView.setImageDrawable(placeholder);
        }
        Bitmap bitmap = load(0, 0);
        if (listenerHandled(bitmap)) {
            return;
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            Drawable error = drawable(errorResId);
            if (error != null) {
                imageView.setImageDrawable(error);
            }
        }
    }

    public void into(PicassoDrawableImageViewTarget target) {
        if (target == null) {
            return;
        }
        Bitmap bitmap = load(0, 0);
        if (listenerHandled(bitmap)) {
            return;
        }
        if (bitmap != null) {
            target.onResourceReady(new BitmapDrawable(target.getView().getResources(), bitmap));
        } else {
            target.onLoadFailed(drawable(errorResId));
        }
    }

    public RequestCreator placeholder(int resId) {
        // A zero id is accepted here and means no placeholder, while Picasso throws
        // IllegalArgumentException for it.
        placeholderResId = resId;
        return this;
    }

    public RequestCreator error(int resId) {
        // A zero id is accepted here and means no error image, while Picasso throws
        // IllegalArgumentException for it.
        errorResId = resId;
        return this;
    }

    public RequestCreator transform(Transformation transformation) {
        // A null transformation is skipped here, while Picasso throws IllegalArgumentException.
        if (transformation != null) {
            transformations.add(transformation);
        }
        return this;
    }

    public RequestCreator diskCacheStrategy(DiskCacheStrategy strategy) {
        diskCacheStrategy = strategy;
        return this;
    }

    public RequestCreator listener(RequestListener requestListener) {
        listener = requestListener;
        return this;
    }

    public RequestCreator tag(Object requestTag) {
        // A null tag is stored here, while Picasso throws IllegalArgumentException for it.
        tag = requestTag;
        return this;
    }

    public DiskCacheStrategy getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    public Object getTag() {
        return tag;
    }

    // Obfuscated names the code calls.

    /** placeholder */
    /** tag under the obfuscated name the route pages call. */
    public RequestCreator a(String requestTag) {
        return tag(requestTag);
    }

    public RequestCreator a(int resId) {
        return placeholder(resId);
    }

    /** error */
    public RequestCreator b(int resId) {
        return error(resId);
    }

    public RequestCreator a(Transformation transformation) {
        return transform(transformation);
    }

    public RequestCreator a(DiskCacheStrategy strategy) {
        return diskCacheStrategy(strategy);
    }

    public RequestCreator a(RequestListener requestListener) {
        return listener(requestListener);
    }

    /** A display option (no fade) of the real loader; nothing to do here. */
    public RequestCreator d() {
        return this;
    }

    /** A display option (fit) of the real loader; nothing to do here. */
    public RequestCreator i() {
        return this;
    }

    public void a(Target target) {
        into(target);
    }

    public void a(ImageView imageView) {
        into(imageView);
    }

    public void a(PicassoDrawableImageViewTarget target) {
        into(target);
    }

    /** Loads the image ahead of use without a target (nothing is cached here, so the result is dropped). */
    public void fetch() {
        load(0, 0);
    }

    /** Obfuscated name of {@link #fetch()}. */
    public void l() {
        fetch();
    }
}
