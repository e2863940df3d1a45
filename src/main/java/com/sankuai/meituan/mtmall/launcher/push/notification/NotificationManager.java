/*
 * Turns a pass-through push message into a system notification in the mall's own channel. The
 * three show methods differ only in whether they check isAppForeground first. show builds the
 * notification, which plays the default sound when asked for, opens the message's url in this app
 * when tapped, and is keyed by the message id.
 */
package com.sankuai.meituan.mtmall.launcher.push.notification;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.meituan.android.singleton.ContextSingleton;
import com.sankuai.meituan.mtmall.launcher.push.bean.PushMessageBean;
import com.sankuai.meituan.mtmall.utils.Logger;

import java.util.List;

/**
 * Shows a pass-through push message as a system notification: always, only while the app is in the background,
 * or only while it is in the foreground. Tapping it opens the message's url in the app.
 */
public class NotificationManager {

    private static final String CHANNEL_ID = "mtmall_push";

    private static final NotificationManager INSTANCE = new NotificationManager();

    public static NotificationManager getInstance() {
        return INSTANCE;
    }

    public void showAll(PushMessageBean message) {
        show(message);
    }

    public void showBackground(PushMessageBean message) {
        if (!isAppForeground()) {
            show(message);
        } else {
            Logger.info("NotificationManager", " app in foreground, skip background notification");
        }
    }

    public void showForeground(PushMessageBean message) {
        if (isAppForeground()) {
            show(message);
        } else {
            Logger.info("NotificationManager", " app in background, skip foreground notification");
        }
    }

    private boolean isAppForeground() {
        Context context = ContextSingleton.getInstance();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // With no activity manager or no process list, the app counts as being in the background.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // The first process that matches by pid, or whose process name is the package name,
            // decides; with no match the app counts as being in the background.
            if (info.pid == pid || context.getPackageName().equals(info.processName)) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    private void show(PushMessageBean message) {
        Context context = ContextSingleton.getInstance();
        android.app.NotificationManager system =
                (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && system != null) {
            // From Android O a notification needs a channel; creating a channel that already
            // exists with the same values changes nothing, so this can run on every show.
            system.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "商城推送",
                    android.app.NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Falls back to a system chat icon when the application declares no icon, because a
        // notification needs a small icon.
        int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
                : android.R.drawable.stat_notify_chat;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(message.title)
                .setContentText(message.content)
                .setAutoCancel(true);
        // The default sound is added only when sound is exactly 1; any other value shows the
        // notification silently.
        if (message.sound == 1) {
            builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        }
        if (!TextUtils.isEmpty(message.url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(message.url));
            // Limiting the intent to this app's package means only the app's own activities can
            // handle the url.
            intent.setPackage(context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // PendingIntents with request code 0 are told apart by their intent, so each url gets
            // its own; a second message with the same url updates the first one's intent.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        // The extra's messageId takes precedence over pushmsgid; its hash is the notification id,
        // so a message with the same id replaces the one already shown.
        String id = message.extra != null && !TextUtils.isEmpty(message.extra.messageId) ? message.extra.messageId
                : message.pushmsgid;
        // A message with neither id uses 0, so all such messages replace one another.
        NotificationManagerCompat.from(context).notify(id == null ? 0 : id.hashCode(), builder.build());
    }
}
