// Stand-in for the IM UI's obfuscated session entry `a`: b(message, resend) sends a message in the open chat;
// the stand-in keeps the sent messages (nothing goes over the network).
package com.sankuai.xm.imui;

import com.sankuai.xm.im.message.bean.GeneralMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class a {
    private static final a INSTANCE = new a();
    private final List<GeneralMessage> sent = Collections.synchronizedList(new ArrayList<GeneralMessage>());

    public static a a() {
        return INSTANCE;
    }

    public void b(GeneralMessage message, boolean resend) {
        sent.add(message);
    }

    public List<GeneralMessage> getSentMessages() {
        return new ArrayList<>(sent);
    }
}
