package com.meituan.android.common.dfingerprint.collection.utils;

public class StringUtils {
    private static final String UNKNOWN = "unknown";

    /**
     * Makes a value safe for a key=value&key=value string: null or empty gives "unknown", and '='
     * and '&' are removed.
     */
    public static String change(String value) {
        if (value == null || value.length() == 0) {
            return UNKNOWN;
        }
        return value.replace("=", "").replace("&", "");
    }

    /**
     * Completes a 14-digit IMEI body with its Luhn check digit.
     */
    public static String parse(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(i) - '0';
            if (i % 2 == 1) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
        }
        int check = (10 - sum % 10) % 10;
        return digits + check;
    }
}
