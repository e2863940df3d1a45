// Stand-in for the IM UI's obfuscated message builder `c`: a(data, type, summary) makes a general message.
package com.sankuai.xm.imui.common.util;

import com.sankuai.xm.im.message.bean.GeneralMessage;

public class c {
    public static GeneralMessage a(byte[] data, int type, String summary) {
        return new GeneralMessage(data, type, summary);
    }
}
