/*
 * Public fields for an unread-count payload, kept by @Keep from shrinking or renaming.
 */
package com.meituan.android.imsdk.chat.model.daozong;

import android.support.annotation.Keep;

@Keep
public class UnreadCountInfo extends Info {
    public boolean redtip;
    public int msgNum;
    public String msg;
    public long lastMsgTime;
}
