package com.meituan.sankuai.map.unity.lib.modules.mapsearch.model;

import android.support.annotation.Keep;

/**
 * One map search result: the business (poi) behind it and how it is displayed.
 */
@Keep
public class SearchItem {
    private BusinessInfo business;
    private DisplayInfo display;

    public BusinessInfo getBusiness() {
        return business;
    }

    public void setBusiness(BusinessInfo business) {
        this.business = business;
    }

    public DisplayInfo getDisplay() {
        return display;
    }
}
