package com.sankuai.meituan.mtmall.main.mainpositionpage.title.data;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The home title bar's content from the server: pictures, icons, the "more" menu and the search settings.
 */
@Keep
public class TitleBarInfo implements Serializable {
    /**
     * Search words shown when neither the server nor the cache has any.
     */
    public static final String[] DEFAULT_RECOMMEND_WORDS = {"水果", "零食", "纸巾"};

    public NavigationBarItem logoImage;
    public NavigationBarItem titleImage;
    public NavigationBarItem subTitleImage;
    public NavigationBarItem logoImageForSearchFront;
    public NavigationMenu moreBarItem;
    public List<NavigationBarItem> navigationBarItems;
    public List<RecommendWord> recommendWordList;
    public String stId;
    public int abType = 1;
    public String searchLinkUrl;
    public String newSearchLinkUrl;
    public String searchPlaceholderText;

    /**
     * Puts the "more" menu's icon into the bar's items (first, so rightmost) unless a menu item is there already.
     */
    public void initMenu() {
        if (moreBarItem == null) {
            return;
        }
        if (navigationBarItems == null) {
            navigationBarItems = new ArrayList<>();
        }
        for (NavigationBarItem item : navigationBarItems) {
            if (item != null && item.isMenu()) {
                return;
            }
        }
        NavigationBarItem menuItem = new NavigationBarItem();
        menuItem.type = NavigationBarItem.TYPE_MENU;
        menuItem.imageUrl = moreBarItem.imageUrl;
        menuItem.name = moreBarItem.name;
        // the bar opens the popup from a click, and the link too when there is one
        menuItem.linkUrl = moreBarItem.linkUrl;
        navigationBarItems.add(0, menuItem);
    }
}
