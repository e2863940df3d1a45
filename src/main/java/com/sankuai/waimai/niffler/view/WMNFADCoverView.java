/*
 * Overlay for a video player that shows the remaining video time on the left shoulder, an icon
 * toggling soundOn and a close countdown on the right, a loading view, and download-info and
 * end-card views supplied by a plug-in. The player drives it through the two a callbacks, one for
 * state and one for progress. Whichever of them fires first sets started, starts the close
 * countdown and notifies the report listener once. CoverState holds the flags that the close
 * button, the countdown and both callbacks read and write. setData and setUIPlugin may come in
 * either order, because the download-info view is only added once both are present.
 */
package com.sankuai.waimai.niffler.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.meituan.android.mtplayer.video.callback.c;
import com.sankuai.waimai.niffler.R;
import com.sankuai.waimai.niffler.dialog.DialogCreator;
import com.sankuai.waimai.niffler.model.WMNFADVideoMaterial;
import com.sankuai.waimai.niffler.report.ReportManager;
import com.sankuai.waimai.niffler.timer.CountDownHelper;

/**
 * cover view for PlayerView;
 */

public class WMNFADCoverView extends FrameLayout implements com.meituan.android.mtplayer.video.callback.a {

    private static final String TAG = "WMNFADCoverView";

    private View downloadInfoView;
    private View loadingView;
    private View endCardView;

    private WMShoulderView leftShoulder;
    private WMShoulderView rightShoulder;

    private ViewGroup container;

    private c playerController;
    private Activity activity;
    /**
     * Starts with close enabled, sound off, no paused position and closeTime -1.
     */
    private final CoverState state = new CoverState();
    /**
     * Set by whichever player callback arrives first, so the countdown and the start notice run
     * once; until then a close tap just finishes the activity.
     */
    private boolean started = false;

    private WMNFADVideoMaterial material;
    private AlertDialogDelegate uiPlugin;
    private Context context;
    private CountDownHelper countDownTimer;
    private ViewReportListener viewReport;

    public interface ViewReportListener {

        /**
         * 激励视频开始播放
         */
        void onPlayStarted();

        /**
         * 激励视频完播后的引导下载界面展示在屏幕上
         */
        void onEndCardShown();
    }

    public WMNFADCoverView(@NonNull Context context) {
        this(context, null);
    }

    public WMNFADCoverView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WMNFADCoverView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * A null material is ignored and leaves closeTime as it was (initially -1), so the progress
     * callback then drives the close label.
     */
    public void setData(WMNFADVideoMaterial material) {
        if (material == null) {
            return;
        }
        this.material = material;
        this.state.closeTime = material.closeTime;
        addDownloadInfoView();
    }

    public void setUIPlugin(AlertDialogDelegate uiPlugin) {
        this.uiPlugin = uiPlugin;
        addDownloadInfoView();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setPlayerController(c playerController) {
        this.playerController = playerController;
        // Pushes the current soundOn value to the new controller, because setSoundEnabled can only
        // reach a controller once one is set.
        setSoundEnabled(state.soundOn);
    }

    @Override
    public void a(int playState) {
        switch (playState) {
            // On -1 a centred error toast is shown if an activity is set, and loading is hidden.
            case -1:
                if (activity != null) {
                    Toast toast = Toast.makeText(activity, "发生错误", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                setLoadingVisible(false);
                break;
            case 3:
                // Uses the same once-only start as the progress callback.
                if (!started) {
                    started = true;
                    startCountDown();
                    notifyPlayStarted();
                }
                setLoadingVisible(false);
                break;
            case 5:
            case 6:
                setLoadingVisible(true);
                break;
            case 7:
                // On 7 the right label becomes the plain close text with the icon hidden, and
                // close is enabled; completed is set so a close tap skips the dialog; the end card
                // is added and the download-info view is removed from layout.
                rightShoulder.getViewText().setText("关闭");
                rightShoulder.hideIcon();
                leftShoulder.getViewText().setText("已获得奖励");
                state.closeEnabled = true;
                state.completed = true;
                addEndCardView();
                if (downloadInfoView != null) {
                    downloadInfoView.setVisibility(GONE);
                }
                setLoadingVisible(false);
                break;
            default:
                break;
        }
    }

    /**
     * Asks the plug-in for a view on every call and changes nothing if there is no plug-in, the
     * view is null, or it already has a parent; otherwise any earlier loading view is detached and
     * the new one is centred at its natural size.
     */
    private void addLoadingView() {
        if (uiPlugin == null) {
            return;
        }
        View newLoadingView = uiPlugin.a();
        if (newLoadingView == null || newLoadingView.getParent() != null) {
            return;
        }
        if (loadingView != null) {
            if (loadingView.getParent() != null) {
                container.removeView(loadingView);
                Log.d(TAG, "remove last loading view");
            }
            loadingView = null;
        }
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        container.addView(newLoadingView, layoutParams);
        Log.d(TAG, "add loading view");
        loadingView = newLoadingView;
    }

    /**
     * While the plug-in is absent, loadingView stays null, so every call retries adding it;
     * INVISIBLE keeps its layout space when hidden.
     */
    private void setLoadingVisible(boolean loading) {
        if (loadingView == null) {
            addLoadingView();
        }
        if (loadingView != null) {
            loadingView.setVisibility(loading ? VISIBLE : INVISIBLE);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void a(int currentPlayTime, int videoDuration, int bufferingPercent) {
        // Whole seconds left, truncated: a videoDuration of 30000 with a currentPlayTime of 12345
        // gives 17.
        int leftSeconds = (videoDuration - currentPlayTime) / 1000;
        leftShoulder.getViewText().setText("视频将在" + leftSeconds + "s后结束");
        if (!started) {
            started = true;
            startCountDown();
            notifyPlayStarted();
        }
        // 无法获取关闭倒计时数据的情况下，只能强制写秒数
        if (state.closeTime < 0) {
            if (countDownTimer != null) {
                countDownTimer.setListener(null);
            }
            rightShoulder.getViewText().setText(leftSeconds + "s后可关闭");
            state.closeEnabled = false;
        }
    }

    @Override
    public View getView() {
        return this;
    }

    private void initViews() {
        // Inflating into this view returns this FrameLayout, so plug-in views become its direct
        // children.
        container = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.cover_view, this);
        leftShoulder = container.findViewById(R.id.shoulder_left);
        rightShoulder = container.findViewById(R.id.shoulder_right);
        rightShoulder.setIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSoundEnabled(!state.soundOn);
            }
        });
        rightShoulder.getViewText().setText("关闭");
        rightShoulder.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close taps are checked in order: before start they finish the activity, while
                // close is disabled they are ignored, and after completion they finish. Otherwise
                // l() is called when m() is true, and a dialog offers either giving up, which
                // reports 601 and finishes, or going on, which calls j().
                if (!started) {
                    if (activity != null) {
                        activity.finish();
                    }
                    return;
                }
                if (!state.closeEnabled) {
                    return;
                }
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                if (state.completed) {
                    activity.finish();
                    return;
                }

                if (playerController != null && playerController.m()) {
                    playerController.l();
                }
                DialogCreator.show(activity, "温馨提示", "关闭后无法获得奖励",
                        "放弃奖励",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ReportManager.getInstance().report(601, "waimai_niffler_incentive_video_play");
                                dialog.dismiss();
                                if (activity != null && !activity.isFinishing()) {
                                    activity.finish();
                                }
                            }
                        },
                        "继续观看",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (!state.completed &&
                                        playerController != null && !playerController.m()) {
                                    playerController.j();
                                }
                                dialog.dismiss();
                            }
                        });
            }
        });

        // Sets the initial icon; there is no controller yet, so setPlayerController applies the
        // value later.
        setSoundEnabled(state.soundOn);
    }

    private void setSoundEnabled(boolean enable) {
        int iconId = enable ? R.drawable.wm_nf_icon_soundon_open : R.drawable.wm_nf_icon_soundoff;
        state.soundOn = enable;

        if (rightShoulder != null) {
            rightShoulder.setIconResource(iconId);
        }
        if (playerController != null) {
            float value = enable ? 1.0f : 0.0f;
            playerController.a(value, value);
        }
    }

    /**
     * Needs both material and plug-in. The new view is inserted at index 0 so other children draw
     * over it, and it replaces any earlier end card; the shown notice fires only when a view is
     * actually added.
     */
    private void addEndCardView() {
        if (material == null) {
            return;
        }
        if (uiPlugin == null) {
            return;
        }
        View newEndCardView = uiPlugin.b(container, material);
        if (newEndCardView == null || newEndCardView.getParent() != null) {
            return;
        }
        if (endCardView != null) {
            if (endCardView.getParent() != null) {
                container.removeView(endCardView);
                Log.d(TAG, "remove last end card view");
            }
            endCardView = null;
        }
        container.addView(newEndCardView, 0);
        Log.d(TAG, "add end card view");
        notifyEndCardShown();
        endCardView = newEndCardView;
    }

    /**
     * Called from both setData and setUIPlugin, so the view is built by whichever of the two comes
     * second; a repeat call swaps in a fresh view only if that view has no parent.
     */
    private void addDownloadInfoView() {
        if (material == null) {
            return;
        }
        if (uiPlugin == null) {
            return;
        }
        View newDownloadInfoView = uiPlugin.a(container, material);
        if (newDownloadInfoView == null || newDownloadInfoView.getParent() != null) {
            return;
        }
        if (downloadInfoView != null) {
            if (downloadInfoView.getParent() != null) {
                container.removeView(downloadInfoView);
                Log.d(TAG, "remove last download info view");
            }
            downloadInfoView = null;
        }
        container.addView(newDownloadInfoView);
        Log.d(TAG, "add download info view");
        downloadInfoView = newDownloadInfoView;
    }

    public void setViewReport(ViewReportListener viewReport) {
        this.viewReport = viewReport;
    }

    /**
     * Detaches the old timer's listener, then times closeTime seconds less any paused position.
     * For example, closeTime 5 with a pausedPosition of 2000 runs for 3000, while a pausedPosition
     * above 5000 starts nothing and leaves the label and closeEnabled unchanged.
     */
    private void startCountDown() {
        if (!started) {
            return;
        }
        if (state.closeTime > 0) {
            if (countDownTimer != null) {
                countDownTimer.setListener(null);
            }
            long duration = state.closeTime * 1000;
            if (state.pausedPosition != null && state.pausedPosition > duration) {
                return;
            }
            if (state.pausedPosition != null) {
                duration -= state.pausedPosition;
            }
            countDownTimer = new CountDownHelper(duration);
            // Each tick writes the remaining count and disables close; the tick carrying "0" calls
            // onFinish itself to re-enable close.
            countDownTimer.setListener(new CountDownHelper.TickListener<WMShoulderView>(rightShoulder) {
                @Override
                protected void onTick(WMShoulderView view, String time) {
                    rightShoulder.getViewText().setText(time + "s后可关闭");
                    state.closeEnabled = false;
                    if (TextUtils.equals("0", time)) {
                        onFinish(view);
                    }
                }

                @Override
                protected void onFinish(WMShoulderView view) {
                    state.closeEnabled = true;
                    rightShoulder.getViewText().setText("关闭");
                }
            });
            countDownTimer.start();
        }
    }

    /**
     * Meant to follow setPausedPosition; it does nothing before playback has started.
     */
    public void resumeCountDown() {
        startCountDown();
    }

    /**
     * Detaching the listener stops ticks from touching the label and closeEnabled; the saved
     * position is what startCountDown subtracts.
     */
    public void setPausedPosition(long position) {
        if (countDownTimer != null) {
            countDownTimer.setListener(null);
        }
        state.pausedPosition = position;
    }

    /**
     * Both notify helpers skip the listener while no activity is set.
     */
    private void notifyPlayStarted() {
        if (activity != null && viewReport != null) {
            viewReport.onPlayStarted();
        }
    }

    private void notifyEndCardShown() {
        if (activity != null && viewReport != null) {
            viewReport.onEndCardShown();
        }
    }

    /**
     * The enclosing class reads and writes these private fields directly.
     */
    public static class CoverState {
        private boolean completed;
        private boolean soundOn = false;
        private Long pausedPosition = null;
        private int closeTime = -1;
        private boolean closeEnabled = true;
    }
}
