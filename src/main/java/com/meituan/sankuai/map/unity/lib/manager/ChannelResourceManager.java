/*
 * Keeps per-tab Lottie animation files in a folder under the app's files dir, filled by
 * downloading a zip archive and extracting its .json entries. init lazily creates the folder from
 * the global context, and preload, getAnimationPath and downloadLottie each call it first, so
 * callers need no setup order. The last archive URL that unpacked at least one file is saved in
 * MapPreferences, and preload reuses it when the folder is empty. A volatile flag set under the
 * instance lock keeps at most one download thread running.
 */
package com.meituan.sankuai.map.unity.lib.manager;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.singleton.ContextSingleton;
import com.meituan.sankuai.map.unity.lib.preference.MapPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 频道 tab 动画资源：horn 下发的 lottie 压缩包下载后解压到本地目录，每个 tab 一个 "tabKey.json"
 */
public class ChannelResourceManager {

    /**
     * Folder name under the files dir; changing it leaves files extracted earlier unused.
     */
    private static final String DIR_NAME = "map_channel_lottie";

    private static final ChannelResourceManager INSTANCE = new ChannelResourceManager();

    private File dir;
    /**
     * Set inside the synchronized block and cleared in the worker thread's finally, so a failed
     * download still frees the next request.
     */
    private volatile boolean downloading;

    private ChannelResourceManager() {
    }

    public static ChannelResourceManager getInstance() {
        return INSTANCE;
    }

    /**
     * 准备本地目录
     */
    public synchronized void init() {
        Context context = ContextSingleton.getContext();
        // Runs its body once: after dir is set, later calls skip it, even if the folder was
        // deleted in the meantime.
        if (dir == null && context != null) {
            dir = new File(context.getFilesDir(), DIR_NAME);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
    }

    /**
     * 准备本地目录，并在本地还没有资源时按上次保存的地址下载
     */
    public void preload() {
        init();
        Context context = ContextSingleton.getContext();
        if (context == null || dir == null) {
            return;
        }
        String[] files = dir.list();
        String url = MapPreferences.getInstance(context).getLottieConfig();
        // Downloads only when the folder is empty or cannot be listed (list returns null), so an
        // existing set is never refreshed from here.
        if ((files == null || files.length == 0) && !TextUtils.isEmpty(url)) {
            downloadLottie(url);
        }
    }

    /**
     * tab 的动画文件路径，没有时为 null
     */
    public String getAnimationPath(String tabKey) {
        init();
        if (dir == null || TextUtils.isEmpty(tabKey)) {
            return null;
        }
        File file = new File(dir, tabKey + ".json");
        // Only a regular file counts; a directory with that name yields null.
        return file.isFile() ? file.getAbsolutePath() : null;
    }

    /**
     * 后台下载 lottie 压缩包并解压(只取 .json)，成功后记下地址；同时只进行一次下载
     */
    public void downloadLottie(final String url) {
        init();
        synchronized (this) {
            if (TextUtils.isEmpty(url) || dir == null || downloading) {
                return;
            }
            downloading = true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
                    try {
                        // The URL is saved only when the archive held at least one .json entry, so
                        // an empty or non-json archive leaves preload trying it again next time.
                        if (response.isSuccessful() && response.body() != null && unzip(response.body().byteStream())) {
                            Context context = ContextSingleton.getContext();
                            if (context != null) {
                                MapPreferences.getInstance(context).saveLottieConfig(url);
                            }
                        }
                    } finally {
                        response.close();
                    }
                } catch (IOException | IllegalArgumentException e) {
                    // keep the old resources
                } finally {
                    downloading = false;
                }
            }
        }, "map-channel-lottie").start();
    }

    private boolean unzip(InputStream in) throws IOException {
        boolean any = false;
        ZipInputStream zip = new ZipInputStream(in);
        ZipEntry entry;
        byte[] buffer = new byte[8192];
        while ((entry = zip.getNextEntry()) != null) {
            // Keeps only the last path segment, so nested entries land flat in dir and same-named
            // entries overwrite each other.
            String name = new File(entry.getName()).getName();
            if (entry.isDirectory() || !name.endsWith(".json")) {
                continue;
            }
            FileOutputStream out = new FileOutputStream(new File(dir, name));
            try {
                int n;
                while ((n = zip.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
            any = true;
        }
        return any;
    }
}
