/*
 * Guide dialog whose open button pulses in scale. It reports a show with id 1 when created. A tap
 * on the button or the root reports a click with id 1, passes it to an optional listener, and
 * closes the dialog. The back key does nothing, and closing the dialog cancels the pulse.
 */
package com.sankuai.meituan.shortvideo.fragment.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.sankuai.meituan.shortvideo.R;

public class ShortVideoNewUserGuide extends Dialog implements View.OnClickListener {
    private Activity activity;
    private AnimatorSet animatorSet;
    private View.OnClickListener clickListener;

    public ShortVideoNewUserGuide(@NonNull Activity context) {
        super(context, R.style.ShortVideoAccelerateStyle);
        this.activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_shortvideo_new_user_guide);
        findViewById(R.id.short_video_guide_root).setOnClickListener(this);
        ImageView open = findViewById(R.id.short_video_guide_open);
        open.setOnClickListener(this);
        // Both axes scale from 1 to 0.9 over 500 ms and reverse endlessly, so one full pulse takes
        // one second. The set runs until dismiss cancels it.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(open, "scaleX", 1f, 0.9f);
        scaleX.setDuration(500);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleX.setRepeatMode(ValueAnimator.REVERSE);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(open, "scaleY", 1f, 0.9f);
        scaleY.setDuration(500);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatMode(ValueAnimator.REVERSE);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.start();

        ShortVideoDialogHelper.reportGuideShow(1);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // Only the open button and the root are registered with this listener.
        if (vid == R.id.short_video_guide_open || vid == R.id.short_video_guide_root) {
            // 点击开启领取
            ShortVideoDialogHelper.reportGuideClick(1);
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        }
        dismiss();
    }

    @Override
    public void onBackPressed() {
        // 这个弹窗不允许返回键关闭
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // animatorSet is still null if dismiss runs before onCreate has built it.
        if (null != animatorSet) {
            animatorSet.cancel();
        }
    }

    @Override
    public void show() {
        super.show();
    }
}
