package com.sankuai.meituan.shortvideo.model;

import com.sankuai.meituan.shortvideocore.adapter.item.ShortVideoItem;

/**
 * A feed page that shows a shop article instead of a video (item style "2"); the list shows it
 * with ShopItemHolder (view type 1).
 */
public class ArticleItem extends ShortVideoItem {
    public static final int VIEW_TYPE = 1;

    public String imageUrl;
    public String iUrl;
    public String mainMessage;
    public String mainMessage2;
    public String title;
    public String mge;

    public ArticleItem() {
        viewType = VIEW_TYPE;
    }
}
