// Stands in for the web container's page fragment: keeps the JavaScript the app asks it to run (no WebView here).
package com.sankuai.titans.base;

import android.support.v4.app.Fragment;
import android.webkit.ValueCallback;

import java.util.ArrayList;
import java.util.List;

public class TitansFragment extends Fragment {
    private final List<String> loadedJs = new ArrayList<>();

    public void webViewLoadJs(String js, ValueCallback<String> callback) {
        synchronized (loadedJs) {
            loadedJs.add(js);
        }
        if (callback != null) {
            callback.onReceiveValue(null);
        }
    }

    public List<String> getLoadedJs() {
        synchronized (loadedJs) {
            return new ArrayList<>(loadedJs);
        }
    }
}
