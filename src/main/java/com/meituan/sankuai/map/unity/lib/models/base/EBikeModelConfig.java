/*
 * Model with an int bike-tab flag and two parking tip format strings whose getters substitute a
 * default containing a %s placeholder.
 */
package com.meituan.sankuai.map.unity.lib.models.base;

import android.text.TextUtils;

import com.meituan.sankuai.map.unity.lib.base.BaseModel;

public class EBikeModelConfig extends BaseModel {

    private int showBikeTabs = 0;
    private String parkEndTip;
    private String parkStartTip;


    public int getShowBikeTabs() {
        return showBikeTabs;
    }

    public String getParkEndTip() {
        // A null or empty tip is replaced and stored, so later calls return the default directly.
        if (TextUtils.isEmpty(parkEndTip)) {
            parkEndTip = "停车点距终点%s米";
        }
        return parkEndTip;
    }

    public String getParkStartTip() {
        if (TextUtils.isEmpty(parkStartTip)) {
            parkStartTip = "停车点距起点%s米";
        }
        return parkStartTip;
    }

}
