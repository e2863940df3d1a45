/*
 * Holds the five strings of one share action (title, content, link, image link and cid), set
 * together by the constructor and read as public fields.
 */
package com.meituan.hotel.android.compat.bean;

public class ShareBean {
    public String title;
    public String content;
    public String url;
    public String imgUrl;
    public String cid;

    public ShareBean(String title, String content, String url, String imgUrl, String cid) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.imgUrl = imgUrl;
        this.cid = cid;
    }
}
