package com.meituan.sankuai.map.unity.lib.modules.travelmodel.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * One travel mode tab as the server lists it: its key (taxi, driving, transit, riding, walking),
 * title, icon, the page url of a web channel and whether the mode is open in the city. Passed to
 * the channel fragments in their arguments under "travel_item".
 */
@Keep
public class TabItem implements Serializable {
    public String tabKey;
    public String title;
    public String iconUrl;
    public String url;
    public int isCityOpen;
}
