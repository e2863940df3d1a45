/*
 * Loads a picture into an ImageView. A caller gets a RequestBuilder from with, sets the url and
 * options, then calls into: into shows the placeholder, tags the view with the url, and either
 * decodes a local picture at once or hands an http(s) url to fetch, whose OkHttp callback posts
 * the bitmap back to the main thread. Every result passes through show, which drops it if the
 * view's tag now holds another url, and otherwise shows the bitmap or the error picture.
 */
package com.sankuai.meituan.mtmall.platform.container.mach.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.widget.ImageView;

import com.sankuai.meituan.mtmall.main.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The mall's image loader: shows the placeholder at once, then the picture from a local file, a content or
 * resource uri, or an http(s) url (fetched in the background), or the error picture when it can't be had. A view
 * that was given another url meanwhile keeps the newer one.
 */
public class ImageLoader {

    /**
     * One shared instance, so all loads share one OkHttpClient and its connection pool.
     */
    private static final ImageLoader INSTANCE = new ImageLoader();

    private final OkHttpClient client = new OkHttpClient();

    /**
     * OkHttp runs its callbacks on its own threads; views may only be touched on the main thread,
     * so fetch posts its results here.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public RequestBuilder with(Context context) {
        return new RequestBuilder(context);
    }

    /**
     * placeholder and error stay 0 unless set, which means no picture is shown for that stage.
     */
    public class RequestBuilder {
        private final Context context;
        private String url;
        private int placeholder;
        private int error;
        private boolean fitCenter;

        RequestBuilder(Context context) {
            this.context = context;
        }

        public RequestBuilder load(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder placeholder(@DrawableRes int resId) {
            this.placeholder = resId;
            return this;
        }

        public RequestBuilder error(@DrawableRes int resId) {
            this.error = resId;
            return this;
        }

        /**
         * Only returns the builder itself.
         */
        public RequestBuilder build() {
            return this;
        }

        public RequestBuilder fitCenter() {
            this.fitCenter = true;
            return this;
        }

        public void into(final ImageView target) {
            if (target == null) {
                return;
            }
            if (fitCenter) {
                target.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            if (placeholder != 0) {
                target.setImageResource(placeholder);
            }
            // Set before any load starts, so show can check it later. An empty url still replaces
            // the tag, which makes any load still pending for this view be ignored.
            target.setTag(R.id.mtm_image_url_tag, url);
            if (TextUtils.isEmpty(url)) {
                return;
            }
            final Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                fetch(target, url, error);
            } else if (scheme == null || "file".equals(scheme)) {
                String path = scheme == null ? url : uri.getPath();
                // A path that is not a regular file, or a file that won't decode, gives null, so
                // the error picture is shown.
                show(target, url, path != null && new File(path).isFile() ? BitmapFactory.decodeFile(path) : null, error);
            } else {
                // Any other scheme, such as content or android.resource, is opened through the
                // ContentResolver; a null stream or a read failure leaves bitmap null.
                Bitmap bitmap = null;
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    bitmap = in == null ? null : BitmapFactory.decodeStream(in);
                } catch (IOException | SecurityException e) {
                    // shown as a failure below
                }
                show(target, url, bitmap, error);
            }
        }
    }

    private void fetch(final ImageView target, final String url, final int error) {
        Request request;
        try {
            // OkHttp's Request.Builder throws IllegalArgumentException for a url it can't parse;
            // the method then returns and the target keeps its placeholder.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        show(target, url, null, error);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A non-success status, a missing body or undecodable bytes all give null, and
                    // the error picture is shown.
                    final Bitmap bitmap = !response.isSuccessful() || response.body() == null ? null
                            : BitmapFactory.decodeStream(response.body().byteStream());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            show(target, url, bitmap, error);
                        }
                    });
                } finally {
                    // Runs whether or not decoding succeeds, so the response's resources are
                    // released in every case.
                    response.close();
                }
            }
        });
    }

    private void show(ImageView target, String url, Bitmap bitmap, int error) {
        // Example: a view given a.png and then b.png ignores a.png's late result because its tag
        // is now b.png. url is never null here, since into returns early for an empty one.
        if (!url.equals(target.getTag(R.id.mtm_image_url_tag))) {
            return;
        }
        // With no bitmap and no error resource the target keeps what it had, usually the
        // placeholder.
        if (bitmap != null) {
            target.setImageBitmap(bitmap);
        } else if (error != 0) {
            target.setImageResource(error);
        }
    }
}
