// Stand-in for the yoda SDK's ErrorCodeConfig: which error codes are retryable and which go back to the host
// ("special"); gives back what was set (none by default).
package com.meituan.android.yoda.config;

import java.util.HashSet;
import java.util.Set;

public final class ErrorCodeConfig {
    private static final Set<Integer> RETRYABLE = new HashSet<>();
    private static final Set<Integer> SPECIAL = new HashSet<>();

    private ErrorCodeConfig() {
    }

    public static synchronized boolean isRetryableCode(int code) {
        return RETRYABLE.contains(code);
    }

    public static synchronized boolean isSpecialError(int code, String requestCode) {
        return SPECIAL.contains(code);
    }

    public static synchronized void setRetryableCodes(Set<Integer> codes) {
        RETRYABLE.clear();
        if (codes != null) {
            RETRYABLE.addAll(codes);
        }
    }

    public static synchronized void setSpecialCodes(Set<Integer> codes) {
        SPECIAL.clear();
        if (codes != null) {
            SPECIAL.addAll(codes);
        }
    }
}
