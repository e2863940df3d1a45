// Stand-in for the yoda SDK's ResultHandlerHost: a host activity that forwards its activity results.
package com.meituan.android.yoda.callbacks;

import com.meituan.android.yoda.interfaces.ActivityResultHandler;

public interface ResultHandlerHost {
    void registerResultHandler(ActivityResultHandler handler);
}
