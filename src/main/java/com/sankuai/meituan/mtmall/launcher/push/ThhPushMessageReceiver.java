/*
 * Turns a pass-through push broadcast into a notification. onReceive parses the message extra with
 * Gson into a PushMessageBean. dispatchMessage keeps only messages whose extra has the notify show
 * type, and showNotification picks the NotificationManager method from showNotifyType. Malformed
 * JSON is logged and dropped instead of being thrown out of the receiver.
 */
package com.sankuai.meituan.mtmall.launcher.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sankuai.meituan.mtmall.launcher.push.bean.NotifyType;
import com.sankuai.meituan.mtmall.launcher.push.bean.PushMessageBean;
import com.sankuai.meituan.mtmall.launcher.push.bean.ShowPushType;
import com.sankuai.meituan.mtmall.launcher.push.notification.NotificationManager;
import com.sankuai.meituan.mtmall.utils.Logger;

public class ThhPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.dianping.dpmtpush.RECEIVE_PASS_THROUGH_MESSAGE".equals(action)) {
            String messageJson = intent.getStringExtra("message");
            Logger.info("ThhPushMessageReceiver"," onReceive push msg:" + messageJson);
            try {
                // A missing message extra gives a null string, for which Gson returns null;
                // dispatchMessage then logs and stops.
                PushMessageBean pushMessage = new Gson().fromJson(messageJson, PushMessageBean.class);
                dispatchMessage(pushMessage);
            } catch (JsonSyntaxException e) {
                Logger.error("ThhPushMessageReceiver", "push msg parse error" + e.getMessage(), e);
            }
        }
    }

    private void dispatchMessage(PushMessageBean pushMessage) {
        if (pushMessage == null || pushMessage.extra == null) {
            Logger.info("ThhPushMessageReceiver"," pushMessage extra is null");
            return;
        }

        // Gson leaves an absent int field at 0, so a message without showPushType counts as notify
        // (0).
        if (pushMessage.extra.showPushType == ShowPushType.notify) {
            showNotification(pushMessage);
        } else {
            Logger.info("ThhPushMessageReceiver"," showPushType is not notify");
        }

    }

    private void showNotification(PushMessageBean pushMessage) {
        Logger.info("ThhPushMessageReceiver"," showNotifyType is: " + pushMessage.extra.showNotifyType);
        // Example: showNotifyType 1 calls showBackground and 2 calls showForeground, while 0, an
        // absent field or an unknown value such as 7 all fall to showAll.
        switch (pushMessage.extra.showNotifyType) {
            case NotifyType.all:
                NotificationManager.getInstance().showAll(pushMessage);
                break;
            case NotifyType.background:
                NotificationManager.getInstance().showBackground(pushMessage);
                break;
            case NotifyType.foreground:
                NotificationManager.getInstance().showForeground(pushMessage);
                break;
            default:
                NotificationManager.getInstance().showAll(pushMessage);
        }
    }
}
