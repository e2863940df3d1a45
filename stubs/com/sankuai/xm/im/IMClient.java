// Stands in for the IM SDK's client: keeps the sessions (and each one's message count) the app has; deleteSession
// removes one (and its messages when asked) or fails with -1 when there is no such session.
package com.sankuai.xm.im;

import com.sankuai.xm.im.session.SessionId;

import java.util.LinkedHashMap;
import java.util.Map;

public class IMClient {
    private static final IMClient INSTANCE = new IMClient();
    private final Map<SessionId, Integer> sessions = new LinkedHashMap<>();
    private final Map<SessionId, Integer> keptMessages = new LinkedHashMap<>();

    public static IMClient getInstance() {
        return INSTANCE;
    }

    public synchronized void addSession(SessionId sessionId, int messageCount) {
        sessions.put(sessionId, messageCount);
    }

    public synchronized boolean hasSession(SessionId sessionId) {
        return sessions.containsKey(sessionId);
    }

    /** Messages of deleted sessions that were kept (history not deleted). */
    public synchronized int getKeptMessageCount(SessionId sessionId) {
        Integer n = keptMessages.get(sessionId);
        return n != null ? n : 0;
    }

    public void deleteSession(SessionId sessionId, boolean deleteHistory, IMResultCallback callback) {
        Integer messages;
        synchronized (this) {
            messages = sessions.remove(sessionId);
            if (messages != null && !deleteHistory) {
                keptMessages.put(sessionId, messages);
            }
        }
        if (messages == null) {
            callback.onFailure(-1, "session not found");
        } else {
            callback.onSuccess(null);
        }
    }
}
