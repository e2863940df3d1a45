/*
 * Delivers push broadcasts straight to the receivers' onReceive and checks the effects. A
 * pass-through message becomes a notification or not, depending on its extra's showPushType and
 * showNotifyType and on whether the app is in the foreground. Foreground state is faked through
 * the activity manager's process list. A token broadcast makes the receiver POST the token, the
 * notification status, the union id and the client type to the configured API host. Notification
 * counts come from the shadow notification manager and add up within a test.
 */
package com.sankuai.meituan.mtmall.launcher.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.dianping.base.push.pushservice.Push;
import com.meituan.android.singleton.ContextSingleton;
import com.sankuai.meituan.mtmall.base.AppEnvConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The push receivers as the push SDK's broadcasts reach them.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiversTest {

    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        ContextSingleton.init(RuntimeEnvironment.getApplication());
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Wraps the JSON under "message" in the pass-through action and calls onReceive directly, on
     * this thread.
     */
    private void pushMessage(String json) {
        Intent intent = new Intent("com.dianping.dpmtpush.RECEIVE_PASS_THROUGH_MESSAGE");
        intent.putExtra("message", json);
        new ThhPushMessageReceiver().onReceive(app, intent);
    }

    /**
     * Replaces the process list with one entry for this pid and package, marked foreground or
     * cached.
     */
    private void appInForeground(boolean foreground) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.pid = Process.myPid();
        info.processName = app.getPackageName();
        info.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
    }

    private int shown() {
        return Shadows.shadowOf(notifications).size();
    }

    @Test
    public void notifyMessageIsShownWithItsTitleAndContent() {
        // showPushType 0 with showNotifyType 0 is shown, and its title becomes the notification's
        // content title.
        pushMessage("{\"pushmsgid\":\"m1\",\"title\":\"限时秒杀\",\"content\":\"一元抢\",\"url\":\"shopapp://mall.example/mtmall\","
                + "\"extra\":{\"showPushType\":0,\"showNotifyType\":0,\"messageId\":\"e1\"}}");
        assertEquals(1, shown());
        assertEquals("限时秒杀", Shadows.shadowOf(Shadows.shadowOf(notifications).getAllNotifications().get(0)).getContentTitle());
    }

    @Test
    public void pushRules() {
        // no extra: dropped
        pushMessage("{\"pushmsgid\":\"m2\",\"title\":\"t\",\"content\":\"c\"}");
        // showPushType other than notify: no notification
        pushMessage("{\"pushmsgid\":\"m3\",\"title\":\"t\",\"extra\":{\"showPushType\":1,\"messageId\":\"e3\"}}");
        // malformed json: dropped
        pushMessage("{not json");
        // None of the three messages above produced a notification.
        assertEquals(0, shown());

        appInForeground(true);
        // While in the foreground, notify type 1 is held back and type 2 is shown; these messages
        // have no pushmsgid and are still handled.
        pushMessage("{\"title\":\"bg\",\"extra\":{\"showNotifyType\":1,\"messageId\":\"e4\"}}");
        assertEquals(0, shown());
        pushMessage("{\"title\":\"fg\",\"extra\":{\"showNotifyType\":2,\"messageId\":\"e5\"}}");
        assertEquals(1, shown());

        // In the background the rule reverses: type 2 is held back and type 1 is shown, taking the
        // count from 1 to 2.
        appInForeground(false);
        pushMessage("{\"title\":\"fg2\",\"extra\":{\"showNotifyType\":2,\"messageId\":\"e6\"}}");
        assertEquals(1, shown());
        pushMessage("{\"title\":\"bg2\",\"extra\":{\"showNotifyType\":1,\"messageId\":\"e7\"}}");
        assertEquals(2, shown());
        // an unknown notify type is shown like "all"
        pushMessage("{\"title\":\"x\",\"extra\":{\"showNotifyType\":9,\"messageId\":\"e8\"}}");
        // Type 9 is shown here in the background, taking the count to 3.
        assertEquals(3, shown());
    }

    @Test
    public void tokenBroadcastUploadsTokenAndNotificationState() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\"}"));
        server.start();
        try {
            // The API host points at the mock server so the upload lands there.
            AppEnvConfig.setApiHost(server.url("/").toString());
            AppEnvConfig.setUnionId("union-1");
            // The token is stored through Push before the broadcast is sent.
            Push.setToken(app, "token-abc");
            new PushTokenReceiver().onReceive(app, new Intent("com.dianping.dpmtpush.RECEIVE_TOKEN"));

            // takeRequest waits up to 5 s because the upload does not finish within onReceive.
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("POST", request.getMethod());
            assertEquals("/api/marketing/push/uploadUserInfo", request.getPath());
            assertEquals("Market", request.getHeader("MTMall-Domain-Name"));
            JSONObject body = new JSONObject(request.getBody().readUtf8());
            assertEquals("token-abc", body.getString("pushToken"));
            // notifyStatus is 1 here, where notifications for the test app are not turned off.
            assertEquals(1, body.getInt("notifyStatus"));
            assertEquals("union-1", body.getString("unionid"));
            assertEquals("thh_android", body.getString("thhCtype"));

            // other actions upload nothing
            new PushTokenReceiver().onReceive(app, new Intent("com.dianping.dpmtpush.OTHER"));
            // Posted main-thread work is run first, then a 300 ms wait that ends with null shows
            // no request was made.
            ShadowLooper.idleMainLooper();
            assertTrue(server.takeRequest(300, TimeUnit.MILLISECONDS) == null);
        } finally {
            server.shutdown();
        }
    }
}
