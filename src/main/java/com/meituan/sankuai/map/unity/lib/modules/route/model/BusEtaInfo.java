package com.meituan.sankuai.map.unity.lib.modules.route.model;

import android.support.annotation.Keep;

import java.util.List;

/**
 * Real-time info of one bus line: its coming buses, the data type (2 carries congestion), the
 * detail page url and whether the line is in an exception state.
 */
@Keep
public class BusEtaInfo {
    private String lineName;
    private int dataType;
    private String url;
    private boolean inExceptionStatus;
    private List<BusRealTimeInfo> mapRealTimeInfoList;

    public String getLineName() {
        return lineName;
    }

    public int getDataType() {
        return dataType;
    }

    public String getUrl() {
        return url;
    }

    public boolean isInExceptionStatus() {
        return inExceptionStatus;
    }

    public List<BusRealTimeInfo> getMapRealTimeInfoList() {
        return mapRealTimeInfoList;
    }
}
