/*
 * Bundles the channel a user tapped with the content to share and the statistics info for that
 * share.
 */
package com.sankuai.android.share.bean;

import android.support.annotation.NonNull;

import com.sankuai.android.share.interfaces.ShareTypes;

/**
 * 点击第三方渠道的数据封装
 *
 */
public class ShareChannelData {
    public ShareTypes.ChannelType shareType;
    public ShareBaseBean shareBaseBean;
    public ShareExtraInfo shareExtraInfo;

    /**
     * Only info is marked non-null; shareType and shareBaseBean carry no such mark.
     */
    public ShareChannelData(@NonNull ShareExtraInfo info, ShareTypes.ChannelType shareType, ShareBaseBean shareBaseBean) {
        this.shareType = shareType;
        this.shareBaseBean = shareBaseBean;
        this.shareExtraInfo = info;
    }
}
