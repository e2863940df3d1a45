package com.meituan.sankuai.map.unity.lib.modules.search.model;

import android.support.annotation.Keep;
import android.text.TextUtils;

/**
 * An address the travel service recommends.
 */
@Keep
public class RecommendAddress {
    private String name;

    public String getName() {
        return name;
    }

    /**
     * An entry without a name can't be shown, so the search page drops it.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(name);
    }
}
