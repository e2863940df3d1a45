/*
 * Model holding two int settings, transitlist and transitdetail; they are read through getters and
 * nothing here sets them.
 */
package com.meituan.sankuai.map.unity.lib.models.base;

import com.meituan.sankuai.map.unity.lib.base.BaseModel;

public class BannerConfig extends BaseModel {

    public int getTransitlist() {
        return transitlist;
    }

    public int getTransitdetail() {
        return transitdetail;
    }

    private int transitlist;
    private int transitdetail;
}
