/*
 * Broadcasts a filter event JSONObject within the app; a null event or a missing context drops it
 * without error, and sendEvent is an alias of send.
 */
package com.meituan.sankuai.map.unity.lib.utils;

import android.content.Context;
import android.content.Intent;

import com.meituan.android.singleton.ContextSingleton;

import org.json.JSONObject;

/**
 * 把筛选事件发给 RN 筛选页：应用内广播 ACTION_FILTER_EVENT，事件 JSON 放在 "data"
 */
public final class MapEventSender {

    public static final String ACTION_FILTER_EVENT = "com.meituan.mapchannel.map-search-filter.event";

    private MapEventSender() {
    }

    public static void send(JSONObject event) {
        Context context = ContextSingleton.getContext();
        if (context == null || event == null) {
            return;
        }
        Intent intent = new Intent(ACTION_FILTER_EVENT);
        // setPackage limits delivery to receivers in this app's package.
        intent.setPackage(context.getPackageName());
        // The event goes as a string, so receivers parse it back into JSON.
        intent.putExtra("data", event.toString());
        context.sendBroadcast(intent);
    }

    public static void sendEvent(JSONObject event) {
        send(event);
    }
}
