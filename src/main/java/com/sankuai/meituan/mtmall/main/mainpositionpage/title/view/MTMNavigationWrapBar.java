package com.sankuai.meituan.mtmall.main.mainpositionpage.title.view;

import android.view.View;

import com.sankuai.meituan.mtmall.main.mainpositionpage.title.data.RecommendWord;

import java.util.List;

/**
 * The home page's title bar slot. Each bar style is a NavigationBarHost; the page drives whichever style it shows
 * through this contract. The styles come from different versions of the page and name the same steps
 * differently (bind, scroll, flip, ready), so every step has a no-op default and a style overrides the ones it has.
 */
public class MTMNavigationWrapBar {

    public interface NavigationBarHost<T> {

        default int getMinHeight() {
            return 0;
        }

        default int getMaxHeight() {
            return 0;
        }

        default int getCollapsedHeight() {
            return getMinHeight();
        }

        default int getExpandedHeight() {
            return getMaxHeight();
        }

        /** Binds the bar's content. */
        default void bindData(T data) {
        }

        default void bindLoadInfo(T data) {
            bindData(data);
        }

        default void bindTitleBarInfo(T data) {
            bindData(data);
        }

        /** The page scrolled by this many px. */
        default void onScroll(int scrollY) {
        }

        default void setScrollOffset(int offset) {
            onScroll(offset);
        }

        default void updateScrollOffset(int offset) {
            onScroll(offset);
        }

        /** New search words; the flag says whether to show them at once or keep the word on screen first. */
        default void setSearchWords(List<RecommendWord> words, boolean flag) {
        }

        default void setRecommendWords(List<RecommendWord> words, boolean showNow) {
            setSearchWords(words, !showNow);
        }

        default void setSearchWordsKeepShowing(List<RecommendWord> words, boolean keepShowing) {
            setSearchWords(words, keepShowing);
        }

        default void startSwitch() {
        }

        default void startTextFlip() {
            startSwitch();
        }

        default void startSearchFlip() {
            startSwitch();
        }

        default void stopSwitch() {
        }

        default void stopTextFlip() {
            stopSwitch();
        }

        default void stopSearchFlip() {
            stopSwitch();
        }

        default void setGSource(String gSource) {
        }

        default void setThhSource(String thhSource) {
        }

        /** Runs the action once the bar's views exist. */
        default void runWhenReady(Runnable runnable) {
            runnable.run();
        }

        default void runNow(Runnable runnable) {
            runWhenReady(runnable);
        }

        default void runWhenInflated(Runnable runnable) {
            runWhenReady(runnable);
        }

        default View asView() {
            return null;
        }

        default View getNavigationView() {
            return asView();
        }
    }
}
