// Stand-in for the video player SDK's player controller handed to a cover view (obfuscated `c`):
// m() is playing, j() start, l() pause, a(left, right) volume.
package com.meituan.android.mtplayer.video.callback;

public interface c {
    boolean m();

    void j();

    void l();

    void a(float left, float right);
}
