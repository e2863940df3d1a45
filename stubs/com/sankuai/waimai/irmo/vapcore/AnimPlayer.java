package com.sankuai.waimai.irmo.vapcore;

import com.sankuai.waimai.irmo.vapcore.file.AnimSource;
import com.sankuai.waimai.irmo.vapcore.inter.IAnimListener;

/**
 * Plain stand-in for the VAP decoder and renderer: it keeps what the view sets (listener, loop
 * count, auto dismiss, video mode, fps, surface size, detached) and the source it is playing, and
 * asks the view for its texture view when playback starts. Nothing is decoded or drawn; the
 * decoder's events reach the listener through getAnimListener().
 */
public class AnimPlayer {

    private final IAnimView animView;
    private final AnimPluginManager pluginManager = new AnimPluginManager();
    private IAnimListener animListener;
    private int playLoop = 1;
    private boolean autoDismiss = true;
    private int videoMode;
    private int fps;
    private int surfaceWidth;
    private int surfaceHeight;
    private boolean surfaceAvailable;
    private boolean detached;
    private boolean running;
    private AnimSource source;

    public AnimPlayer(IAnimView animView) {
        this.animView = animView;
    }

    public void setAnimListener(IAnimListener listener) {
        this.animListener = listener;
    }

    public IAnimListener getAnimListener() {
        return animListener;
    }

    public AnimPluginManager getPluginManager() {
        return pluginManager;
    }

    public void onSurfaceTextureAvailable(int width, int height) {
        surfaceAvailable = true;
        surfaceWidth = width;
        surfaceHeight = height;
    }

    public void onSurfaceTextureSizeChanged(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    public void onSurfaceTextureDestroyed() {
        surfaceAvailable = false;
        if (running) {
            running = false;
            source = null;
            if (animListener != null) {
                animListener.onVideoDestroy();
            }
        }
    }

    public void setDetached(boolean detached) {
        this.detached = detached;
    }

    public boolean isDetached() {
        return detached;
    }

    public void setPlayLoop(int playLoop) {
        this.playLoop = playLoop;
    }

    public int getPlayLoop() {
        return playLoop;
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public boolean isAutoDismiss() {
        return autoDismiss;
    }

    public void setVideoMode(int videoMode) {
        this.videoMode = videoMode;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public int getFps() {
        return fps;
    }

    public boolean isSurfaceAvailable() {
        return surfaceAvailable;
    }

    public boolean isRunning() {
        return running;
    }

    public AnimSource getSource() {
        return source;
    }

    public void startPlay(AnimSource source) {
        this.source = source;
        this.running = true;
        this.detached = false;
        animView.prepareTextureView();
    }

    /** Playback is over (all loops played); the listener hears it. */
    public void stopPlay() {
        if (!running) {
            return;
        }
        running = false;
        source = null;
        if (animListener != null) {
            animListener.onVideoComplete();
        }
    }
}
