// Stand-in for the code-log SDK's logger (obfuscated name b): writes the line to the Android log.
package com.dianping.codelog;

import android.util.Log;

public final class b {
    private b() {
    }

    public static void b(Class<?> source, String message) {
        Log.e(source == null ? "codelog" : source.getSimpleName(), message);
    }
}
