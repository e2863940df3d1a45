/*
 * Extra block of a pushed message; its int fields stay 0 when absent.
 */
package com.sankuai.meituan.mtmall.launcher.push.bean;

import android.support.annotation.Keep;

@Keep
public class PushExtraBean {

    public int showPushType;

    public int showNotifyType;

    public String messageId;
}
