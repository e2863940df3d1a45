// Stand-in for the home page's category-entry layer service contract (shows the layer over a window).
package com.meituan.android.base.homepage;

import android.os.IBinder;

import org.json.JSONObject;

public interface CategoryEntryLayer {
    void show(IBinder windowToken, JSONObject param);
}
