package com.sankuai.meituan.mtmall.main.mainpositionpage.title.data;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * An icon of the title bar: its kind (message, order, menu or other), picture, link, label, size in dp and badge.
 */
@Keep
public class NavigationBarItem implements Serializable {
    public static final int TYPE_MESSAGE = 1;
    public static final int TYPE_ORDER = 2;
    public static final int TYPE_MENU = 3;

    public int type;
    public String imageUrl;
    public String linkUrl;
    public String name;
    public int width;
    public int height;
    public int bubbleNum;

    public boolean isMessage() {
        return type == TYPE_MESSAGE;
    }

    public boolean isOrder() {
        return type == TYPE_ORDER;
    }

    public boolean isMenu() {
        return type == TYPE_MENU;
    }
}
