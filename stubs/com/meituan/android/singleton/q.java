// Stand-in for the platform's obfuscated location-loader factory singleton (q.a(privacyToken)):
// hands out the location SDK's loader factory for a business token.
package com.meituan.android.singleton;

import com.meituan.android.common.locate.LocationLoaderFactory;

public final class q {
    private static final LocationLoaderFactory FACTORY = new LocationLoaderFactory();

    private q() {
    }

    public static LocationLoaderFactory a(String token) {
        return FACTORY;
    }
}
