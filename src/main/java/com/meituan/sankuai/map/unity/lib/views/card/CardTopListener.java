/*
 * Callbacks for taps on a POI card's upper part, all optional; onCardClick forwards to
 * onTopClick() and onChildClick to onTopClick(child), so implementing the two onTopClick methods
 * covers both names.
 */
package com.meituan.sankuai.map.unity.lib.views.card;

import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.DynamicMapResult;

/**
 * POI 卡片上半部分的点击：整卡(onCardClick，即 onTopClick)、标题、子 POI(onChildClick，即 onTopClick(child))
 */
public interface CardTopListener {
    default void onTopClick() {
    }

    default void onTopClick(DynamicMapResult.PoiChild child) {
    }

    default void onTitleClick() {
    }

    default void onCardClick() {
        onTopClick();
    }

    default void onChildClick(DynamicMapResult.PoiChild child) {
        onTopClick(child);
    }
}
