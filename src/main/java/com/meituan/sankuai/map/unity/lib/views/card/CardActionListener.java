package com.meituan.sankuai.map.unity.lib.views.card;

/**
 * 多卡中第 position 张卡片上的操作
 */
public interface CardActionListener {
    default void onPoiClick(int position) {
    }

    default void onRouteClick(int position) {
    }

    default void onCollectClick(int position) {
    }

    default void onSchemeClick(int position) {
    }

    default void onNavigateClick(int position) {
    }

    default void onCardClick(int position) {
        onPoiClick(position);
    }

    default void onGoHereClick(int position) {
        onRouteClick(position);
    }

    default void onCollectionClick(int position) {
        onCollectClick(position);
    }
}
