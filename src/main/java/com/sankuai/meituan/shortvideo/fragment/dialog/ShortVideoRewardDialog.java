/*
 * Reward dialog that shows the value it is given. It reports a show as soon as it is constructed.
 * A tap on the open button reports a click and passes it to an optional listener, every registered
 * tap closes the dialog, and the back key does nothing.
 */
package com.sankuai.meituan.shortvideo.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.sankuai.meituan.shortvideo.R;

/**
 * 金币领取成功 弹框
 */
public class ShortVideoRewardDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    private View.OnClickListener clickListener;

    public ShortVideoRewardDialog(@NonNull Activity context, float value) {
        super(context, R.style.ShortVideoAccelerateStyle);
        setContentView(R.layout.dialog_shortvideo_reward);
        this.activity = context;
        TextView open = findViewById(R.id.short_video_guide_open);
        TextView summary = findViewById(R.id.short_video_guide_summary);
        // Values above 1 are cut to whole numbers, so 12.7 shows "12". Values of 1 or less keep
        // their float text, so 0.5 shows "0.5" and 1.0 shows "1.0".
        if (value > 1) {
            summary.setText(String.valueOf((int) value));
        } else {
            summary.setText(String.valueOf(value));
        }
        open.setOnClickListener(this);
        ShortVideoDialogHelper.reportRewardShow();
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.short_video_guide_open) {
            // 点击开启领取
            ShortVideoDialogHelper.reportRewardClick();
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        }
        dismiss();
    }

    /**
     * Left empty, so the back key cannot close this dialog. It closes only after a tap on the open
     * button.
     */
    @Override
    public void onBackPressed() {
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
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
