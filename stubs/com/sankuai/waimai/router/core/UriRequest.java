// Stand-in for the waimai router's UriRequest: a context, the uri to open, an optional request code and
// a completion listener.
package com.sankuai.waimai.router.core;

import android.content.Context;
import android.net.Uri;

public class UriRequest {
    final Context context;
    final Uri uri;
    int requestCode = -1;
    e listener;

    public UriRequest(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public UriRequest(Context context, String uri) {
        this(context, Uri.parse(uri == null ? "" : uri));
    }

    public Context getContext() {
        return context;
    }

    public Uri getUri() {
        return uri;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public e getListener() {
        return listener;
    }
}
