package com.sankuai.meituan.mtmall.main.mainpositionpage.title.util;

import com.sankuai.meituan.mtmall.main.mainpositionpage.title.data.RecommendWord;
import com.sankuai.meituan.mtmall.main.mainpositionpage.title.data.TitleBarInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's current search words, shared by the title bar styles. Until the page sets others they are
 * the built-in words. Each read gives a new list the caller may change.
 */
public class ScreenMetrics {

    private static final ScreenMetrics INSTANCE = new ScreenMetrics();

    private volatile List<RecommendWord> recommendWords;

    public static ScreenMetrics getInstance() {
        return INSTANCE;
    }

    public List<RecommendWord> getRecommendWords() {
        List<RecommendWord> words = recommendWords;
        if (words == null || words.isEmpty()) {
            List<RecommendWord> defaults = new ArrayList<>();
            for (String text : TitleBarInfo.DEFAULT_RECOMMEND_WORDS) {
                RecommendWord word = new RecommendWord();
                word.displayWord = text;
                word.searchWord = text;
                word.recommendType = 1;
                defaults.add(word);
            }
            return defaults;
        }
        return new ArrayList<>(words);
    }

    public void setRecommendWords(List<RecommendWord> words) {
        this.recommendWords = words == null ? null : new ArrayList<>(words);
    }
}
