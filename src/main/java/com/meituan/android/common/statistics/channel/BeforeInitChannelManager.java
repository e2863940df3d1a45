/*
 * Hands out one BeforeInitChannel per channel name through a lazily created singleton, building
 * each channel on first request and caching it in a map so later requests return the same object.
 */
package com.meituan.android.common.statistics.channel;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class BeforeInitChannelManager {
    private static final String TAG = "BeforeInit";
    private final Map<String, BeforeInitChannel> mChannels = new HashMap<>();

    public static BeforeInitChannelManager getInstance() {
        return BeforeInitChannelManagerHolder.mInstance;
    }

    private BeforeInitChannelManager() {
    }

    public BeforeInitChannel getChannel(String sdkName) {
        // A null or empty sdkName falls back to "sdk_report"; any other name gets a prefix, so
        // "pay" becomes "data_sdk_pay".
        String channel = TextUtils.isEmpty(sdkName) ? "sdk_report" : ("data_sdk_" + sdkName);
        // Locking makes the check and the insert one step, so two threads asking for the same name
        // get the same instance.
        synchronized (mChannels) {
            if (mChannels.containsKey(channel)) {
                return mChannels.get(channel);
            } else {
                BeforeInitChannel beforeInitChannel = new BeforeInitChannel(channel);
                mChannels.put(channel, beforeInitChannel);
                return beforeInitChannel;
            }
        }
    }


    static class BeforeInitChannelManagerHolder {

        /**
         * Built when the holder class first loads, which happens on the first getInstance call.
         */
        private static final BeforeInitChannelManager mInstance = new BeforeInitChannelManager();

        private BeforeInitChannelManagerHolder() {
        }
    }
}
