package com.meituan.android.scan.utils;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Recognises the pay codes of global payment schemes: EMV merchant-presented QR payloads. Such a
 * payload is a run of tag (2 digits), length (2 digits), value fields, starts with the format
 * indicator "000201" and ends with the CRC field "6304" plus the CRC-16/CCITT (initial 0xFFFF,
 * polynomial 0x1021) of everything before its value, in 4 hex digits.
 */
public final class GlobalPayMatcher {
    private static final GlobalPayMatcher INSTANCE = new GlobalPayMatcher();

    private GlobalPayMatcher() {
    }

    public static GlobalPayMatcher getInstance() {
        return INSTANCE;
    }

    /** The top-level fields of the pay code (tag to value), or null when text is no pay code. */
    public Map<String, String> match(String text) {
        if (TextUtils.isEmpty(text) || !text.startsWith("000201") || text.length() < 14) {
            return null;
        }
        Map<String, String> fields = new LinkedHashMap<>();
        int index = 0;
        while (index < text.length()) {
            if (index + 4 > text.length()) {
                return null;
            }
            String tag = text.substring(index, index + 2);
            int length;
            try {
                length = Integer.parseInt(text.substring(index + 2, index + 4));
            } catch (NumberFormatException e) {
                return null;
            }
            if (!isDigits(tag) || !isDigits(text.substring(index + 2, index + 4)) || index + 4 + length > text.length()) {
                return null;
            }
            String value = text.substring(index + 4, index + 4 + length);
            fields.put(tag, value);
            if ("63".equals(tag)) {
                // the CRC field closes the payload
                if (length != 4 || index + 8 != text.length()) {
                    return null;
                }
                String expected = String.format("%04X", crc16(text.substring(0, index + 4)));
                return expected.equalsIgnoreCase(value) ? fields : null;
            }
            index += 4 + length;
        }
        return null;
    }

    private static boolean isDigits(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) < '0' || s.charAt(i) > '9') {
                return false;
            }
        }
        return true;
    }

    static int crc16(String data) {
        int crc = 0xFFFF;
        byte[] bytes;
        try {
            bytes = data.getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            bytes = data.getBytes();
        }
        for (byte b : bytes) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
                crc &= 0xFFFF;
            }
        }
        return crc;
    }
}
