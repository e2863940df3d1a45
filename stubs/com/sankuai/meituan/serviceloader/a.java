// Stand-in for the platform's service loader entry (obfuscated `a`): a() says whether the loader is ready (this
// stand-in needs no setup, so always), a(type, key) gives the implementations registered with ServiceLoader.
package com.sankuai.meituan.serviceloader;

import java.util.List;

public final class a {
    private a() {
    }

    public static boolean a() {
        return true;
    }

    public static <T> List<T> a(Class<T> type, String key) {
        return ServiceLoader.load(type, key);
    }
}
