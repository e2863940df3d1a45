/*
 * Holds e-bike tabs (each with a title, key, id and icon URL), a distance, and the key of the
 * selected tab, all as public fields.
 */
package com.meituan.sankuai.map.unity.lib.models.route;

import com.meituan.sankuai.map.unity.lib.base.BaseModel;

import java.util.ArrayList;

public class EBikeModel extends BaseModel {
    public ArrayList<EBikeTab> list;
    public double distance;
    public String tabSelectedKey;

    public static class EBikeTab extends BaseModel {
        public String title;
        public String tabKey;
        public int tabId;
        public String iconUrl;
    }
}
