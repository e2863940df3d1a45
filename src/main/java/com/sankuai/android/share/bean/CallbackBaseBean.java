/*
 * Holds a network call's response or its failure for callbacks.
 */
package com.sankuai.android.share.bean;

import com.sankuai.meituan.retrofit2.Response;

/**
 * 用于网络请求回调的封装
 *
 */
public abstract class CallbackBaseBean<T> {
    public Response<T> response;
    public Throwable t;
}
