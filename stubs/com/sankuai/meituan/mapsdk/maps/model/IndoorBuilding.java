// Stand-in for the map SDK's IndoorBuilding: a building with floors that the map focused.
package com.sankuai.meituan.mapsdk.maps.model;

import java.util.List;

public class IndoorBuilding {
    private final String buildingId;
    private final List<String> indoorLevelList;
    private final int activeIndex;

    public IndoorBuilding(String buildingId, List<String> indoorLevelList, int activeIndex) {
        this.buildingId = buildingId;
        this.indoorLevelList = indoorLevelList;
        this.activeIndex = activeIndex;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public List<String> getIndoorLevelList() {
        return indoorLevelList;
    }

    public int getActiveIndex() {
        return activeIndex;
    }
}
