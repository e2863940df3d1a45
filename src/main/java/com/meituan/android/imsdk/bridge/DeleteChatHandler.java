/*
 * Handles a JS bridge call that deletes a single or group chat session from the IM client. It
 * reads the session fields from the call's JSON arguments, builds a SessionId, and asks IMClient
 * to delete it. The outcome goes back to the page through jsCallback.
 */
package com.meituan.android.imsdk.bridge;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.IMResultCallback;
import com.sankuai.xm.im.session.SessionId;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 清除单聊、群聊会话
 */
@Deprecated
public class DeleteChatHandler extends BaseJsHandler {
    @Override
    public void exec() {
        JSONObject jsonObject = jsBean().argsJson;
        // optLong and optInt return 0 for absent keys, so missing arguments turn into zero ids
        // rather than errors.
        long chatId = jsonObject.optLong("chatID");
        long peerUid = jsonObject.optLong("peerUid");
        // The channel is narrowed to a short, so values outside the short range wrap.
        short peerApp = (short) jsonObject.optInt("channel");
        int customType = jsonObject.optInt("category");
        int deleteHistoryMsg = jsonObject.optInt("deleteMessage");

        // The fourth field is always passed as 0 here.
        SessionId sessionId = SessionId.create(chatId, peerUid, customType, (short) 0, peerApp);
        IMResultCallback callback = new IMResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // The Void cast only succeeds when result is null.
                notifySuccess((Void) result);
            }

            public void notifySuccess(Void vo) {
                JSONObject jsonRes = new JSONObject();
                try {
                    jsonRes.put("deleted", 1);
                    // Success always reports statusCode 1, while failure passes the client's own
                    // error code through.
                    jsonRes.put("statusCode", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsCallback(jsonRes);
            }

            @Override
            public void onFailure(int i, String s) {
                JSONObject jsonRes = new JSONObject();
                try {
                    jsonRes.put("deleted", 0);
                    jsonRes.put("statusCode", i);
                    jsonRes.put("errorMsg", s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsCallback(jsonRes);
            }
        };
        // Any nonzero deleteMessage, not only 1, also removes the message history.
        IMClient.getInstance().deleteSession(sessionId, deleteHistoryMsg != 0, callback);
    }
}
