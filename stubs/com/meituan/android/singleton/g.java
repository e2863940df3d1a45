// Stand-in for the platform's obfuscated city-controller singleton accessor (g.a()).
package com.meituan.android.singleton;

public final class g {
    private static final CityController INSTANCE = new CityController();

    private g() {
    }

    public static CityController a() {
        return INSTANCE;
    }
}
