/*
 * Starts the web activity from a deep link whose url query parameter names a page. It checks that
 * the activity uses the web delegate and that the delegate's WebView loaded that page's URL
 * unchanged.
 */
package com.sankuai.meituan.mtmall.container.knb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MTMKNBWebActivityTest {

    @Test
    public void webLinkLoadsItsUrlThroughTheMallDelegate() {
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("shopapp://mall.example/meituanmall/web?url=https://web-dev.example/page/40"));
        // setup() takes the activity through create, start and resume, so the page has been loaded
        // by the time the WebView is read.
        MTMKNBWebActivity activity = Robolectric.buildActivity(MTMKNBWebActivity.class, link).setup().get();
        assertTrue(activity.getActivityDelegate() instanceof KNBWebActivityDelegate);
        WebView webView = activity.getActivityDelegate().getWebView();
        // The shadow records the URL of the last load call; it must equal the link's url
        // parameter.
        assertEquals("https://web-dev.example/page/40", Shadows.shadowOf(webView).getLastLoadedUrl());
    }
}
