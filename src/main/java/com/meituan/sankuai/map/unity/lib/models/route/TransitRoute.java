package com.meituan.sankuai.map.unity.lib.models.route;

import android.support.annotation.Keep;

import com.meituan.sankuai.map.unity.lib.modules.transit.model.SubwayColorModel;

import java.util.HashMap;
import java.util.List;

/**
 * One public transport route answer: its plans between two "lng,lat" points, the preferences it
 * offers and the strategy it used; subwayColors is the line colour table the page sets on it.
 */
@Keep
public class TransitRoute {
    private String startPoint;
    private String endPoint;
    private String routeStrategy;
    private List<PreferenceTab> tabData;
    private List<Transit> transits;
    private transient HashMap<String, SubwayColorModel> subwayColors;

    public String getStartPoint() {
        return startPoint;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public String getRouteStrategy() {
        return routeStrategy;
    }

    public List<PreferenceTab> getTabData() {
        return tabData;
    }

    public List<Transit> getTransits() {
        return transits;
    }

    public HashMap<String, SubwayColorModel> getSubwayColors() {
        return subwayColors;
    }

    public void setSubwayColors(HashMap<String, SubwayColorModel> subwayColors) {
        this.subwayColors = subwayColors;
    }
}
