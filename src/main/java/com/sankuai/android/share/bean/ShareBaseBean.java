package com.sankuai.android.share.bean;

/**
 * The content of one share, carried by the share panel and channel data and handed back to the
 * share callbacks.
 */
public class ShareBaseBean {
}
