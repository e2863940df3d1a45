/*
 * Contract for a preload task that reports through a typed callback.
 */
package com.sankuai.waimai.platform.preload;

import android.net.Uri;
import android.os.Bundle;

public interface PreloadRunnable<T> {
    void run(Bundle preloadMap, Uri url, PreloadCallback<T> callback);
}
