/*
 * Groups what a QQ UI callback reports: the channel, listener, share status, shared data and any
 * UiError, all set directly by callers.
 */
package com.sankuai.android.share.bean;

import com.sankuai.android.share.interfaces.ShareListener;
import com.sankuai.android.share.interfaces.ShareTypes;
import com.tencent.tauth.UiError;

/**
 * 用于QQ界面回调的封装
 *
 */
public class QQCallbackBean {
    public ShareTypes.ChannelType type;
    public ShareListener shareListener;
    public ShareListener.ShareStatus shareStatus;
    public ShareBaseBean data;
    public UiError uiError;
}
