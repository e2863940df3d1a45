package com.meituan.sankuai.map.unity.lib.mrn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * Registers the receivers of the React Native pages' result broadcasts on a context; the caller
 * unregisters them from the same context.
 */
public class BroadcastRegistry {
    public static void register(Context context, BroadcastReceiver receiver, String action) {
        context.registerReceiver(receiver, new IntentFilter(action));
    }
}
