/*
 * A tab's title and selection state; setTitle and the selection setters return the item so calls
 * can be chained.
 */
package com.meituan.sankuai.map.unity.lib.views.mapchanneltab;

/**
 * 频道 tab 项。选中状态有两种写法(isActive/updateSelection 与 isChecked/setChecked)，实现类实现其中一组即可
 */
public interface TabItem {
    CharSequence getTitle();

    TabItem setTitle(CharSequence title);

    default boolean isActive() {
        return isChecked();
    }

    default boolean isChecked() {
        return isActive();
    }

    /**
     * updateSelection always passes animate as false, so selection through it never asks for an
     * animation.
     */
    default TabItem updateSelection(boolean selected) {
        return setChecked(selected, false);
    }

    default TabItem setChecked(boolean selected, boolean animate) {
        return updateSelection(selected);
    }
}
