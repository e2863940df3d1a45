/*
 * Holds the card content of one result for the geoItemA template as read-only fields filled from
 * the answer.
 */
package com.meituan.sankuai.map.unity.lib.modules.mapsearch.model;

import android.support.annotation.Keep;

/**
 * The card data of a result in the geoItemA template.
 */
@Keep
public class GeoItem {
    private String title;
    private String subtitle;
    private String sales;
    private String price;
    private String imageUrl;
    /**
     * Primitive float, so a missing score reads as 0 and cannot be told apart from a real 0.
     */
    private float reviewScore;
    private String refInfoB;
    /**
     * These arrays are null when the answer lacks them. The getters return the arrays themselves,
     * so changing an element changes this object.
     */
    private TagInfo[] tags;
    private AbstractInfo[] abstracts;
    private DescriptionInfo[] descriptions;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getSales() {
        return sales;
    }

    public String getPrice() {
        return price;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public float getReviewScore() {
        return reviewScore;
    }

    public String getRefInfoB() {
        return refInfoB;
    }

    public TagInfo[] getTags() {
        return tags;
    }

    public AbstractInfo[] getAbstracts() {
        return abstracts;
    }

    public DescriptionInfo[] getDescriptions() {
        return descriptions;
    }
}
