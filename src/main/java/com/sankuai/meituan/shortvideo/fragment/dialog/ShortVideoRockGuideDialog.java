/*
 * Shows a guide dialog with a tappable rocket view and a hand view that keeps swinging left and
 * right until the dialog closes. Any click dismisses it, and the back key does nothing, so a click
 * is the only way out in this class. A click on the rocket first records the click, marks it in
 * prefs and tells the optional listener. Dismissal always clears the shown flag in prefs and stops
 * the animation.
 */
package com.sankuai.meituan.shortvideo.fragment.dialog;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.sankuai.meituan.shortvideo.R;
import com.sankuai.meituan.shortvideo.config.ShortVideoPrefs;
import com.sankuai.meituan.shortvideo.fragment.ShortVideoTracker;
import com.sankuai.meituan.shortvideo.utils.DisplayUtils;
import com.sankuai.meituan.shortvideo.viewmodel.ShortVideoViewModel;

public class ShortVideoRockGuideDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept only so the rocket click can write its prefs mark against the activity.
     */
    private Activity activity;

    private ObjectAnimator animator;

    public interface OnRewardListener{
        void onRewardClaimed();
    }
    /**
     * May stay null, so it is checked before use. It is called only for a rocket click, never for
     * other dismissals.
     */
    private OnRewardListener completeListener;

    public ShortVideoRockGuideDialog(@NonNull Activity context, ShortVideoViewModel viewModel) {
        super(context, R.style.ShortVideoAccelerateStyle);
        this.activity = context;
    }

    public void setCompleteListener(OnRewardListener completeListener){
        this.completeListener = completeListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_shortvideo_accelerate_rock_guide);
        View rocketRoot = findViewById(R.id.short_video_coin_rocket);
        View handRoot = findViewById(R.id.short_video_hand_guide);
        rocketRoot.setOnClickListener(this);
        // the hand swings horizontally by this distance on each side
        int distance = DisplayUtils.dpToPx(getContext(), 4.0F);
        // Moves from -distance to +distance in 300 ms, and REVERSE mode brings it back, so the
        // hand sweeps both ways. A repeat count of -1 means it never stops by itself; dismiss()
        // must cancel it. For example, if dpToPx returns 12, the hand travels 24 px each way.
        animator = ObjectAnimator.ofFloat(handRoot, View.TRANSLATION_X, -distance, distance);
        animator.setRepeatCount(-1);
        animator.setDuration(300);
        animator.setRepeatMode(ObjectAnimator.REVERSE);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        // Runs on every onCreate, after the animation starts.
        ShortVideoTracker.trackRockGuideShow(0);
    }

    @Override
    public void onBackPressed() {
        // back is ignored so the guide cannot be skipped
    }

    @Override
    public void onClick(View view) {
        // Only the rocket has this listener set here. Even so, the id check keeps the reward path
        // for the rocket alone, while dismiss() below runs for any view.
        if (view.getId() == R.id.short_video_coin_rocket){
            ShortVideoTracker.trackRockGuideClick(0);
            ShortVideoPrefs.markRockGuideClicked(activity);
            if (completeListener != null){
                completeListener.onRewardClaimed();
            }
        }
        dismiss();
    }


    @Override
    public void dismiss() {
        // animator is null if dismiss runs before onCreate, for example on a dialog that was never
        // shown, hence the null check.
        super.dismiss();
        ShortVideoPrefs.setRockGuideShown(getContext(), false);
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public void show() {
        super.show();
    }
}
