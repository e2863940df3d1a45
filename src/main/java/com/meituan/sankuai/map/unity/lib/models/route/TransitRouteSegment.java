package com.meituan.sankuai.map.unity.lib.models.route;

import android.support.annotation.Keep;

import java.util.List;

/**
 * The ride of a transit leg: the lines that can take it (the first is the suggested one).
 */
@Keep
public class TransitRouteSegment {
    private List<TransitLine> transitLines;

    public List<TransitLine> getTransitLines() {
        return transitLines;
    }
}
