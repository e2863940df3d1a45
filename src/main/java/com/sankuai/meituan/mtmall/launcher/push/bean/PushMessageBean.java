/*
 * Gson parses pass-through push JSON into this bean, and ThhPushMessageReceiver drops it when
 * extra is null.
 */
package com.sankuai.meituan.mtmall.launcher.push.bean;

import android.support.annotation.Keep;

@Keep
public class PushMessageBean {

    public String pushmsgid;

    public String title;

    public String url;

    public String groupid;

    public String content;

    public long expired;

    public int sound;

    public int channel;

    public PushExtraBean extra;
}
