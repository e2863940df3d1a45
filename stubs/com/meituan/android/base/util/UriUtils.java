// Stands in for the platform's UriUtils: uriBuilder starts a link on the app's own map channel address
// (imapapp://www.mapapp.example), to which the caller appends the page path and its query.
package com.meituan.android.base.util;

import android.net.Uri;

public final class UriUtils {
    public static final String SCHEME = "imapapp";
    public static final String HOST = "www.mapapp.example";

    private UriUtils() {
    }

    public static Uri.Builder uriBuilder() {
        return new Uri.Builder().scheme(SCHEME).authority(HOST);
    }
}
