// Stands in for the web container's preload manager: a page is preloaded into the pool unless a page of the same
// name is there already at that level or higher.
package com.sankuai.meituan.android.knb.preload;

import android.content.Context;

import org.json.JSONObject;

public class PreloadManager {
    private static final PreloadManager INSTANCE = new PreloadManager();

    public interface Callback {
        void onSuccess(PreloadTask task);

        void onFail(String msg);
    }

    public static PreloadManager getInstance() {
        return INSTANCE;
    }

    public void preload(Context context, int level, int minLevel, String name, boolean force, JSONObject query,
                        Callback callback) {
        if (!force) {
            for (PreloadTask task : PreloadWebViewManager.getInstance().getItems()) {
                if (task.name.equals(name) && task.level >= level) {
                    callback.onFail("already preloaded");
                    return;
                }
            }
        }
        PreloadWebViewManager.getInstance().createPreloadItem(context, level, name, query, callback);
    }
}
