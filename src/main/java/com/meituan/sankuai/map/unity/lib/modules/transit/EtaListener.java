package com.meituan.sankuai.map.unity.lib.modules.transit;

import com.meituan.sankuai.map.unity.lib.modules.route.model.BusEtaDetail;

/**
 * Told each time the real-time bus information of the shown transit plans arrives.
 */
public interface EtaListener {

    void onEtaUpdate(BusEtaDetail result);
}
