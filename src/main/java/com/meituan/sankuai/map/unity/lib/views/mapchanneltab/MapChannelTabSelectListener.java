/*
 * Single callback fired when a channel tab becomes selected.
 */
package com.meituan.sankuai.map.unity.lib.views.mapchanneltab;

/**
 * 频道 tab 选中回调：tab 数据、其在列表中的位置、是否由滑动/动画触发
 */
public interface MapChannelTabSelectListener {
    void onTabSelected(ChannelTab tab, int position, boolean isScroll);
}
