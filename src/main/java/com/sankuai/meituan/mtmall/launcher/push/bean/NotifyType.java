/*
 * Int codes for showNotifyType, used as case labels in ThhPushMessageReceiver.showNotification.
 */
package com.sankuai.meituan.mtmall.launcher.push.bean;

public class NotifyType {

    public static final int all = 0;

    public static final int background = 1;

    public static final int foreground = 2;
}
