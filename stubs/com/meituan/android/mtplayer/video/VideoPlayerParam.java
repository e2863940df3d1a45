// Stand-in for the video player SDK's play parameters: the video url, the cache under its business key,
// and the download listener.
package com.meituan.android.mtplayer.video;

import com.meituan.android.mtplayer.video.proxy.c;
import com.meituan.android.mtplayer.video.proxy.l;

public class VideoPlayerParam {
    private final String url;
    private String cacheKey;
    private c cache;
    private l.b downloadListener;

    public VideoPlayerParam(String url) {
        this.url = url;
    }

    public void a(String business, c cache) {
        this.cacheKey = business;
        this.cache = cache;
    }

    public void a(l.b listener) {
        this.downloadListener = listener;
    }

    public String getUrl() {
        return url;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public c getCache() {
        return cache;
    }

    public l.b getDownloadListener() {
        return downloadListener;
    }
}
