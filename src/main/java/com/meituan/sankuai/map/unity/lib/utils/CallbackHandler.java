package com.meituan.sankuai.map.unity.lib.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A main-thread handler whose messages go to the given callback.
 */
public class CallbackHandler extends Handler {
    public CallbackHandler(Handler.Callback callback) {
        super(Looper.getMainLooper(), callback);
    }
}
