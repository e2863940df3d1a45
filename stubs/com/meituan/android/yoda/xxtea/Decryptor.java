// Stand-in for the yoda SDK's Decryptor: reverses Encryptor (Base64 XXTEA cipher text, request code as key).
package com.meituan.android.yoda.xxtea;

public final class Decryptor {
    private Decryptor() {
    }

    public static String decrypt(String data, String key) {
        return XXTEA.decryptFromBase64(data, key);
    }
}
