package com.meituan.sankuai.map.unity.lib.modules.route.model;

import android.support.annotation.Keep;

/**
 * The city link cards shown with a transit route; the route pages use the first link.
 */
@Keep
public class BusCardsModel {
    private LinkModel[] links;

    public LinkModel[] getLinks() {
        return links;
    }
}
