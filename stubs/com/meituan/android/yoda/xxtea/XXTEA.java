// Stand-in for the yoda SDK's XXTEA (the encoding of its verify protocol): the corrected block TEA cipher
// (Wheeler and Needham) over 32-bit little-endian words, the data length kept in a last word, the key the
// first 16 bytes of the UTF-8 key string (zero-padded), the cipher text carried as Base64.
package com.meituan.android.yoda.xxtea;

import android.util.Base64;

import java.nio.charset.Charset;

final class XXTEA {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final int DELTA = 0x9E3779B9;

    private XXTEA() {
    }

    static String encryptToBase64(String data, String key) {
        if (data == null || key == null) {
            return null;
        }
        byte[] bytes = data.getBytes(UTF_8);
        if (bytes.length == 0) {
            return "";
        }
        int[] v = encrypt(toIntArray(bytes, true), toIntArray(fixKey(key.getBytes(UTF_8)), false));
        return Base64.encodeToString(toByteArray(v, false), Base64.NO_WRAP);
    }

    static String decryptFromBase64(String data, String key) {
        if (data == null || key == null) {
            return null;
        }
        if (data.length() == 0) {
            return "";
        }
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        if (bytes.length == 0 || bytes.length % 4 != 0) {
            return null;
        }
        byte[] plain = toByteArray(decrypt(toIntArray(bytes, false), toIntArray(fixKey(key.getBytes(UTF_8)), false)), true);
        return plain == null ? null : new String(plain, UTF_8);
    }

    private static int mx(int sum, int y, int z, int p, int e, int[] k) {
        return (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
    }

    static int[] encrypt(int[] v, int[] k) {
        int n = v.length - 1;
        if (n < 1) {
            return v;
        }
        int p;
        int q = 6 + 52 / (n + 1);
        int z = v[n];
        int y;
        int sum = 0;
        int e;
        while (q-- > 0) {
            sum += DELTA;
            e = sum >>> 2 & 3;
            for (p = 0; p < n; p++) {
                y = v[p + 1];
                z = v[p] += mx(sum, y, z, p, e, k);
            }
            y = v[0];
            z = v[n] += mx(sum, y, z, p, e, k);
        }
        return v;
    }

    static int[] decrypt(int[] v, int[] k) {
        int n = v.length - 1;
        if (n < 1) {
            return v;
        }
        int p;
        int q = 6 + 52 / (n + 1);
        int z;
        int y = v[0];
        int sum = q * DELTA;
        int e;
        while (sum != 0) {
            e = sum >>> 2 & 3;
            for (p = n; p > 0; p--) {
                z = v[p - 1];
                y = v[p] -= mx(sum, y, z, p, e, k);
            }
            z = v[n];
            y = v[0] -= mx(sum, y, z, p, e, k);
            sum -= DELTA;
        }
        return v;
    }

    private static byte[] fixKey(byte[] key) {
        byte[] fixed = new byte[16];
        System.arraycopy(key, 0, fixed, 0, Math.min(16, key.length));
        return fixed;
    }

    private static int[] toIntArray(byte[] data, boolean includeLength) {
        int n = (data.length & 3) == 0 ? data.length >>> 2 : (data.length >>> 2) + 1;
        int[] result;
        if (includeLength) {
            result = new int[n + 1];
            result[n] = data.length;
        } else {
            result = new int[n];
        }
        for (int i = 0; i < data.length; i++) {
            result[i >>> 2] |= (0xFF & data[i]) << ((i & 3) << 3);
        }
        return result;
    }

    private static byte[] toByteArray(int[] data, boolean includeLength) {
        int n = data.length << 2;
        if (includeLength) {
            int m = data[data.length - 1];
            n -= 4;
            if (m < n - 3 || m > n) {
                return null;
            }
            n = m;
        }
        byte[] result = new byte[n];
        for (int i = 0; i < n; i++) {
            result[i] = (byte) (data[i >>> 2] >>> ((i & 3) << 3));
        }
        return result;
    }
}
