/*
 * Overlays a video with either a loading indicator or an error/retry view, chosen by a ViewStatus.
 * The DONE status hides the whole overlay. setStatus always hides both children first, so at most
 * one of them is visible afterwards. Tapping the error view while a RetryListener is set switches
 * back to LOADING and then asks the listener to retry.
 */
package com.sankuai.meituan.shortvideo.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.sankuai.meituan.shortvideo.R;
import com.sankuai.meituan.shortvideo.widget.status.LoadingItem;

public class ShortVideoPoisonStatusView extends FrameLayout {

    /**
     * Holds the last status passed to setStatus, or null before the first call.
     */
    private ViewStatus status;

    public ViewStatus getCurrentStats() {
        return status;
    }

    private View errorView;
    private LoadingItem loadingView;
    private RetryListener retryListener;

    public ShortVideoPoisonStatusView(@NonNull Context context) {
        this(context, null);
    }

    public ShortVideoPoisonStatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Both children are inflated without attaching (false) and then added explicitly with
        // addView below.
        loadingView = (LoadingItem) inflater.inflate(R.layout.shortvideo_loading_item, this, false);

        errorView = inflater.inflate(R.layout.short_video_play_error, this, false);
        View retryView = errorView.findViewById(R.id.short_video_play_btn);
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no retry listener, taps on the error view leave the status unchanged.
                if (retryListener == null) {
                    return;
                }

                // The overlay switches to LOADING before onRetry runs. This way, if the listener
                // synchronously sets ERROR or DONE, that later status is the one that stays.
                setStatus(ViewStatus.LOADING);
                retryListener.onRetry();
            }
        });

        addView(loadingView);
        addView(errorView);
    }

    /**
     * A null status leaves both children hidden but the container visible.
     */
    public void setStatus(ViewStatus status) {
        hideAll();
        setVisibility(View.VISIBLE);
        this.status = status;

        if (status == ViewStatus.LOADING) {
            loadingView.setVisibility(View.VISIBLE);
        } else if (status == ViewStatus.DONE) {
            setVisibility(View.GONE);
        } else if (status == ViewStatus.EMPTY || status == ViewStatus.ERROR) {
            errorView.setVisibility(View.VISIBLE);
        }

    }

    private void hideAll() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    public void setRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public interface RetryListener {
        void onRetry();
    }

    public enum ViewStatus {
        LOADING, ERROR, EMPTY, DONE
    }

}
