/*
 * Builds a centred horizontal row holding a square spinner and 12sp white text. setShowMode
 * switches both children together: END hides the spinner and shows the end text, and any other
 * value shows the spinner with the loading text. The mode is kept so that getShowMode can report
 * it.
 */
package com.sankuai.meituan.shortvideo.widget.refresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sankuai.meituan.shortvideo.R;
import com.sankuai.meituan.shortvideo.utils.DisplayUtils;

/**
 * The footer under the feed while more is loaded: a spinner with "loading", or "no more" at the
 * end.
 */
public class LoadMoreFooterView extends LinearLayout {

    /**
     * Only END is checked in setShowMode, so LOADING is simply the case that falls through to the
     * else branch.
     */
    public enum ShowMode {
        LOADING,
        END
    }

    private final ProgressBar progressBar;
    private final TextView textView;
    /**
     * Stays null until setShowMode is first called, and the constructor sets no text, so the
     * footer shows a spinner with empty text until then.
     */
    private ShowMode showMode;

    public LoadMoreFooterView(Context context) {
        this(context, null);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The 16dp is converted to pixels and used for both sides, so the spinner stays square.
        int size = DisplayUtils.dp2px(context, 16);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(size, size));
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The margin spaces the text 6dp from the spinner; in END mode it still applies even
        // though the spinner is GONE.
        textParams.leftMargin = DisplayUtils.dp2px(context, 6);
        addView(textView, textParams);
    }

    public void setShowMode(ShowMode showMode) {
        this.showMode = showMode;
        // A null mode takes the else branch and shows the loading state, while showMode itself is
        // stored as null.
        if (showMode == ShowMode.END) {
            progressBar.setVisibility(View.GONE);
            textView.setText(R.string.short_video_load_more_end);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            textView.setText(R.string.short_video_load_more_loading);
        }
    }

    public ShowMode getShowMode() {
        return showMode;
    }
}
