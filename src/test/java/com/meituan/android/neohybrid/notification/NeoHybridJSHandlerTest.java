/*
 * Calls neohybrid.notifyRender through a JsHost bound to an activity, then checks each action's
 * answer and its effect on the page. A render-finished notice marks a NeoBaseActivity, and a
 * downgrade notice passes its data to the delegate fragment. Bad input gets an error message.
 */
package com.meituan.android.neohybrid.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dianping.titans.js.JsHost;
import com.meituan.android.neohybrid.container.NeoBaseActivity;
import com.meituan.android.neohybrid.container.NeoDelegateFragment;
import com.meituan.android.neohybrid.notification.downgrade.DowngradeDataReceiver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** neohybrid.notifyRender, called from a neo container page through the web container. */
@RunWith(RobolectricTestRunner.class)
public class NeoHybridJSHandlerTest {
    @Test
    public void renderFinishedReachesTheNeoPage() throws Exception {
        NeoBaseActivity neo = Robolectric.buildActivity(NeoBaseActivity.class).setup().get();
        JSONObject answer = new JsHost(neo).exec("neohybrid.notifyRender", new JSONObject("{\"action\":\"notify_render_finished\"}"));
        assertEquals("success", answer.getString("status"));
        assertTrue(neo.isRenderFinished());

        // A plain Activity lacks the neo container's methods, so the same call gets an error
        // message instead of success.
        Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
        answer = new JsHost(plain).exec("neohybrid.notifyRender", new JSONObject("{\"action\":\"notify_render_finished\"}"));
        assertEquals("未实现相关方法", answer.getString("errMsg"));
    }

    @Test
    public void downgradeDataReachesTheDelegateFragment() throws Exception {
        NeoBaseActivity neo = Robolectric.buildActivity(NeoBaseActivity.class).setup().get();
        JsHost page = new JsHost(neo);
        // Before any delegate fragment is set, the downgrade notice fails with errCode 2000.
        assertEquals(2000, page.exec("neohybrid.notifyRender", new JSONObject("{\"action\":\"notify_downgrade\"}")).getInt("errCode"));

        Receiver receiver = new Receiver();
        // Receiver implements DowngradeDataReceiver, so once it is the delegate fragment, the
        // call's data field reaches it.
        neo.setDelegateFragment(receiver);
        JSONObject answer = page.exec("neohybrid.notifyRender", new JSONObject("{\"action\":\"notify_downgrade\",\"data\":\"d1\"}"));
        assertEquals("success", answer.getString("status"));
        assertEquals("d1", receiver.data);
    }

    @Test
    public void rejectsMissingOrUnknownAction() throws Exception {
        JsHost page = new JsHost(Robolectric.buildActivity(NeoBaseActivity.class).setup().get());
        // A null parameter object and an unknown action each get their own error message.
        assertEquals("缺少 action 参数", page.exec("neohybrid.notifyRender", null).getString("errMsg"));
        assertEquals("不存在的action", page.exec("neohybrid.notifyRender", new JSONObject("{\"action\":\"x\"}")).getString("errMsg"));
    }

    /**
     * Public and static, as Android needs to build a fragment again from its class; onDowngrade
     * only keeps the last data for the test to read.
     */
    public static class Receiver extends NeoDelegateFragment implements DowngradeDataReceiver {
        String data;

        @Override
        public void onDowngrade(String data) {
            this.data = data;
        }
    }
}
