/*
 * Callbacks for a POI card's bottom buttons, all optional. Aliases forward down chains ending in a
 * no-op: onCollectionClick goes through onCollectCick to onTrackClick, onGoHereClick to
 * onRouteClick and onNavigateClick to onSchemeClick.
 */
package com.meituan.sankuai.map.unity.lib.views.card;

/**
 * POI 卡片底部按钮：到这去(路线)、收藏、导航、分享等
 */
public interface CardBottomListener {
    default void onRouteClick() {
    }

    /** 收藏，多卡中即 onTrackClick */
    default void onCollectClick() {
        onTrackClick();
    }

    /** 导航，多卡中即跳转卡片的 scheme(onSchemeClick) */
    default void onNavigateClick() {
        onSchemeClick();
    }

    default void onShareClick() {
    }

    default void onSchemeClick() {
    }

    default void onTrackClick() {
    }

    /** "到这去" 即路线 */
    default void onGoHereClick() {
        onRouteClick();
    }

    default void onCollectionClick() {
        onCollectClick();
    }
}
