// Stand-in for the platform's obfuscated application-context singleton accessor (h.a()): the
// context ContextSingleton was initialised with.
package com.meituan.android.singleton;

import android.content.Context;

public final class h {
    private h() {
    }

    public static Context a() {
        return ContextSingleton.getContext();
    }
}
