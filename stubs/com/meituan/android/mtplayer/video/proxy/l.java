// Stand-in for the video player SDK's download proxy (obfuscated `l`); `b` is its download listener:
// progress, error, interruption.
package com.meituan.android.mtplayer.video.proxy;

public class l {
    public interface b {
        void a(String url, int progress);

        void a(String url, Exception e);

        void a(String url);
    }
}
