/*
 * Hosts a three-row feedback panel: not interested, report, and hide/show the top overlay. It
 * forwards taps on those rows to a single FeedbackListener. The conceal row's icon and label are
 * chosen once, in the constructor, from ShortVideoPrefs, and nothing in this class changes them
 * afterwards. Taps arriving while no listener is set are dropped.
 */
package com.sankuai.meituan.shortvideo.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sankuai.meituan.shortvideo.R;
import com.sankuai.meituan.shortvideo.config.ShortVideoPrefs;

public class FeedbackView extends ConstraintLayout implements View.OnClickListener {

    private FeedbackListener listener;
    private View reportContainer;
    private View concealContainer;
    private View noInterestedContainer;

    public FeedbackView(Context context) {
        this(context, null);
    }

    public FeedbackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedbackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated directly into this ConstraintLayout, so the findViewById lookups
        // below resolve against it.
        LayoutInflater.from(context).inflate(R.layout.short_video_feedback_view, this);

        noInterestedContainer = findViewById(R.id.short_video_no_interested_container);
        reportContainer = findViewById(R.id.short_video_report_container);
        concealContainer = findViewById(R.id.short_video_conceal_container);

        ImageView concealIcon = findViewById(R.id.short_video_conceal_icon);
        TextView concealTitle = findViewById(R.id.short_video_conceal_title);

        // When the conceal state pref is set, the row offers the "show" action with the _s icon.
        // Otherwise it offers "hide" with the _d icon.
        if (ShortVideoPrefs.isConcealShown(context)) {
            concealIcon.setImageDrawable(getResources().getDrawable(R.drawable.short_video_ic_conceal_s));
            concealTitle.setText(getResources().getText(R.string.short_video_top_view_show));
        } else {
            concealIcon.setImageDrawable(getResources().getDrawable(R.drawable.short_video_ic_conceal_d));
            concealTitle.setText(getResources().getText(R.string.short_video_top_view_hide));
        }

        // This view is the click handler for all three rows, and onClick tells them apart by view
        // id.
        noInterestedContainer.setOnClickListener(this);
        reportContainer.setOnClickListener(this);
        concealContainer.setOnClickListener(this);
    }

    public void setOnFeedbackOnClick(FeedbackListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Views whose ids match none of the three rows fall through without any effect.
        int id = v.getId();
        if (id == R.id.short_video_no_interested_container) {
            if (listener != null) {
                listener.onNoInterested();
            }
        } else if (id == R.id.short_video_report_container) {
            if (listener != null) {
                listener.onReport();
            }
        } else if (id == R.id.short_video_conceal_container) {
            if (listener != null) {
                listener.onConceal();
            }
        }

    }

    /**
     * Exactly one callback is fired per tap, matching the row that was tapped.
     */
    public interface FeedbackListener {
        void onNoInterested();

        void onReport();

        void onConceal();
    }
}
