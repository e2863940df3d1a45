// Stand-in for the image loader SDK's obfuscated request config `b`: b_2 is the request builder (each setter
// gives the builder back): a(listener), a(view), a(url) network url, b(url) local file, a(w,h)/b(w,h) sizes,
// b()/c(flag)/b(flag)/f(flag) options that are kept, a(callback) loads. A network url is fetched with okhttp in
// the background, a local file is decoded at once; results come on the main thread.
package com.sankuai.meituan.mtimageloader.config;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class b {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public interface d {
        void a();

        void a(int code, Exception exception);
    }

    public static class b_2 {
        private final Handler main = new Handler(Looper.getMainLooper());
        private d listener;
        private View target;
        private String networkUrl;
        private String localPath;
        private int width;
        private int height;
        private boolean fitCenter;
        private boolean flag;
        private int extra = -1;

        public b_2 a(d listener) {
            this.listener = listener;
            return this;
        }

        public b_2 a(View target) {
            this.target = target;
            return this;
        }

        public b_2 a(String url) {
            this.networkUrl = url;
            return this;
        }

        public b_2 b(String path) {
            this.localPath = path;
            return this;
        }

        public b_2 a(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public b_2 b(int width, int height) {
            return a(width, height);
        }

        public b_2 b() {
            this.fitCenter = true;
            return this;
        }

        public b_2 c(boolean value) {
            this.flag = value;
            return this;
        }

        public b_2 b(boolean value) {
            this.flag = value;
            return this;
        }

        public b_2 f(int value) {
            this.extra = value;
            return this;
        }

        public void a(final com.sankuai.meituan.mtimageloader.utils.b callback) {
            if (localPath != null) {
                boolean exists = new java.io.File(localPath).isFile();
                deliver(exists ? BitmapFactory.decodeFile(localPath) : null,
                        exists ? null : new java.io.FileNotFoundException(localPath), callback);
                return;
            }
            if (networkUrl == null) {
                deliver(null, new IllegalArgumentException("no url"), callback);
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    Exception error = null;
                    try (Response response = CLIENT.newCall(new Request.Builder().url(networkUrl).build()).execute()) {
                        if (response.isSuccessful() && response.body() != null) {
                            bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                        } else {
                            error = new IOException("http " + response.code());
                        }
                    } catch (IOException | IllegalArgumentException e) {
                        error = e;
                    }
                    final Bitmap result = bitmap;
                    final Exception failure = error;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            deliver(result, failure, callback);
                        }
                    });
                }
            }).start();
        }

        private void deliver(Bitmap bitmap, Exception error, com.sankuai.meituan.mtimageloader.utils.b callback) {
            if (bitmap != null) {
                Drawable drawable = new BitmapDrawable(target != null ? target.getResources() : null, bitmap);
                if (listener != null) {
                    listener.a();
                }
                if (callback != null) {
                    callback.a(drawable);
                }
            } else {
                if (listener != null) {
                    listener.a(-1, error != null ? error : new IOException("image not decoded"));
                }
                if (callback != null) {
                    callback.a();
                }
            }
        }
    }
}
