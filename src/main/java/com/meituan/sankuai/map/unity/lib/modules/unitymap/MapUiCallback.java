package com.meituan.sankuai.map.unity.lib.modules.unitymap;

/**
 * Page callbacks of the map home: the map fragment's controls and the page lifecycle, forwarded
 * by UnityMapActivity to the page on top of its stack.
 */
public interface MapUiCallback {
    boolean interceptBackPress();

    void onPageHide();

    void onPageShow();

    void onPageResume();

    void onPageDestroy();

    /**
     * @return true when the page has handled the back button of the search bar
     */
    default boolean onBackClick() {
        return false;
    }

    default void onSearchClick() {
    }

    /**
     * @return true when the click is consumed and the map should not move to the user's location
     */
    default boolean onLocationClick() {
        return false;
    }

    default void onSwitchClick() {
    }

    default void onReportProblemClick() {
    }
}
