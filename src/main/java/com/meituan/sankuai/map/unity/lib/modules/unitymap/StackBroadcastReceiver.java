/*
 * Calls its listener's clearStack for every broadcast it receives, whatever the intent holds. With
 * no listener set it does nothing. UnityMapActivity registers it locally for one action.
 */
package com.meituan.sankuai.map.unity.lib.modules.unitymap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StackBroadcastReceiver extends BroadcastReceiver {
    private StackListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.clearStack();
        }
    }

    interface StackListener {
        void clearStack();
    }

    public void setListener(StackListener listener) {
        this.listener = listener;
    }
}
