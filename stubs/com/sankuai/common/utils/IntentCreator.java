// Stand-in for the platform utils' IntentCreator: the view intent for an in-app address.
package com.sankuai.common.utils;

import android.content.Intent;
import android.net.Uri;

public final class IntentCreator {
    private IntentCreator() {
    }

    public static Intent fromUri(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }
}
