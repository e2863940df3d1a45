// Stand-in for the short-video list SDK's video item (outside code): the fields the host fills and reads.
package com.sankuai.meituan.shortvideocore.adapter.item;

public class FeedItem extends ShortVideoItem {
    public String feedId;
    public String itemId;
    public long likeCount;
    public boolean liked;
    public String imageUrl;
    public String videoUrl;
    public String title;
    public String subTitle;
    public String subTitle1;
    public String mge;
    public String iUrl;
    public String shopInfo;
    public String userName;
    public String userSummary;
    public String localText;
    public String jumpUrl;
}
