/*
 * Builds a JS event callback for an IM card that logs every event and opens the event's url
 * argument through SchemeRouter from the card's activity.
 */
package com.sankuai.meituan.mtmall.im.mach;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sankuai.meituan.mtmall.platform.base.log.Logger;
import com.sankuai.meituan.mtmall.platform.base.route.SchemeRouter;
import com.sankuai.waimai.mach.Mach;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Handles the JS events of an IM card: an event that carries a url opens it from the card's page.
 */
public class MachJsEventFactory {

    public static Mach.JsEventCallback create(Activity activity) {
        // The weak reference keeps the callback from holding the activity alive; events that
        // arrive after the activity is collected do nothing.
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);
        return new Mach.JsEventCallback() {
            @Override
            public void onReceiveJsEvent(@NonNull String event, @Nullable Map<String, Object> args) {
                Logger.info("MachJsEventFactory", "onReceiveJsEvent: " + event);
                Activity host = activityRef.get();
                // The event name is not checked, so any event that carries a url opens it; a
                // non-string url is turned into text with String.valueOf.
                Object url = args == null ? null : args.get("url");
                if (host != null && url != null) {
                    SchemeRouter.open(host, String.valueOf(url));
                }
            }
        };
    }
}
