package com.meituan.sankuai.map.unity.lib.modules.route.model;

import android.support.annotation.Keep;

/**
 * One bus card link: the page it opens.
 */
@Keep
public class BusCardLink {
    private String link;

    public String getLink() {
        return link;
    }
}
