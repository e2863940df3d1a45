package com.sankuai.waimai.irmo.vapcore.inter;

import com.sankuai.waimai.irmo.vapcore.AnimConfig;

/**
 * Hears the playback of a VAP animation. onVideoConfigReady returning false stops the playback.
 */
public interface IAnimListener {

    boolean onVideoConfigReady(AnimConfig configModel);

    void onVideoRender(int frameIndex, AnimConfig configModel);

    void onVideoStart(int count);

    void onVideoFinish(int count);

    void onVideoComplete();

    void onVideoDestroy();

    void onFailed(int errorType, String errorMsg);
}
