/*
 * Footer view for a search list that shows a loading, no-more or failed message, with a progress
 * spinner only while loading. Both constructors inflate the layout into this view and look up the
 * text and the spinner. setLoadState records the state and updates both views, and
 * setHorizontalMargin sets equal side margins on the inner layout.
 */
package com.meituan.sankuai.map.unity.lib.modules.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;

public class SearchFooter extends RelativeLayout {
    private TextView footerText;
    private ProgressBar progressBar;
    /**
     * Holds the last value passed to setLoadState, even one that matches no case.
     */
    public int loadState;

    public SearchFooter(Context context) {
        super(context);
        init(context);
    }

    public SearchFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        inflate(context, R.layout.layout_search_footer_new, this);
        footerText = (TextView) findViewById(R.id.tv_search_footer);
        progressBar = (ProgressBar) findViewById(R.id.progress);
    }

    public void setLoadState(int loadState) {
        this.loadState = loadState;
        // Only 1 shows the spinner, while 6 and 2 hide it. Any other value leaves the text and
        // spinner as they were.
        switch (loadState) {
            // 加载中
            case 1:
                footerText.setText(R.string.search_loading);
                progressBar.setVisibility(VISIBLE);
                break;
            // 没有更多
            case 6:
                footerText.setText(R.string.search_loading_no_more);
                progressBar.setVisibility(GONE);
                break;
            // 加载失败
            case 2:
                footerText.setText(R.string.unity_footer_loading_failed);
                progressBar.setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    public void setHorizontalMargin(int margin) {
        // The inner layout's existing params are edited in place. Its parent must be a
        // RelativeLayout for this cast to hold.
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) findViewById(R.id.ll_search_footer).getLayoutParams();
        layoutParams.rightMargin = margin;
        layoutParams.leftMargin = margin;
    }
}
