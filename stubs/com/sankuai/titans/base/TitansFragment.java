// Stands in for the web container's page fragment (no WebView here): on creation it loads the URL found in its
// arguments under the name its host screen's container settings give (IContainerProvider's h5UrlParameterName,
// else "url"), shows a plain empty page, and keeps the URL and the JavaScript the app asks it to run.
package com.sankuai.titans.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.sankuai.titans.protocol.services.IContainerProvider;

import java.util.ArrayList;
import java.util.List;

public class TitansFragment extends Fragment {
    private final List<String> loadedJs = new ArrayList<>();
    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getActivity() instanceof IContainerProvider
                ? ((IContainerProvider) getActivity()).getIContainerAdapter().h5UrlParameterName() : "url";
        url = getArguments() != null ? getArguments().getString(name) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /** The URL the page loaded, null before it was created or when its arguments hold none. */
    public String getUrl() {
        return url;
    }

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
