/*
 * Calls deleteChat through a JsHost as a page would, then checks both the JSON answer and what the
 * IM client holds afterwards.
 */
package com.meituan.android.imsdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dianping.titans.js.JsHost;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.session.SessionId;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The IM bridge's deleteChat, called from a page through the web container. */
@RunWith(RobolectricTestRunner.class)
public class DeleteChatHandlerTest {
    @Test
    public void deletesTheSessionAndKeepsHistoryUnlessAsked() throws Exception {
        // The JSON below names the same numbers this session was created with (100, 200, 3 and 1),
        // so the handler finds it; the 5 given to addSession is the count checked at the end.
        SessionId session = SessionId.create(100L, 200L, 3, (short) 0, (short) 1);
        IMClient.getInstance().addSession(session, 5);
        JsHost page = new JsHost(RuntimeEnvironment.getApplication());
        JSONObject answer = page.exec("deleteChat",
                new JSONObject("{\"chatID\":100,\"peerUid\":200,\"channel\":1,\"category\":3,\"deleteMessage\":0}"));
        assertEquals(1, answer.getInt("deleted"));
        assertEquals(1, answer.getInt("statusCode"));
        assertFalse(IMClient.getInstance().hasSession(session));
        // With deleteMessage 0, the kept message count stays at 5 after the session is gone.
        assertEquals(5, IMClient.getInstance().getKeptMessageCount(session));
    }

    @Test
    public void reportsTheSdkFailure() throws Exception {
        JsHost page = new JsHost(RuntimeEnvironment.getApplication());
        // No session was added in this test, so chatID 9 matches nothing and the handler reports
        // the failure in the answer.
        JSONObject answer = page.exec("deleteChat", new JSONObject("{\"chatID\":9}"));
        assertEquals(0, answer.getInt("deleted"));
        assertEquals(-1, answer.getInt("statusCode"));
        assertEquals("session not found", answer.getString("errorMsg"));
    }
}
