package com.sankuai.android.share.interfaces;

/**
 * The kinds a share is told apart by.
 */
public interface ShareTypes {
    /**
     * The third-party channel a share goes to.
     */
    enum ChannelType {
    }
}
