package com.meituan.sankuai.map.unity.lib.network.callback;

/**
 * A ResponseCallback that is also told when the stream completes.
 */
public interface CompletableCallback<T> extends ResponseCallback<T> {
    void onComplete();
}
