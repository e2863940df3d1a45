package com.sankuai.android.share.request;

/**
 * The short-URL server's answer: the short link, unset when the server gave none.
 */
public class ShareShortUrlBean {
    public String shortUrl;
}
