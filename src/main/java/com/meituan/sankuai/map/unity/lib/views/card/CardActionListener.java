/*
 * Callbacks for taps on one card of a multi-card pager, each carrying the card's position. Every
 * method is a no-op by default. Each newer name forwards through an older one down to one of four
 * base methods, so overriding a base method catches all its aliases, e.g. selectPoi to onCardClick
 * to onPoiClick.
 */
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

    /** 导航(跳转到卡片的 scheme) */
    default void onNavigateClick(int position) {
        onSchemeClick(position);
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

    /** 点击卡片上部：选中这张卡片的 POI */
    default void selectPoi(int position) {
        onCardClick(position);
    }

    /** 点击收藏 */
    default void onCardTrack(int position) {
        onCollectionClick(position);
    }

    default void openRouteDetail(int position) {
        onGoHereClick(position);
    }

    default void openScheme(int position) {
        onNavigateClick(position);
    }
}
