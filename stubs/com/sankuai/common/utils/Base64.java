// Stand-in for the platform utils' Base64: standard Base64 (RFC 4648) without line breaks.
package com.sankuai.common.utils;

public final class Base64 {
    private Base64() {
    }

    public static String encodeBytes(byte[] source) {
        if (source == null) {
            throw new NullPointerException("Cannot serialize a null array.");
        }
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }
}
