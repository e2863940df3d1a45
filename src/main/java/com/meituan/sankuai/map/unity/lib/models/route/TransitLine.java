package com.meituan.sankuai.map.unity.lib.models.route;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.meituan.sankuai.map.unity.lib.modules.route.model.BusEtaInfo;
import com.sankuai.meituan.mapsdk.maps.MapUtils;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

import java.util.List;

/**
 * One bus or subway line a transit leg can take (vehicle 1 is a subway), with its stops, its
 * "lng,lat;..." polyline and, once bound, its real-time arrival info.
 */
@Keep
public class TransitLine {
    private String title;
    private int vehicle;
    private int duration;
    private int stationCount;
    private Station stationStart;
    private Station stationEnd;
    private List<Station> stations;
    private String polyline;
    private BusEtaInfo eta;
    private transient List<LatLng> latlngs;

    /**
     * Whether any of the lines' real-time info is in an exception state.
     */
    public static boolean hasExceptionStatus(List<TransitLine> lines) {
        if (lines == null) {
            return false;
        }
        for (TransitLine line : lines) {
            if (line != null && line.eta != null && line.eta.isInExceptionStatus()) {
                return true;
            }
        }
        return false;
    }

    public String getTitle() {
        return title;
    }

    public int getVehicle() {
        return vehicle;
    }

    public int getDuration() {
        return duration;
    }

    public int getStationCount() {
        return stationCount;
    }

    public Station getStationStart() {
        return stationStart;
    }

    public Station getStationEnd() {
        return stationEnd;
    }

    public List<Station> getStations() {
        return stations;
    }

    public String getPolyline() {
        return polyline;
    }

    public List<LatLng> getLatlngs() {
        if (latlngs == null && !TextUtils.isEmpty(polyline)) {
            latlngs = MapUtils.strToLatLngs(polyline);
        }
        return latlngs;
    }

    public BusEtaInfo getEta() {
        return eta;
    }

    public void setEta(BusEtaInfo eta) {
        this.eta = eta;
    }
}
