// Stand-in for the pay common library's BarcodeProvider: draws a pay code as a one-dimensional barcode.
package com.meituan.android.paycommon.lib.config;

import android.graphics.Bitmap;

public interface BarcodeProvider {
    Bitmap createBarcode(String code, int width, int height);
}
