/*
 * Second guide dialog, which builds its views and starts its animation in the constructor instead
 * of onCreate. The newcomer coin amount from ShortVideoConfig is converted to money, rounded down
 * to cents, and counted up from 0.00 over 800 ms. When the count ends, the coin row and the open
 * button appear and the button starts pulsing. A tap on the button or the root reports click id 2,
 * asks the view model for the newcomer accelerate, and closes the dialog. The back key does
 * nothing.
 */
package com.sankuai.meituan.shortvideo.fragment.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.sankuai.meituan.shortvideo.R;
import com.sankuai.meituan.shortvideo.config.ShortVideoConfig;
import com.sankuai.meituan.shortvideo.viewmodel.ShortVideoViewModel;

import java.text.DecimalFormat;

public class ShortVideoNewUserGuide1 extends Dialog implements View.OnClickListener {
    private Activity activity;
    private ShortVideoViewModel viewModel;
    /**
     * Always shows two decimals and at least one integer digit, so 0.5 is shown as "0.50".
     */
    private DecimalFormat moneyFormat = new DecimalFormat("#0.00");
    private TextView moneyText;
    private View coinContainer;
    private TextView coinText;
    private TextView openButton;
    private AnimatorSet pulseAnimator;

    public ShortVideoNewUserGuide1(@NonNull Activity context, ShortVideoViewModel viewModel) {
        super(context, R.style.ShortVideoAccelerateStyle);
        setContentView(R.layout.dialog_shortvideo_new_user_guide1);
        this.activity = context;
        this.viewModel = viewModel;
        findViewById(R.id.short_video_guide_root).setOnClickListener(this);
        moneyText = findViewById(R.id.short_video_guide_money);
        coinContainer = findViewById(R.id.short_video_guide_coin_container);
        coinText = findViewById(R.id.short_video_guide_coin);
        openButton = findViewById(R.id.short_video_guide_open);
        openButton.setText(ShortVideoConfig.getInstance().guideButtonText);
        openButton.setOnClickListener(this);
        // The button and the coin row stay hidden until onAnimationEnd shows them.
        openButton.setVisibility(View.GONE);
        coinContainer.setVisibility(View.GONE);

        startCoinAnimation();

        ShortVideoDialogHelper.reportGuideShow(2);
    }

    private void startCoinAnimation() {
        // Coins convert at 0.0001 each and are floored to cents. Example: 12345 coins gives
        // 1.2345, times 100 is 123.45, floored to 123, divided by 100 is 1.23. 50 coins gives 0.5
        // cents, which floors to 0.00.
        int coins = ShortVideoConfig.getInstance().newUserCoin;
        // 金币折算成金额，保留两位小数（向下取整）
        float money = (float) Math.floor(coins * 0.0001F * 100) / 100;
        coinText.setText("=" + coins);
        // Each frame writes the current value through moneyFormat, so the text climbs from "0.00"
        // to the final amount.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, money);
        valueAnimator.setDuration(800);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                moneyText.setText(moneyFormat.format(value));
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                openButton.setVisibility(View.VISIBLE);
                coinContainer.setVisibility(View.VISIBLE);
                startPulseAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    /**
     * The pulse shrinks the button's width to 0.9 and its height only to 0.95, 500 ms each way and
     * repeated endlessly.
     */
    private void startPulseAnimation() {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(openButton, "scaleX", 1f, 0.9f);
        scaleX.setDuration(500);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleX.setRepeatMode(ValueAnimator.REVERSE);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(openButton, "scaleY", 1f, 0.95f);
        scaleY.setDuration(500);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatMode(ValueAnimator.REVERSE);

        pulseAnimator = new AnimatorSet();
        pulseAnimator.playTogether(scaleX, scaleY);
        pulseAnimator.start();
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.short_video_guide_open || vid == R.id.short_video_guide_root) {
            // 点击开启领取
            ShortVideoDialogHelper.reportGuideClick(2);
            if (viewModel != null) {
                viewModel.postNewUserAccelerate();
            }
        }
        dismiss();
    }

    @Override
    public void onBackPressed() {
        // 这个弹窗不允许返回键关闭
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // pulseAnimator stays null until the count animation ends, so a dismiss before then has no
        // pulse to cancel.
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
    }

    @Override
    public void show() {
        super.show();
    }
}
