// Stand-in for the video player SDK's download cache (obfuscated `c`): a cache folder of at most the set
// number of files, made by its builder `a` (a(maxFiles), a() builds).
package com.meituan.android.mtplayer.video.proxy;

import android.content.Context;

import java.io.File;

public class c {
    private final File dir;
    private final int maxFiles;

    c(File dir, int maxFiles) {
        this.dir = dir;
        this.maxFiles = maxFiles;
    }

    public File getDir() {
        return dir;
    }

    public int getMaxFiles() {
        return maxFiles;
    }

    public static class a {
        private final Context context;
        private int maxFiles = 20;

        public a(Context context) {
            this.context = context;
        }

        public a a(int maxFiles) {
            this.maxFiles = maxFiles;
            return this;
        }

        public c a() {
            File dir = new File(context.getCacheDir(), "video-cache");
            dir.mkdirs();
            return new c(dir, maxFiles);
        }
    }
}
