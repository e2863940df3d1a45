// Stand-in for the platform's fingerprint singleton.
package com.meituan.android.singleton;

import android.content.Context;

import com.meituan.android.common.fingerprint.FingerprintManager;

public final class FingerprintSingleton {
    private FingerprintSingleton() {
    }

    public static FingerprintManager getInstance() {
        Context context = ApplicationContextSingleton.getInstance();
        return context != null ? new FingerprintManager(context) : null;
    }
}
