/*
 * Bridges Mach image requests to an image-loading library, adding timing and outcome reporting and
 * at most one retry. loadImage wraps the optional status listener and callback in a LoadCallback
 * and hands it, with the image source and target view, to the Mach loader, which later calls
 * LoadCallback.a. That method may clear the view, then doLoad builds a loader request whose
 * success and failure hooks feed onSuccess and onFailure. A failed first attempt may re-enter
 * doLoad with retry set, reusing the same LoadReporter. The drawable goes to the Mach callback,
 * and outcomes go to the ImageLoadCallback and the listener.
 */
package com.sankuai.meituan.mtmall.platform.container.mach.util;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewTreeObserver;

import com.sankuai.waimai.mach.i;
import com.sankuai.waimai.mach.imageloader.ImageLoadState;
import com.sankuai.waimai.mach.k;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.jetbrains.annotations.NotNull;

public class MTMMachImageLoaderUtil {

    public static void loadImage(com.sankuai.waimai.mach.c.a imageSource, k imageView, ImageLoadCallback callback) {
        loadImage(imageSource, imageView, null, callback);
    }

    /**
     * Does nothing when imageSource is null; otherwise each call makes a new LoadCallback, so the
     * listener and callback are tied to that one call.
     */
    public static void loadImage(com.sankuai.waimai.mach.c.a imageSource, k imageView, LoadStatusListener loadStatusListener, ImageLoadCallback callback) {
        if (imageSource != null) {
            LoadCallback loadCallback = new LoadCallback(loadStatusListener, callback);
            com.sankuai.waimai.mach.imageloader.c.a(loadCallback, imageSource, imageView);
        }
    }

    /**
     * Told of every attempt's outcome, including a first failure that triggers a retry; the retry
     * flag says which attempt it was. On failure the exception passed is always a generic one,
     * while the loader's own code and exception go to ImageLoadCallback.
     */
    public interface LoadStatusListener {
        @Retention(RetentionPolicy.SOURCE)
        @interface ResultCode {}

        // resultCode: 0 on success, 1 on failure
        void onLoadResult(com.sankuai.waimai.mach.node.a<?> node, int resultCode, boolean retry, Exception e);
    }

    /**
     * The Mach loader hook i; it holds the optional listener and callback, shared by a first
     * attempt and its retry.
     */
    public static class LoadCallback implements i {

        private LoadStatusListener listener;
        private ImageLoadCallback callback;

        private LoadCallback(LoadStatusListener listener, ImageLoadCallback callback) {
            this.listener = listener;
            this.callback = callback;
        }

        /**
         * Entry point from the Mach loader. With no target view it returns and does nothing;
         * otherwise it passes clearBeforeLoad to the view, also calls imageView.a(null) when that
         * flag is true, and starts the first attempt with retry false and a new reporter.
         */
        @Override
        public void a(com.sankuai.waimai.mach.node.a<?> node, com.sankuai.waimai.mach.c.a.a_2 aMachImageOptions, k imageView, boolean clearBeforeLoad, i.a callback) {
            if (imageView == null) {
                return;
            }

            imageView.a(clearBeforeLoad);
            if (clearBeforeLoad) {
                imageView.a(null);
            }

            doLoad(node, aMachImageOptions, imageView, false, callback, LoadReporter.create());
        }

        /**
         * Runs one load attempt. A passed reporter is reused so that a retry adds to the same
         * record, and null gets a fresh one. It records the template id and bundle version when
         * the node has them, stamps the time, hooks a one-shot pre-draw listener on the node's
         * view, then configures and submits the request.
         */
        private void doLoad(final com.sankuai.waimai.mach.node.a<?> node, final com.sankuai.waimai.mach.c.a.a_2 aMachImageOptions, @NonNull final k imageView, final boolean retry, final i.a loadImageCallback,
                LoadReporter loadReporterObj) {
            com.sankuai.meituan.mtimageloader.config.b.b_2 loaderConfig = getLoaderConfig();
            final LoadReporter loadReporter = loadReporterObj == null ? LoadReporter.create() : loadReporterObj;
            if (node != null && node.g() != null) {
                loadReporter.setTemplateId(node.g().getTemplateId());
                com.sankuai.waimai.mach.manager.cache.c bundle = node.g().getMachBundle();
                // A missing bundle is reported as the string "null" rather than left unset.
                loadReporter.setBundleVersion(bundle == null ? "null" : bundle.g());
            }
            loadReporter.recordTimestamp();

            if (node != null && node.B() != null) {
                final View view = node.B();
                view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    boolean drawn = false;

                    @Override
                    public boolean onPreDraw() {
                        if (drawn) {
                            return true;
                        }

                        loadReporter.markPreDraw();
                        loadReporter.recordTimestamp();

                        // Removing a listener from a dead observer throws, hence the isAlive
                        // check; the drawn flag keeps the pre-draw marks to one even if the
                        // listener stays registered.
                        if (view.getViewTreeObserver().isAlive()) {
                            view.getViewTreeObserver().removeOnPreDrawListener(this);
                        }
                        drawn = true;
                        return true;

                    }
                });
            }

            loadReporter.markLoadStart();
            loadReporter.setRetry(retry);
            loadReporter.setUrl(aMachImageOptions.b);
            loadReporter.setImageType(aMachImageOptions.a);
            if (retry) {
                loadReporter.markRetry();
            }

            // Attaches the hooks and yields the builder used for the rest of the request. The
            // failure hook stores the code and exception in the reporter, which is where onFailure
            // reads them back through getErrorCode and getException.
            com.sankuai.meituan.mtimageloader.config.b.b_2 loaderConfig_ = loaderConfig.a(new com.sankuai.meituan.mtimageloader.config.b.d() {

                @Override
                public void a() {
                    loadReporter.markLoadEnd();
                    loadReporter.markLoadSuccess();
                    onSuccess(loadReporter, aMachImageOptions, imageView, node, retry);
                }

                @Override
                public void a(int code, Exception exception) {
                    loadReporter.markLoadEnd();
                    loadReporter.setError(code, exception);
                    onFailure(loadReporter, aMachImageOptions, retry, node, imageView, loadImageCallback);
                }
            });

            boolean loadResult = false;

            // The request is submitted only when a builder came back and the static check a_2.a
            // accepts the options; otherwise loadResult stays false.
            if (loaderConfig_ != null && com.sankuai.waimai.mach.c.a.a_2.a(aMachImageOptions)) {
                applyOptions(imageView, loaderConfig_, aMachImageOptions);
                // The decoded drawable goes straight to the Mach callback through this target; the
                // no-argument a does nothing.
                loaderConfig_.a(new com.sankuai.meituan.mtimageloader.utils.b() {
                    @Override
                    public void a(Drawable drawable) {
                        loadImageCallback.a(drawable);
                    }

                    @Override
                    public void a() {

                    }
                });
                loadResult = true;

            }

            // For rejected options, imageView.a is called with an empty string, and the Mach
            // callback, if present, gets code 0 with an illegal-params exception. No retry, result
            // log or listener call follows.
            if (!loadResult) {
                imageView.a("");

                if (loadImageCallback != null) {
                    loadImageCallback.a(0, new Exception("WmSimpleImageLoader load image failed with illegal params"));
                }

            }

        }

        /**
         * A first attempt whose options have e set is retried once through doLoad with retry true.
         * That retry passes true, so a second failure takes the else branch, and at most two
         * attempts run. Otherwise the stored code and exception go to the Mach callback and the
         * ImageLoadCallback. The listener hears of every failure, including one that triggers a
         * retry.
         */
        private void onFailure(LoadReporter loadReporter, com.sankuai.waimai.mach.c.a.a_2 machImageOptions, boolean retry, com.sankuai.waimai.mach.node.a<?> node, @NotNull k imageView,
                i.a loadImageCallback) {
            loadReporter.markLoadEnd();
            loadReporter.logResult(machImageOptions.b, machImageOptions.a, "failed");

            if (!retry && machImageOptions.e) {
                doLoad(node, machImageOptions, imageView, true, loadImageCallback, loadReporter);
            } else {
                int errorCode = loadReporter.getErrorCode();
                Exception exception = loadReporter.getException();
                // The code is replaced whenever no exception was stored: a stored code of, say, 5
                // with a null exception is reported as -1 with the generic message.
                if (exception == null) {
                    exception = new Exception("mach bitmap load fail");
                    errorCode = -1;
                }
                loadImageCallback.a(errorCode, exception);

                if (callback != null) {
                    callback.onLoadFailed(errorCode, exception, loadReporter);
                }
            }

            if (listener != null) {
                listener.onLoadResult(node, 1, retry, new Exception("mach bitmap load fail"));
            }

        }

        /**
         * Logs success and records whether the options held in the view's ImageLoadState equal the
         * ones just loaded; a view without such state counts as matched. Then the listener gets
         * code 0 and the callback gets the reporter. The drawable itself reaches the view through
         * the target set in doLoad, not here.
         */
        private void onSuccess(LoadReporter loadReporter, com.sankuai.waimai.mach.c.a.a_2 machImageOptions, @NotNull k imageView,
                com.sankuai.waimai.mach.node.a<?> node, boolean retry) {
            loadReporter.markLoadEnd();
            loadReporter.markLoadSuccess();
            loadReporter.logResult(machImageOptions.b, machImageOptions.a, "success");

            if (imageView.a() instanceof ImageLoadState) {
                if (((ImageLoadState) imageView.a()).b().equals(machImageOptions)) {
                    loadReporter.setStateMatched(true);
                } else {
                    loadReporter.setStateMatched(false);
                }
            } else {
                loadReporter.setStateMatched(true);
            }

            if (listener != null) {
                listener.onLoadResult(node, 0, retry, null);
            }

            if (callback != null) {
                callback.onLoadSuccess(loadReporter);
            }

        }

        /**
         * doLoad calls this once at the start of each attempt, and the builder it returns is the
         * one the hooks and options are applied to.
         */
        public com.sankuai.meituan.mtimageloader.config.b.b_2 getLoaderConfig() {
            return com.sankuai.meituan.mtimageloader.loader.a.a();
        }

        /**
         * Sets the target from imageView.b(), then the source by image type a: type 1 uses a(url)
         * and type 2 uses b(url), and other types set no source. When d is null, type 1 adds
         * b().c(true) and type 2 adds c(false); otherwise d[0] and d[1] are passed as a pair, so d
         * needs at least two elements. For c and f, -1 means unset. A c of 0 or 1 maps to b(false)
         * or b(true), and any other c is ignored.
         */
        private void applyOptions(k imageView, com.sankuai.meituan.mtimageloader.config.b.b_2 loaderConfig, com.sankuai.waimai.mach.c.a.a_2 aMachImageOptions) {
            com.sankuai.meituan.mtimageloader.config.b.b_2 loaderConfig_ = loaderConfig.a(imageView.b());
            String imageUrl = aMachImageOptions.b;
            switch (aMachImageOptions.a) {
                case 1:
                    com.sankuai.meituan.mtimageloader.config.b.b_2 tempLoaderConfig = loaderConfig_.a(imageUrl);
                    if (aMachImageOptions.d == null) {
                        loaderConfig_ = tempLoaderConfig.b().c(true);
                    } else {
                        loaderConfig_ = tempLoaderConfig.a(aMachImageOptions.d[0], aMachImageOptions.d[1]).b(aMachImageOptions.d[0],
                                aMachImageOptions.d[1]);
                    }
                    break;
                case 2:
                    com.sankuai.meituan.mtimageloader.config.b.b_2 tempLoaderConfig_ = loaderConfig_.b(imageUrl);
                    if (aMachImageOptions.d == null) {
                        loaderConfig_ = tempLoaderConfig_.c(false);
                    } else {
                        loaderConfig_ = tempLoaderConfig_.b(aMachImageOptions.d[0], aMachImageOptions.d[1]);
                    }
                    break;

            }

            if (aMachImageOptions.c != -1) {
                if (aMachImageOptions.c == 0) {
                    loaderConfig_ = loaderConfig_.b(false);
                } else if (aMachImageOptions.c == 1) {
                    loaderConfig_ = loaderConfig_.b(true);
                }

            }

            if (aMachImageOptions.f != -1) {
                loaderConfig_.f(aMachImageOptions.f);
            }

        }

    }

}
