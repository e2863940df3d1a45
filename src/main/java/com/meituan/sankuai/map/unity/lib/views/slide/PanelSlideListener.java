package com.meituan.sankuai.map.unity.lib.views.slide;

import android.view.View;

/**
 * Told when a sliding panel moves and when it comes to rest in a new state.
 */
public interface PanelSlideListener {
    /**
     * @param slideOffset 0 when collapsed, 1 when expanded
     * @param deltaY      how far the panel's top moved in pixels (negative when it moved up)
     */
    void onPanelSlide(View panel, float slideOffset, int deltaY);

    void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
}
