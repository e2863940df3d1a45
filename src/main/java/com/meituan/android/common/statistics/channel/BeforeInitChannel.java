package com.meituan.android.common.statistics.channel;

/**
 * A reporting channel handed out before the statistics SDK is set up; it writes like any other
 * channel of its name.
 */
public class BeforeInitChannel extends Channel {

    BeforeInitChannel(String channelName) {
        super(channelName);
    }
}
