// Stand-in for the platform's uuid provider singleton.
package com.meituan.android.singleton;

import android.content.Context;

import com.meituan.android.base.common.util.net.UuidProvider;

public final class UuidProviderSingleton {
    private UuidProviderSingleton() {
    }

    public static UuidProvider getInstance() {
        Context context = ApplicationContextSingleton.getInstance();
        return context != null ? new UuidProvider(context) : null;
    }
}
