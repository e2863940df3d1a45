/*
 * A mini-program deep link sent to the router screen starts the mini-program page with the query's
 * appId and targetPath as extras, and the router then finishes.
 */
package com.sankuai.meituan.mtmall.container.mmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.meituan.mmp.lib.HeraActivity1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MTMRouterCenterActivityTest {

    @Test
    public void mallMiniProgramLinkOpensTheMiniProgramPage() {
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("shopapp://mall.example/mmp?appId=mall_rank&targetPath=%2FmtMall%2Findex"));
        // Only create() is run, so starting the page and finishing both happen in onCreate.
        MTMRouterCenterActivity activity = Robolectric.buildActivity(MTMRouterCenterActivity.class, link).create().get();
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(HeraActivity1.class.getName(), started.getComponent().getClassName());
        assertEquals("mall_rank", started.getStringExtra("appId"));
        // The link carries targetPath percent-encoded; the extra holds the decoded path.
        assertEquals("/mtMall/index", started.getStringExtra("targetPath"));
        assertTrue(activity.isFinishing());
    }
}
