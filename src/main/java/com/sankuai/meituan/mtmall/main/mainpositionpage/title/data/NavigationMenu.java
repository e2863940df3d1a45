package com.sankuai.meituan.mtmall.main.mainpositionpage.title.data;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * The title bar's "more" menu: its icon in the bar and the entries it pops up.
 */
@Keep
public class NavigationMenu implements Serializable {
    public String imageUrl;
    public String name;
    public String linkUrl;
    public List<NavigationBarItem> data;
}
