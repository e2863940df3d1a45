package com.meituan.sankuai.map.unity.lib.views.slide;

/**
 * Where a sliding panel rests: COLLAPSED shows only its panel height, ANCHORED stops at the anchor
 * point, EXPANDED covers the whole layout; DRAGGING while a finger moves it.
 */
public enum PanelState {
    EXPANDED,
    COLLAPSED,
    ANCHORED,
    DRAGGING
}
