/*
 * Newcomer accelerate dialog whose behavior depends on its AccelerateType. For the two new-user
 * types, a three-second timer posts the accelerate call and closes the dialog by itself. Because
 * dismiss clears that handler, an earlier tap or back press cancels the timer and the call is not
 * posted a second time. The accept button and the back key each route to the view-model action for
 * the type, and only ACCELERATE replaces the layout's title and subtitle text.
 */
package com.sankuai.meituan.shortvideo.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.sankuai.meituan.shortvideo.R;
import com.sankuai.meituan.shortvideo.model.CoinInfo;
import com.sankuai.meituan.shortvideo.config.ShortVideoConfig;
import com.sankuai.meituan.shortvideo.viewmodel.ShortVideoViewModel;

/**
 * 新人福利加速 弹框
 */
public class ShortVideoAccelerateDialog extends Dialog implements View.OnClickListener {

    private ShortVideoViewModel viewModel;
    private CoinInfo.AccelerateType accelerateType;
    private Activity activity;
    private View acceptButton;
    private Handler handler = new Handler();

    public ShortVideoAccelerateDialog(@NonNull Activity context, CoinInfo.AccelerateType accelerateType,
                                      ShortVideoViewModel viewModel) {
        super(context, R.style.ShortVideoAccelerateStyle);
        this.activity = context;
        this.viewModel = viewModel;
        this.accelerateType = accelerateType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_shortvideo_newcomer_accelerate);
        acceptButton = findViewById(R.id.short_video_accelerate_accept);
        TextView title = findViewById(R.id.short_video_accelerate_title);
        TextView subtitle = findViewById(R.id.short_video_accelerate_subtitle);
        acceptButton.setOnClickListener(this);
        // For NEW_USER_ACCELERATE and LOGIN_AND_NEW_USER_SHOW_DIALOG, the accelerate call is
        // posted even if the user does nothing. A dismiss before the 3000 ms delay removes this
        // task.
        if (accelerateType == CoinInfo.AccelerateType.NEW_USER_ACCELERATE || accelerateType == CoinInfo.AccelerateType.LOGIN_AND_NEW_USER_SHOW_DIALOG) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewModel.postNewUserAccelerate();
                    dismiss();
                }
            }, 3000);
        }

        // A show is reported only for the two dialog-display types, LOGIN_AND_NEW_USER_SHOW_DIALOG
        // and NO_LOGIN_SHOW_DIALOG.
        if (accelerateType == CoinInfo.AccelerateType.LOGIN_AND_NEW_USER_SHOW_DIALOG ||
                accelerateType == CoinInfo.AccelerateType.NO_LOGIN_SHOW_DIALOG) {
            AlertDialogDelegate.reportShow();
        }
        if (accelerateType == CoinInfo.AccelerateType.ACCELERATE) {
            // 直接加速
            title.setText(getContext().getResources().getString(R.string.short_video_accelerate_title));
            // The subtitle is formatted with the rate and duration from ShortVideoConfig, read
            // when the dialog is created.
            subtitle.setText(activity.getResources()
                    .getString(R.string.short_video_new_user_accelerate_summary,
                            ShortVideoConfig.getInstance().accelerateRate,
                            ShortVideoConfig.getInstance().accelerateDuration));
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // With no view model, a tap returns before dismiss, so the dialog stays open.
        if (null == viewModel) {
            return;
        }
        // Clicks from views other than the accept button, and types that match no branch, only
        // close the dialog.
        if (vid == R.id.short_video_accelerate_accept) {
            // 点击开启领取
            if (accelerateType == CoinInfo.AccelerateType.NEW_USER_ACCELERATE || accelerateType == CoinInfo.AccelerateType.LOGIN_AND_NEW_USER_SHOW_DIALOG) {
                AlertDialogDelegate.reportClick();
                viewModel.postNewUserAccelerate();
            } else if (accelerateType == CoinInfo.AccelerateType.NO_LOGIN_SHOW_DIALOG) {
                // 登录
                viewModel.startLogin(activity, false);
                AlertDialogDelegate.reportClick();
            } else if (accelerateType == CoinInfo.AccelerateType.ACCELERATE) {
                // ACCELERATE calls accelerate directly and reports no click.
                viewModel.accelerate();
            }
        }
        dismiss();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed closes the dialog through the standard cancel path, which clears the
        // timer. The type-specific call then runs once.
        super.onBackPressed();
        // 返回键关闭时，处理事件
        if (accelerateType == CoinInfo.AccelerateType.NEW_USER_ACCELERATE || accelerateType == CoinInfo.AccelerateType.LOGIN_AND_NEW_USER_SHOW_DIALOG) {
            viewModel.postNewUserAccelerate();
        } else if (accelerateType == CoinInfo.AccelerateType.NO_LOGIN_SHOW_DIALOG) {
            viewModel.postLoginFailed();
        }

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clears the pending auto-accelerate task, so it cannot post again after the dialog is
        // closed.
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void show() {
        super.show();
    }
}
