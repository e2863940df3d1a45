package com.sankuai.android.share.interfaces;

/**
 * Told how a share ended.
 */
public interface ShareListener {
    /**
     * How a share ended.
     */
    enum ShareStatus {
    }
}
