// Stands in for the IM SDK's session key: chat id, peer uid, category, peer app id and channel.
package com.sankuai.xm.im.session;

import java.util.Objects;

public class SessionId {
    private final long chatId;
    private final long peerUid;
    private final int category;
    private final short peerAppId;
    private final short channel;

    private SessionId(long chatId, long peerUid, int category, short peerAppId, short channel) {
        this.chatId = chatId;
        this.peerUid = peerUid;
        this.category = category;
        this.peerAppId = peerAppId;
        this.channel = channel;
    }

    public static SessionId create(long chatId, long peerUid, int category, short peerAppId, short channel) {
        return new SessionId(chatId, peerUid, category, peerAppId, channel);
    }

    public long getChatId() {
        return chatId;
    }

    public short getChannel() {
        return channel;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SessionId)) {
            return false;
        }
        SessionId s = (SessionId) o;
        return chatId == s.chatId && peerUid == s.peerUid && category == s.category && peerAppId == s.peerAppId
                && channel == s.channel;
    }

    @Override
    public int hashCode() {
        return Objects.hash(chatId, peerUid, category, peerAppId, channel);
    }
}
