package com.sankuai.meituan.shortvideo.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;

import com.sankuai.meituan.shortvideo.config.ShortVideoPrefs;
import com.sankuai.meituan.shortvideo.model.CoinInfo;
import com.sankuai.meituan.shortvideo.viewmodel.ShortVideoViewModel;
import com.sankuai.meituan.shortvideo.widget.FeedbackView;

/**
 * The dialogs of the feed page that stand between the user and playback: the login and new-user
 * guides, the speed-up and reward dialogs, the feedback menu and the rocket guide.
 */
public class PlayController {
    private final Activity activity;
    private final ShortVideoViewModel viewModel;
    private ShortVideoNewUserGuide loginGuide;
    private ShortVideoNewUserGuide1 newUserGuide;
    private ShortVideoAccelerateDialog accelerateDialog;
    private ShortVideoRewardDialog rewardDialog;
    private FeedBackDialog feedBackDialog;
    private ShortVideoRockGuideDialog rockGuideDialog;

    public PlayController(Activity activity, ShortVideoViewModel viewModel) {
        this.activity = activity;
        this.viewModel = viewModel;
    }

    private boolean canShow() {
        return activity != null && !activity.isFinishing();
    }

    private static boolean isShowing(Dialog dialog) {
        return dialog != null && dialog.isShowing();
    }

    private static void dismiss(Dialog dialog) {
        if (isShowing(dialog)) {
            dialog.dismiss();
        }
    }

    /**
     * A new page is about to play. Once the speed-up is unlocked, the rocket guide points to it
     * until the user has tapped the rocket once.
     */
    public void prepare() {
        if (!canShow() || !ShortVideoPrefs.isAccelerateUnlocked(activity)
                || ShortVideoPrefs.isRockGuideClicked(activity) || isShowing(rockGuideDialog)) {
            return;
        }
        rockGuideDialog = new ShortVideoRockGuideDialog(activity, viewModel);
        rockGuideDialog.setCompleteListener(new ShortVideoRockGuideDialog.OnRewardListener() {
            @Override
            public void onRewardClaimed() {
                showAccelerateDialog(CoinInfo.AccelerateType.ACCELERATE);
            }
        });
        ShortVideoPrefs.setRockGuideShown(activity, true);
        rockGuideDialog.show();
    }

    public void showAccelerateDialog(CoinInfo.AccelerateType accelerateType) {
        if (!canShow() || isShowing(accelerateDialog)) {
            return;
        }
        accelerateDialog = new ShortVideoAccelerateDialog(activity, accelerateType, viewModel);
        accelerateDialog.show();
    }

    public void showFeedback(MotionEvent motionEvent, FeedbackView.FeedbackListener listener) {
        if (!canShow() || isShowing(feedBackDialog)) {
            return;
        }
        feedBackDialog = new FeedBackDialog(activity, motionEvent, listener);
        feedBackDialog.show();
    }

    public void showRewardDialog(View.OnClickListener clickListener, float amount) {
        if (!canShow()) {
            return;
        }
        dismiss(rewardDialog);
        rewardDialog = new ShortVideoRewardDialog(activity, amount);
        rewardDialog.setClickListener(clickListener);
        rewardDialog.show();
    }

    /**
     * The login guide (its button does what the listener says).
     */
    public void setOnLoginClickListener(View.OnClickListener listener) {
        if (!canShow()) {
            return;
        }
        dismiss(loginGuide);
        loginGuide = new ShortVideoNewUserGuide(activity);
        loginGuide.setClickListener(listener);
        loginGuide.show();
    }

    /**
     * The new user confirmed: the new-user reward dialog follows the guide.
     */
    public void confirm() {
        if (!canShow() || isShowing(newUserGuide)) {
            return;
        }
        dismiss(loginGuide);
        newUserGuide = new ShortVideoNewUserGuide1(activity, viewModel);
        newUserGuide.show();
    }

    public void release() {
        dismiss(loginGuide);
        dismiss(newUserGuide);
        dismiss(accelerateDialog);
        dismiss(rewardDialog);
        dismiss(feedBackDialog);
        dismiss(rockGuideDialog);
    }
}
