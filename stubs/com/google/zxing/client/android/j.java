// Stand-in for the zxing Android client's picture decoder (obfuscated j): decodes the code in an image file
// with zxing core off the main thread and hands the result (or null) back on the main thread.
package com.google.zxing.client.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class j {
    /** Receives the code decoded from a picture; null when the picture holds none. */
    public interface c {
        void a(s result);
    }

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** Bumped by a() so that a running decode no longer reports. */
    private static final AtomicInteger GENERATION = new AtomicInteger();

    private j() {
    }

    /** Decodes the picture at path and reports to callback. */
    public static void a(final String path, final c callback) {
        final int generation = GENERATION.get();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final s result = decodeFile(path);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (generation == GENERATION.get() && callback != null) {
                            callback.a(result);
                        }
                    }
                });
            }
        });
    }

    /** Cancels the pending decode: its result is dropped. */
    public static void a() {
        GENERATION.incrementAndGet();
    }

    static s decodeFile(String path) {
        if (path == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return decode(new RGBLuminanceSource(width, height, pixels));
    }

    /** Decodes one luminance image with every format zxing core reads; null when none is found. */
    static s decode(LuminanceSource source) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        Result result;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (Exception e) {
            reader.reset();
            try {
                result = reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
            } catch (Exception e2) {
                return null;
            } finally {
                reader.reset();
            }
        } finally {
            reader.reset();
        }
        return s.of(result);
    }
}
