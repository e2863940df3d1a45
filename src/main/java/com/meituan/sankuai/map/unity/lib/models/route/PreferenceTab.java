package com.meituan.sankuai.map.unity.lib.models.route;

import android.support.annotation.Keep;

/**
 * One route preference (strategy) a route answer offers: id is the strategy sent back, name is shown.
 */
@Keep
public class PreferenceTab {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
