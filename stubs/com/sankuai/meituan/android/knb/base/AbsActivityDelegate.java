// Stands in for the web container's (KNB) activity delegate: it builds the page's web view, loads the url the
// activity's intent names (extra "url", else the link's "url" query parameter) and calls the page hooks on the way.
package com.sankuai.meituan.android.knb.base;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

public abstract class AbsActivityDelegate {
    protected final Activity activity;
    protected final ActionBar actionBar;
    protected final IKNBWebCompat webCompat;
    private WebView webView;
    private String url;

    public AbsActivityDelegate(Activity activity, ActionBar actionBar, IKNBWebCompat webCompat) {
        this.activity = activity;
        this.actionBar = actionBar;
        this.webCompat = webCompat;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (webCompat != null) {
            webCompat.onWebCompatCreated();
        }
        webView = new WebView(activity);
        View content = webCompat != null ? webCompat.onWebCompatViewCreated(webView) : webView;
        activity.setContentView(content != null ? content : webView);
        url = readUrl();
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        if (webCompat != null) {
            webCompat.onWebCompatActivityCreated();
        }
    }

    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    public WebView getWebView() {
        return webView;
    }

    public String getUrl() {
        return url;
    }

    private String readUrl() {
        if (activity.getIntent() == null) {
            return null;
        }
        String extra = activity.getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(extra)) {
            return extra;
        }
        Uri data = activity.getIntent().getData();
        return data != null && data.isHierarchical() ? data.getQueryParameter("url") : null;
    }
}
