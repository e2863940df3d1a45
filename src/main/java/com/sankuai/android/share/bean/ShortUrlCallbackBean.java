/*
 * Carries the response or failure of a short-URL request, with the context, shared data, channel
 * and listener that a callback needs to continue the share.
 */
package com.sankuai.android.share.bean;

import android.content.Context;

import com.sankuai.android.share.interfaces.ShareListener;
import com.sankuai.android.share.interfaces.ShareTypes;
import com.sankuai.meituan.retrofit2.Response;

/**
 * 获取短地址网络回调的封装
 *
 */
public class ShortUrlCallbackBean<T> extends CallbackBaseBean {
    public Context context;
    public ShareBaseBean data;
    public ShareTypes.ChannelType channelType;
    public ShareListener listener;

    public ShortUrlCallbackBean(Response<T> response, Throwable t) {
        this.response = response;
        this.t = t;
    }
}
