// Stand-in for the Sniffer SDK's GsonUtil: the SDK's shared Gson instance.
package com.meituan.android.common.sniffer.util;

import com.google.gson.Gson;

public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
