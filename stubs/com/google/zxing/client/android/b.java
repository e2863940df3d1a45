// Stand-in for the zxing Android client's barcode format enum (obfuscated b): the same constants as
// zxing core's com.google.zxing.BarcodeFormat, by name.
package com.google.zxing.client.android;

public enum b {
    AZTEC,
    CODABAR,
    CODE_39,
    CODE_93,
    CODE_128,
    DATA_MATRIX,
    EAN_8,
    EAN_13,
    ITF,
    MAXICODE,
    PDF_417,
    QR_CODE,
    RSS_14,
    RSS_EXPANDED,
    UPC_A,
    UPC_E,
    UPC_EAN_EXTENSION;

    /** The format of the same name, or null for none. */
    public static b of(com.google.zxing.BarcodeFormat format) {
        return format == null ? null : valueOf(format.name());
    }
}
