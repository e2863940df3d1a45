/*
 * Response model for a short-link redirect, carrying the resulting share URL.
 */
package com.sankuai.android.share.redirect;

import android.support.annotation.Keep;

/**
 * 分享短链后,短链跳转处理之后的返回参数
 */
@Keep
public class ShareRedirectBean {
    public Data data;
    public int code;
    public String msg;

    @Keep
    public class Data {
        public String shareUrl;
    }
}
