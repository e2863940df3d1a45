/*
 * Response model wrapping a POIDetail with its album, channels, report url and integer flags.
 * Helper methods turn the collection and channel-bar flags into booleans, and the traffic channel
 * cate ids sit behind a getter and setter.
 */
package com.meituan.sankuai.map.unity.lib.modules.poidetail.model;

import android.support.annotation.Keep;

import com.meituan.sankuai.map.unity.lib.base.BaseModel;

import java.util.List;

@Keep
public class POIResponse extends BaseModel {
    public POIDetail poi;
    public List<String> album;
    public List<Channel> channels;
    public String mid;
    public String reportUrl;
    public int isForeign;

    public int showChannelBar;


    public int isShowQuestionCard;
    public int isShowRoute;
    /**
     * -1 is the default when no status is set. isPoiCollected treats only 1 as collected, so -1
     * and 0 both read as not collected.
     */
    public int isCollection = -1; /*收藏状态，默认为-1*/

    private String trafficCateIds;

    public String trafficChannelTitle;

    private String trafficChannelCateIds;

    public int trafficChannelIndex;

    public String getTrafficChannelCateIds() {
        return trafficChannelCateIds;
    }

    public boolean isPoiCollected() {
        return isCollection == 1;
    }

    public void setTrafficChannelCateIds(String trafficChannelCateIds) {
        this.trafficChannelCateIds = trafficChannelCateIds;
    }

    /**
     * Only the value 1 shows the channel bar; any other value, including the default 0, hides it.
     */
    public boolean isShowChannelBar() {
        return showChannelBar == 1;
    }

}
