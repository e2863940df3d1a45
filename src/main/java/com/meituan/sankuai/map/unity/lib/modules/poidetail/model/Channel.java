/*
 * Plain kept model pairing a channel name with its category-id string, plus an empty constructor
 * for filling fields afterwards.
 */
package com.meituan.sankuai.map.unity.lib.modules.poidetail.model;

import android.support.annotation.Keep;

import com.meituan.sankuai.map.unity.lib.base.BaseModel;

@Keep
public class Channel extends BaseModel {
    public String channelName;
    public String cateIds;

    public Channel(String channelName, String cateIds) {
        this.channelName = channelName;
        this.cateIds = cateIds;
    }

    public Channel() {
    }
}
