/*
 * A Robolectric test passes image sources to MTMMachImageLoaderUtil.loadImage and checks three
 * things: the node's ImageView, the value the loader passes back through a(String), and the
 * callbacks it fires. Target acts as the node with a real ImageView and records the a(String)
 * argument. Result keeps whichever LoadReporter arrived, along with the error code. Every
 * assertion directly follows its loadImage call, so each load has to finish before the call
 * returns.
 */
package com.sankuai.meituan.mtmall.platform.container.mach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.sankuai.meituan.mtmall.platform.container.mach.util.ImageLoadCallback;
import com.sankuai.meituan.mtmall.platform.container.mach.util.LoadReporter;
import com.sankuai.meituan.mtmall.platform.container.mach.util.MTMMachImageLoaderUtil;
import com.sankuai.waimai.mach.k;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A Mach image node's picture, as the engine hands it to the mall's loader.
 */
@RunWith(RobolectricTestRunner.class)
public class MachImageLoaderTest {

    static class Target implements k {
        final ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        /**
         * The url starts as "unset", so the test can tell whether a(String) was called and with
         * what.
         */
        String url = "unset";

        @Override
        public void a(boolean clearBeforeLoad) {
        }

        @Override
        public void a(String url) {
            this.url = url;
        }

        @Override
        public Object a() {
            return null;
        }

        @Override
        public ImageView b() {
            return view;
        }
    }

    /**
     * Only the latest success or failure is kept, and code is set only on failure.
     */
    static class Result implements ImageLoadCallback {
        LoadReporter success;
        LoadReporter failure;
        int code;

        @Override
        public void onLoadSuccess(LoadReporter reporter) {
            success = reporter;
        }

        @Override
        public void onLoadFailed(int errorCode, Exception exception, LoadReporter reporter) {
            failure = reporter;
            code = errorCode;
        }
    }

    /**
     * Copies the type, url and retry flag into the options object that builds the source.
     */
    private static com.sankuai.waimai.mach.c.a source(int type, String url, boolean retry) {
        com.sankuai.waimai.mach.c.a.a_2 options = new com.sankuai.waimai.mach.c.a.a_2();
        options.a = type;
        options.b = url;
        options.e = retry;
        return new com.sankuai.waimai.mach.c.a(options);
    }

    @Test
    public void localPictureLoadsIntoTheNodeAndAMissingOneRetriesOnceThenFails() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.png");
        // A real 4 by 4 PNG in the cache directory gives the loader a file it can decode.
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Target target = new Target();
        Result result = new Result();
        // With type 2, an existing absolute path and no retry, the drawable is set, success is
        // reported and a(String) receives null.
        MTMMachImageLoaderUtil.loadImage(source(2, file.getAbsolutePath(), false), target, result);
        assertNotNull(target.view.getDrawable());
        assertTrue(result.success.isSuccess());
        assertNull(target.url);

        Target missing = new Target();
        Result failed = new Result();
        final List<Boolean> attempts = new ArrayList<>();
        // This path does not exist and retry is on. The extra listener records the retry flag of
        // every attempt.
        MTMMachImageLoaderUtil.loadImage(source(2, file.getAbsolutePath() + ".none", true), missing,
                (node, resultCode, retry, e) -> attempts.add(retry), failed);
        // There are two attempts, a retry count of one, error code -1 and no drawable.
        assertEquals(2, attempts.size());
        assertEquals(1, failed.failure.getRetryCount());
        assertEquals(-1, failed.code);
        assertNull(missing.view.getDrawable());

        Result rejected = new Result();
        Target noUrl = new Target();
        // Type 3 with url "x" leads the loader to hand the node an empty string through a(String).
        MTMMachImageLoaderUtil.loadImage(source(3, "x", false), noUrl, rejected);
        assertEquals("", noUrl.url);
    }
}
