/*
 * showPushType code; only 0 leads ThhPushMessageReceiver to show a notification.
 */
package com.sankuai.meituan.mtmall.launcher.push.bean;

public class ShowPushType {

    public static final int notify = 0;
}
