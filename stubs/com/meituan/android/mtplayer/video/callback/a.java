// Stand-in for the video player SDK's cover view contract (obfuscated `a`): the player gives the cover
// its controller and tells it each play state and progress.
package com.meituan.android.mtplayer.video.callback;

import android.view.View;

public interface a extends IPlayerStateCallback {
    void setPlayerController(c playerController);

    View getView();
}
