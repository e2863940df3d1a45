/*
 * Listens for the token-received broadcast and asks PushTokenManager to upload the token; every
 * broadcast is logged, but only that action triggers the upload.
 */
package com.sankuai.meituan.mtmall.launcher.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sankuai.meituan.mtmall.utils.Logger;

public class PushTokenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.info("PushTokenReceiver"," onReceive push token changed");
        if ("com.dianping.dpmtpush.RECEIVE_TOKEN".equals(action)) {
            PushTokenManager.getInstance().upload(context, false);

        }


    }
}
