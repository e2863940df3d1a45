// Stands in for the web container's preloaded-page pool: keeps the preload items it is asked to create (no WebView).
package com.sankuai.meituan.android.knb.preload;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PreloadWebViewManager {
    private static final PreloadWebViewManager INSTANCE = new PreloadWebViewManager();
    private final List<PreloadTask> items = new ArrayList<>();

    public static PreloadWebViewManager getInstance() {
        return INSTANCE;
    }

    public synchronized PreloadTask createPreloadItem(Context context, int level, String name, Object query,
                                                      PreloadManager.Callback callback) {
        PreloadTask task = new PreloadTask(level, name, query);
        items.add(task);
        if (callback != null) {
            callback.onSuccess(task);
        }
        return task;
    }

    public synchronized List<PreloadTask> getItems() {
        return new ArrayList<>(items);
    }
}
