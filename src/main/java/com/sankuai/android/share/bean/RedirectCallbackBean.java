/*
 * Wraps the response or failure of a redirect request, along with the context, shared data,
 * channel, listener and extra map needed to finish the share.
 */
package com.sankuai.android.share.bean;

import android.content.Context;

import com.sankuai.android.share.interfaces.ShareListener;
import com.sankuai.android.share.interfaces.ShareTypes;
import com.sankuai.meituan.retrofit2.Response;

import java.util.Map;

/**
 * 重定向网络回调的封装
 *
 */
public class RedirectCallbackBean<T> extends CallbackBaseBean {
    public Context context;
    public ShareBaseBean data;
    public ShareTypes.ChannelType channelType;
    public ShareListener listener;
    public Map<Object, Object> map;

    public RedirectCallbackBean(Response<T> response, Throwable t) {
        this.response = response;
        this.t = t;
    }
}
