// Stand-in for the video player SDK's play-state callback: a(state) on each state change, a(current,
// duration, buffering percent) on progress.
package com.meituan.android.mtplayer.video.callback;

public interface IPlayerStateCallback {
    void a(int playState);

    void a(int currentPlayTime, int videoDuration, int bufferingPercent);
}
