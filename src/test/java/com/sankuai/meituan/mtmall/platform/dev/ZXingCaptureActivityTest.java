/*
 * Robolectric tests give the capture activity scanned text directly and check how it reacts. A
 * mock register URL must turn mocking on in MockManager, in two storage stores and in EnvConfig,
 * and must call that URL. An app link must be started and resolve to the web activity, other text
 * must be refused with a toast, and empty text must close without one. Every case must leave the
 * activity finishing.
 */
package com.sankuai.meituan.mtmall.platform.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.dianping.nvnetwork.MockManager;
import com.google.zxing.client.android.q;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.singleton.ContextSingleton;
import com.sankuai.meituan.mtmall.container.knb.MTMKNBWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class ZXingCaptureActivityTest {

    private Application app;

    @Before
    public void setUp() {
        ContextSingleton.init(RuntimeEnvironment.getApplication());
        app = RuntimeEnvironment.getApplication();
    }

    private ZXingCaptureActivity scanScreen() {
        // Only create() runs, not the full setup.
        return Robolectric.buildActivity(ZXingCaptureActivity.class).create().get();
    }

    @Test
    public void mockRegisterTextSwitchesMockOnAndCloses() throws Exception {
        MockWebServer server = new MockWebServer();
        // MockWebServer answers the register call with "ok" and keeps the request, so its path can
        // be checked.
        server.enqueue(new MockResponse().setBody("ok"));
        server.start();
        try {
            String url = server.url("/mw/register").toString() + "?from=https://appmock.example/mw/register";
            ZXingCaptureActivity activity = scanScreen();
            // After this call the test expects the activity to be finishing and the mock flags to
            // be set already.
            activity.b(new q(url));

            assertTrue(activity.isFinishing());
            assertTrue(MockManager.getInstance().isMockEnabled());
            // Both flags use the package preferences name, but in two differently named stores.
            String prefs = app.getPackageName() + "_preferences";
            assertTrue(CIPStorageCenter.instance(app, "mtmall_home", 2).getBoolean("enable_dianping_mock", false, prefs));
            assertTrue(CIPStorageCenter.instance(app, app.getPackageName() + "_cipstoragecenter", 4)
                    .getBoolean("dianping_mock_enable", false, prefs));

            // takeRequest waits for the request. The path shows that the full URL, query included,
            // was requested.
            assertEquals("/mw/register?from=https://appmock.example/mw/register", server.takeRequest().getPath());
            // EnvConfig changes later, so the loop waits up to 50 rounds of 20 ms plus a looper
            // drain, about a second.
            for (int i = 0; i < 50 && !EnvConfig.isMockEnabled(); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(EnvConfig.isMockEnabled());
            assertEquals(url, EnvConfig.getMockUrl());
            assertEquals("连接mock成功", ShadowToast.getTextOfLatestToast());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void appLinkGoesToTheRouterAndCloses() {
        ZXingCaptureActivity activity = scanScreen();
        activity.b(new q("mallapp://mall.example/meituanmall/web?url=x"));

        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        // The link is started with its URI as data, and the package manager resolves that intent
        // to MTMKNBWebActivity.
        assertEquals(Uri.parse("mallapp://mall.example/meituanmall/web?url=x"), started.getData());
        assertEquals(MTMKNBWebActivity.class.getName(), app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        assertTrue(activity.isFinishing());
        // A matched link shows no toast.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void otherTextIsRejectedWithToastAndEmptyTextClosesSilently() {
        ZXingCaptureActivity activity = scanScreen();
        activity.b(new q("hello world"));
        assertTrue(activity.isFinishing());
        assertEquals("什么也没匹配出来，请检查你的uri", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());

        // The reset stops the toast from the first case being mistaken for one from the empty
        // case.
        ShadowToast.reset();
        ZXingCaptureActivity empty = scanScreen();
        empty.b(new q(""));
        assertTrue(empty.isFinishing());
        assertNull(ShadowToast.getLatestToast());
    }
}
