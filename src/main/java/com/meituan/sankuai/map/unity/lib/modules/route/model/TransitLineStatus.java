package com.meituan.sankuai.map.unity.lib.modules.route.model;

import android.support.annotation.Keep;

/**
 * The line status answer as the transit tab reads it: the same real-time answer as BusEtaDetail
 * (etaStatus 1 ends polling, lineList holds each line's info).
 */
@Keep
public class TransitLineStatus extends BusEtaDetail {
}
