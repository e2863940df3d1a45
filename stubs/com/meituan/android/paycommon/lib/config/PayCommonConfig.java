// Stand-in for the pay common library's PayCommonConfig: gives back the barcode provider the host set, else
// one that draws CODE_128 barcodes with zxing core.
package com.meituan.android.paycommon.lib.config;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

public final class PayCommonConfig {
    private static volatile BarcodeProvider barcodeProvider;

    private PayCommonConfig() {
    }

    public static void setBarcodeProvider(BarcodeProvider provider) {
        barcodeProvider = provider;
    }

    public static BarcodeProvider getBarcodeProvider() {
        BarcodeProvider provider = barcodeProvider;
        return provider != null ? provider : Code128Provider.INSTANCE;
    }

    static final class Code128Provider implements BarcodeProvider {
        static final Code128Provider INSTANCE = new Code128Provider();

        @Override
        public Bitmap createBarcode(String code, int width, int height) {
            if (code == null || code.length() == 0 || width <= 0 || height <= 0) {
                return null;
            }
            try {
                Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
                hints.put(EncodeHintType.MARGIN, 0);
                BitMatrix matrix = new MultiFormatWriter().encode(code, BarcodeFormat.CODE_128, width, height, hints);
                int w = matrix.getWidth();
                int h = matrix.getHeight();
                int[] pixels = new int[w * h];
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                    }
                }
                return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
            } catch (Exception e) {
                return null;
            }
        }
    }
}
