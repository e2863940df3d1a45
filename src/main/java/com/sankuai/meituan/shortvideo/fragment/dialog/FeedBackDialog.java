/*
 * Dialog that places a feedback menu above or below the point where a touch event landed. It
 * passes each of the three menu choices to an optional listener and closes after any choice, or
 * after a tap on the surrounding container.
 */
package com.sankuai.meituan.shortvideo.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.sankuai.meituan.shortvideo.R;
import com.sankuai.meituan.shortvideo.utils.DisplayUtils;
import com.sankuai.meituan.shortvideo.widget.FeedbackView;

public class FeedBackDialog extends Dialog implements View.OnClickListener {

    /**
     * The only part of the touch event kept by the constructor. onCreate compares it against the
     * screen height.
     */
    private float touchY;

    private FeedbackView feedbackView;
    private FeedbackView.FeedbackListener feedbackListener;

    public FeedBackDialog(@NonNull Context context, MotionEvent touchEvent, FeedbackView.FeedbackListener feedbackListener) {
        super(context, R.style.ShortVideoAccelerateStyle);
        touchY = touchEvent.getY();
        this.feedbackListener = feedbackListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_shortvideo_feedback);
        findViewById(R.id.short_video_feedback_container).setOnClickListener(this);
        feedbackView = findViewById(R.id.short_video_feedback);
        // Each choice calls the outer listener when one was given and then closes the dialog, so a
        // null listener still closes the menu.
        feedbackView.setOnFeedbackOnClick(new FeedbackView.FeedbackListener() {
            @Override
            public void onNoInterested() {
                if (null != feedbackListener) {
                    feedbackListener.onNoInterested();
                }
                dismiss();
            }

            @Override
            public void onReport() {
                if (null != feedbackListener) {
                    feedbackListener.onReport();
                }
                dismiss();
            }

            @Override
            public void onConceal() {
                if (null != feedbackListener) {
                    feedbackListener.onConceal();
                }
                dismiss();
            }
        });

        // The layout params are cast to ConstraintLayout params, so the feedback view's parent in
        // the layout has to be a ConstraintLayout.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) feedbackView.getLayoutParams();
        int height = DisplayUtils.getScreenHeight(getContext());

        // Example: on a 2000 px screen where 110 dp is 330 px, the view's share is 0.165. A touch
        // at y=300 gives 0.15, which is under 0.25, so the bias becomes 0.315 and the menu sits
        // below the press. A touch at y=1200 gives 0.6, which becomes 0.435, so the menu sits
        // above it.
        float longPressYPercentage = touchY / height;
        float feedBackViewPercentage = DisplayUtils.dp2px(getContext(), 110.0f) * 1.0f / height;

        Log.i("FeedBackDialog", "onCreate: longPressYPercentage  = " + longPressYPercentage);
        Log.i("FeedBackDialog", "onCreate: feedBackViewPercentage" + feedBackViewPercentage);

        // 靠近顶部时显示在按压位置下方，否则显示在上方
        if (longPressYPercentage < 0.25) {
            longPressYPercentage += feedBackViewPercentage;
        } else {
            longPressYPercentage -= feedBackViewPercentage;
        }

        params.verticalBias = longPressYPercentage;
    }

    @Override
    public void onClick(View v) {
        // Only the outer container is registered with this listener, so a tap outside the menu
        // closes the dialog without calling the listener.
        dismiss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
    }
}
