/*
 * Serializable holder for one header-bar load: logo and title image URLs, recommended search
 * words, right-side navigation items, search links, a tracking id, placeholder text and an A/B
 * type initialized to 1.
 */
package com.sankuai.meituan.mtmall.main.mainpositionpage.title.data;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Deprecated
@Keep
public class LoadInfo implements Serializable {
    public String logoImageUrl;
    public String titleImageUrl;
    public String subTitleImageUrl;
    public List<RecommendWord> recommendWordList;
    public List<NavigationBarItem> navigationBarItems;
    public String searchLinkUrl;
    public String stId;
    public int abType = 1;
    public String searchPlaceholderText;
    public String newSearchLinkUrl;
}
