/*
 * Holds the error code of a WeChat callback and a weakly held context.
 */
package com.sankuai.android.share.bean;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * 微信回调的封装
 *
 */
public class WeixinCallbackBean {
    public WeakReference<Context> contextWeakReference;
    public int errCode;
}
