package com.sankuai.meituan.shortvideo.widget.refresh;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sankuai.meituan.shortvideo.R;
import com.sankuai.meituan.shortvideo.utils.DisplayUtils;

/**
 * The pull-to-refresh header of the feed: it tells the user to pull, to release, or that the feed
 * refreshes, and passes the pull scale on to its refresh layout. When the layout tells it the
 * refresh has finished (state 5) it reports its finish, so the layout takes the header back.
 * States are those ShortVideoSwipeRefreshLayout sets: 0 idle, 1 pulling, 2 past the refresh
 * height, 3 past the maximum, 4 refreshing, 5 finished, 6 and 9 going back, 7 going to the
 * refresh place, 8 vanishing.
 */
public class PoisonRefreshHeaderView extends ShortVideoHeaderView {
    private final ProgressBar progressBar;
    private final TextView textView;
    private ShortVideoPoisonRefreshLayout refreshLayout;
    private int refreshState;

    public PoisonRefreshHeaderView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = DisplayUtils.dp2px(context, 12);
        setPadding(0, padding, 0, padding);
        int size = DisplayUtils.dp2px(context, 18);
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.GONE);
        addView(progressBar, new LayoutParams(size, size));
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = DisplayUtils.dp2px(context, 6);
        addView(textView, textParams);
        textView.setText(R.string.short_video_refresh_pull);
    }

    public void setRefreshLayout(ShortVideoPoisonRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void setPullScale(float pullScale) {
        super.setPullScale(pullScale);
        if (refreshLayout != null) {
            refreshLayout.notifyScaleChanged(pullScale);
        }
    }

    @Override
    public void setRefreshState(int state) {
        if (state == refreshState) {
            return;
        }
        refreshState = state;
        switch (state) {
            case 2:
            case 3:
                progressBar.setVisibility(View.GONE);
                textView.setText(R.string.short_video_refresh_release);
                break;
            case 4:
            case 7:
                progressBar.setVisibility(View.VISIBLE);
                textView.setText(R.string.short_video_refresh_loading);
                break;
            case 5:
                progressBar.setVisibility(View.GONE);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshCompleteListener != null) {
                            refreshCompleteListener.onRefreshComplete();
                        }
                    }
                });
                break;
            default:
                progressBar.setVisibility(View.GONE);
                textView.setText(R.string.short_video_refresh_pull);
                break;
        }
    }

    public int getRefreshState() {
        return refreshState;
    }
}
