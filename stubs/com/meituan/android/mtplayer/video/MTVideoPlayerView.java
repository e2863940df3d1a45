// Stand-in for the video player SDK's player view (a device-like engine: nothing is decoded or drawn).
// It keeps what the code sets (source, display mode and view, cover view, callbacks, volume, position) and
// its play state: j() starts (state 3, playing, once a source is set), e()/l() pause (4), o() releases (0).
// Each state goes to the state callback and the cover view; the engine's own reports (buffering,
// completion, errors, progress) come in through onPlayStateChanged and onPlayProgress.
package com.meituan.android.mtplayer.video;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.meituan.android.mtplayer.video.callback.IPlayerStateCallback;

public class MTVideoPlayerView extends FrameLayout implements com.meituan.android.mtplayer.video.callback.c {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 7;

    /** How the video is drawn. */
    public enum a {
        TYPE_SURFACE, TYPE_TEXTURE
    }

    private VideoPlayerParam dataSource;
    private IPlayerStateCallback playStateCallback;
    private com.meituan.android.mtplayer.video.callback.a coverView;
    private int displayMode;
    private a displayView;
    private int videoWidth;
    private int videoHeight;
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    private int playState = STATE_IDLE;
    private int currentPosition;

    public MTVideoPlayerView(Context context) {
        super(context);
    }

    public void setDataSource(VideoPlayerParam param) {
        this.dataSource = param;
        this.currentPosition = 0;
    }

    public VideoPlayerParam getDataSource() {
        return dataSource;
    }

    /** Video size, 0 for unknown. */
    public void a(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
    }

    public void setDisplayMode(int mode) {
        this.displayMode = mode;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setDisplayView(a type) {
        this.displayView = type;
    }

    public a getDisplayView() {
        return displayView;
    }

    public void setCoverView(com.meituan.android.mtplayer.video.callback.a cover) {
        if (this.coverView != null && this.coverView.getView().getParent() == this) {
            removeView(this.coverView.getView());
        }
        this.coverView = cover;
        if (cover != null) {
            View view = cover.getView();
            if (view.getParent() == null) {
                addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            cover.setPlayerController(this);
        }
    }

    public com.meituan.android.mtplayer.video.callback.a getCoverView() {
        return coverView;
    }

    public void setPlayStateCallback(IPlayerStateCallback callback) {
        this.playStateCallback = callback;
    }

    public int getPlayState() {
        return playState;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public float getLeftVolume() {
        return leftVolume;
    }

    public float getRightVolume() {
        return rightVolume;
    }

    @Override
    public boolean m() {
        return playState == STATE_PLAYING;
    }

    @Override
    public void j() {
        if (dataSource == null || playState == STATE_PLAYING) {
            return;
        }
        onPlayStateChanged(STATE_PLAYING);
    }

    @Override
    public void l() {
        e();
    }

    /** Pause. */
    public void e() {
        if (playState == STATE_PLAYING) {
            onPlayStateChanged(STATE_PAUSED);
        }
    }

    /** Release. */
    public void o() {
        dataSource = null;
        onPlayStateChanged(STATE_IDLE);
    }

    @Override
    public void a(float left, float right) {
        this.leftVolume = left;
        this.rightVolume = right;
    }

    /** The engine reports a new play state. */
    public void onPlayStateChanged(int state) {
        this.playState = state;
        if (playStateCallback != null) {
            playStateCallback.a(state);
        }
        if (coverView != null) {
            coverView.a(state);
        }
    }

    /** The engine reports progress, in milliseconds. */
    public void onPlayProgress(int currentPlayTime, int videoDuration, int bufferingPercent) {
        this.currentPosition = currentPlayTime;
        if (playStateCallback != null) {
            playStateCallback.a(currentPlayTime, videoDuration, bufferingPercent);
        }
        if (coverView != null) {
            coverView.a(currentPlayTime, videoDuration, bufferingPercent);
        }
    }
}
