package com.meituan.sankuai.map.unity.lib.modules.route.model;

import com.meituan.sankuai.map.unity.lib.models.poi.POI;

import java.util.ArrayList;
import java.util.List;

/**
 * A new start and end of the route ("lng,lat" locations and names) with the via points, as the
 * route page posts them to its tabs; stateChange is whether the change came with a tips-state
 * change.
 */
public class PointGatherModel {
    private final String startPoint;
    private final String endPoint;
    private final String startName;
    private final String endName;
    private final List<POI> vias;
    private boolean stateChange;

    public PointGatherModel(String startPoint, String endPoint, String startName, String endName) {
        this(startPoint, endPoint, startName, endName, null);
    }

    public PointGatherModel(String startPoint, String endPoint, String startName, String endName, List<POI> vias) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.startName = startName;
        this.endName = endName;
        this.vias = vias == null ? new ArrayList<POI>() : vias;
    }

    public String getStartPoint() {
        return startPoint;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public String getStartName() {
        return startName;
    }

    public String getEndName() {
        return endName;
    }

    public List<POI> getVias() {
        return vias;
    }

    public boolean isStateChange() {
        return stateChange;
    }

    public void setStateChange(boolean stateChange) {
        this.stateChange = stateChange;
    }
}
