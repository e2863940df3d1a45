/*
 * Shows one search word at a time and can rotate through the list. setWords, setTextList and
 * showWord replace the list and choose what is shown; startFlip and stopFlip drive flipTask, which
 * reposts itself every interval. show is the only method that changes the displayed text: it sets
 * showingIndex and then calls the flip listener.
 */
package com.sankuai.meituan.mtmall.platform.uibase.widgets.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.sankuai.meituan.mtmall.main.mainpositionpage.title.data.RecommendWord;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-line text that rotates through a list of search words, one every three seconds while flipping. Each word
 * that comes on screen is told to the flip listener with its index.
 */
public class TextSwitchView extends TextSwitcher {

    /**
     * Milliseconds between flips; the first flip also waits this long after startFlip.
     */
    private static final long FLIP_INTERVAL = 3000;

    private final List<RecommendWord> words = new ArrayList<>();

    /**
     * -1 means no word is shown; otherwise it indexes words.
     */
    private int showingIndex = -1;

    private boolean flipping;

    private TextFlipListener textFlipListener;

    /**
     * With fewer than two words it changes nothing but keeps rescheduling, so words added later
     * start rotating without another startFlip.
     */
    private final Runnable flipTask = new Runnable() {
        @Override
        public void run() {
            if (!flipping) {
                return;
            }
            if (words.size() >= 2) {
                // Wraps around: with 3 words, index 2 is followed by (2 + 1) % 3 = 0.
                show((showingIndex + 1) % words.size());
            }
            postDelayed(this, FLIP_INTERVAL);
        }
    };

    public TextSwitchView(Context context) {
        this(context, null);
    }

    public TextSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // TextSwitcher asks this factory for each child view it switches between, so every child
        // gets the same single-line grey 13sp style.
        setFactory(new ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(getContext());
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTextColor(Color.parseColor("#999999"));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                return textView;
            }
        });
    }

    public interface TextFlipListener {
        void onTextFlip(String text, int index);
    }

    public void setTextFlipListener(TextFlipListener listener) {
        this.textFlipListener = listener;
    }

    /**
     * Replaces the words; the first is shown at once when showNow is set or nothing is shown yet.
     */
    public void setWords(List<RecommendWord> newWords, boolean showNow) {
        words.clear();
        if (newWords != null) {
            words.addAll(newWords);
        }
        if (words.isEmpty()) {
            showingIndex = -1;
            // Clears the visible text as well, unlike setTextList, which keeps it.
            setCurrentText("");
            return;
        }
        // The index check covers a shorter new list: if word 4 was showing and only 3 words
        // arrive, word 0 is shown.
        if (showNow || showingIndex < 0 || showingIndex >= words.size()) {
            show(0);
        }
    }

    /**
     * Replaces the words. With isOver the list starts with the word on screen, which stays; otherwise the first
     * word is shown at once.
     */
    public void setTextList(List<RecommendWord> newWords, boolean isOver) {
        words.clear();
        if (newWords != null) {
            words.addAll(newWords);
        }
        if (words.isEmpty()) {
            showingIndex = -1;
            return;
        }
        // The word already on screen is taken to be the new first word, so it is not redrawn and
        // the listener is not called; the next flip shows index 1.
        if (isOver && showingIndex >= 0) {
            showingIndex = 0;
        } else {
            show(0);
        }
    }

    /**
     * Shows this one word only.
     */
    public void showWord(RecommendWord word) {
        // Because showNow is passed, the word is shown and the listener called even if it matches
        // what is on screen.
        List<RecommendWord> single = new ArrayList<>();
        single.add(word);
        setWords(single, true);
    }

    public void showText(RecommendWord word) {
        showWord(word);
    }

    public RecommendWord getShowingText() {
        // Null when nothing is shown or the index is out of range.
        return showingIndex >= 0 && showingIndex < words.size() ? words.get(showingIndex) : null;
    }

    public int getShowingTextIndex() {
        return showingIndex;
    }

    public void startFlip() {
        flipping = true;
        // Removing any pending task first keeps a single flip chain, even when startFlip is called
        // twice.
        removeCallbacks(flipTask);
        postDelayed(flipTask, FLIP_INTERVAL);
    }

    public void stopFlip() {
        flipping = false;
        removeCallbacks(flipTask);
    }

    public void startFlipping() {
        startFlip();
    }

    public void stopFlipping() {
        stopFlip();
    }

    /**
     * index must be inside words; every caller checks the list is non-empty or uses a wrapped
     * index.
     */
    private void show(int index) {
        showingIndex = index;
        RecommendWord word = words.get(index);
        // A null word or a null displayWord is shown as an empty string, and the listener gets
        // that empty string.
        String text = word == null || word.displayWord == null ? "" : word.displayWord;
        setText(text);
        if (textFlipListener != null) {
            textFlipListener.onTextFlip(text, index);
        }
    }
}
