/*
 * Holds the data for the share dialog: the content, the statistics info and whether the panel
 * shares an image.
 */
package com.sankuai.android.share.bean;

import android.support.annotation.NonNull;

/**
 * 分享弹框的数据封装
 *
 */

public class SharePanelData {
    public ShareBaseBean shareBaseBean;
    /**
     * Stays false unless the three-argument constructor sets it.
     */
    public boolean imageType = false;
    public ShareExtraInfo shareExtraInfo;

    public SharePanelData(@NonNull ShareExtraInfo info, ShareBaseBean shareBaseBean) {
        this.shareBaseBean = shareBaseBean;
        this.shareExtraInfo = info;
    }

    public SharePanelData(@NonNull ShareExtraInfo info, ShareBaseBean shareBaseBean, boolean imageType) {
        this.shareBaseBean = shareBaseBean;
        this.imageType = imageType;
        this.shareExtraInfo = info;
    }
}
