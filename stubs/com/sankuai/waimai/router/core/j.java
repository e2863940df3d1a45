// Stand-in for the waimai router's obfuscated request type `j` (a UriRequest with builder-style setters).
package com.sankuai.waimai.router.core;

import android.content.Context;
import android.net.Uri;

public class j extends UriRequest {
    public j(Context context, Uri uri) {
        super(context, uri);
    }

    /** Request code for an activity started from an Activity context. */
    public j e(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /** Completion listener. */
    public j b(e listener) {
        this.listener = listener;
        return this;
    }
}
