// Stand-in for the sign-in SDK's SpannableHelper: makes the web addresses in agreement text tappable links.
package com.meituan.passport.utils;

import android.text.util.Linkify;
import android.widget.TextView;

public final class SpannableHelper {
    private SpannableHelper() {
    }

    public static void formatText(TextView textView) {
        if (textView != null) {
            Linkify.addLinks(textView, Linkify.WEB_URLS);
        }
    }
}
