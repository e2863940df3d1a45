package com.meituan.sankuai.map.unity.lib.modules.travelmodel.model;

import android.support.annotation.Keep;

import java.util.List;

/**
 * The travel mode tabs the server offers.
 */
@Keep
public class TabListModel {
    public String tabSelectedKey;
    public List<TabItem> list;
    public int feedbackOpen;
    public String os;
    public int ridingTestGroup;
}
