// Stands in for the web container's per-screen settings, which the hosting screen supplies.
package com.sankuai.titans.protocol.services;

import android.content.Context;

public interface IContainerAdapter {
    boolean showTitleBar();

    String scheme();

    String h5UrlParameterName();

    int getWebViewBackgroundColor(Context context);
}
