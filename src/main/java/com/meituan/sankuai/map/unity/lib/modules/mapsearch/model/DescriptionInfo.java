package com.meituan.sankuai.map.unity.lib.modules.mapsearch.model;

import android.support.annotation.Keep;

/**
 * A short label on a result card.
 */
@Keep
public class DescriptionInfo {
    private String text;

    public String getText() {
        return text;
    }
}
