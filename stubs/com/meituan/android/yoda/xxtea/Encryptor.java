// Stand-in for the yoda SDK's Encryptor: XXTEA-encrypts a request value with the request code as key (Base64).
package com.meituan.android.yoda.xxtea;

public final class Encryptor {
    private Encryptor() {
    }

    public static String encrypt(String data, String key) {
        return XXTEA.encryptToBase64(data, key);
    }
}
