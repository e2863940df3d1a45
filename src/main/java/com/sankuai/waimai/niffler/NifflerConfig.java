package com.sankuai.waimai.niffler;

import com.meituan.android.mtplayer.video.proxy.c;

/**
 * The host's niffler setup; it may give the video cache the ad player should use.
 */
public class NifflerConfig implements NifflerCore {

    private c cache;

    public NifflerConfig setCache(c cache) {
        this.cache = cache;
        return this;
    }

    public c getCache() {
        return cache;
    }
}
