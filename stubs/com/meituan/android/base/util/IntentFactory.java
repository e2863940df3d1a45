// Stand-in for the platform's IntentFactory: builds the in-app intent for a page path, with its query
// parameters, on the app's own link address (iapp://www.app.example/<path>).
package com.meituan.android.base.util;

import android.content.Intent;
import android.net.Uri;

public final class IntentFactory {
    private IntentFactory() {
    }

    public static final class Builder {
        private final Uri.Builder uri;

        public Builder(String path) {
            uri = Uri.parse("iapp://www.app.example/" + path).buildUpon();
        }

        public Builder appendParam(String key, String value) {
            uri.appendQueryParameter(key, value);
            return this;
        }

        public Intent toIntent() {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri.build());
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            return intent;
        }
    }
}
