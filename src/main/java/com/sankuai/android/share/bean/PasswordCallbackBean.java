/*
 * Carries the response or error of a password-generation request, plus the context, URL and title
 * that are assigned after construction.
 */
package com.sankuai.android.share.bean;

import android.content.Context;

import com.sankuai.meituan.retrofit2.Response;

/**
 * 用于获取生成口令网络回调的封装
 */
public class PasswordCallbackBean<T> extends CallbackBaseBean {
    public Context context;
    public String url;
    public String title;

    public PasswordCallbackBean(Response<T> response, Throwable t) {
        this.response = response;
        this.t = t;
    }
}
