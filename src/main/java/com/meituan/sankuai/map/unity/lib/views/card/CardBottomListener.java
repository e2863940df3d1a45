package com.meituan.sankuai.map.unity.lib.views.card;

/**
 * POI 卡片底部按钮：到这去(路线)、收藏、导航、分享等
 */
public interface CardBottomListener {
    default void onRouteClick() {
    }

    default void onCollectClick() {
    }

    default void onNavigateClick() {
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
