/*
 * Keeps the WebView preload configuration in memory as a singleton, backed by a StorageCenter
 * store named titans_preload. init must run first, because the static store is otherwise null and
 * every getter and handlePreloadResult dereference it. Getters load the stored entity lazily on
 * first use. handlePreloadResult always persists new results but adopts them in memory only before
 * storage has been read. warmWebView initializes WebView once on the UI thread after a delay, and
 * handleLaunchItems chains it with creating the launch-time preload pages.
 */
package com.sankuai.meituan.android.knb.preload;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;

import com.dianping.titans.utils.TitansReporter;
import com.meituan.android.cipstorage.StorageCenter;
import com.sankuai.meituan.android.knb.KNBConfig;
import com.sankuai.meituan.android.knb.KNBRuntime;
import com.sankuai.titans.EventReporter;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 管理预加载配置信息
 * <p>
 * 预加载配置信息保存在 preloadStorageCenter 里, 该类同步到内存中使用.
 */
public class PreloadConfig {

    private static final String PRELOAD_CONFIG_STORAGE = "titans_preload";

    public static final String LEVEL0 = "level0";
    public static final String LEVEL1 = "level1";
    public static final String LEVEL2 = "level2";
    public static final String LEVEL3 = "level3";
    public static final String LAUNCH = "launch";

    private static StorageCenter preloadStorageCenter;

    /**
     * In-memory config; null until it is loaded from storage or adopted from a first result.
     */
    PreloadEntity entity;
    /**
     * Set once storage has been read; after that, handlePreloadResult no longer replaces entity.
     */
    private boolean useStorage = false;
    /**
     * Guards handleLaunchItems so that launch preloads, once scheduled, are not scheduled again.
     */
    private boolean launched = false;

    /**
     * Makes the WebView warm-up and its reporting happen only once, even when warmWebView is
     * called repeatedly.
     */
    AtomicBoolean inited;

    private PreloadConfig() {
        inited = new AtomicBoolean(false);
    }

    /**
     * Preloading requires API 21 or later and the switch_using_preload switch, which defaults to
     * off.
     */
    public static boolean enablePreload() {
        return Build.VERSION.SDK_INT >= 21 && KNBConfig.getBooleanConfig("switch_using_preload", false);
    }

    public void init(Context context) {
        preloadStorageCenter = StorageCenter.instance(context, PRELOAD_CONFIG_STORAGE);
    }

    /**
     * 获取启动加载配置信息
     */
    public synchronized List<PreloadEntity.PreloadLaunchItem> getLaunchItem() {
        // If storage holds nothing, entity stays null and the next call reads storage again.
        if (entity == null) {
            entity = preloadStorageCenter.getObject(PRELOAD_CONFIG_STORAGE, new PreloadEntitySerializer());
            useStorage = true;
        }
        return entity == null ? null : entity.launch;
    }

    /**
     * 获取预加载配置信息
     *
     * @param key 某个层级的预加载配置
     */
    public synchronized List<PreloadEntity.PreloadConfigItem> getConfigItem(String key) {
        if (entity == null) {
            entity = preloadStorageCenter.getObject(PRELOAD_CONFIG_STORAGE, new PreloadEntitySerializer());
            useStorage = true;
        }
        // An unknown key, including launch, or a missing entity yields null.
        if (entity != null) {
            if (TextUtils.equals(key, LEVEL0)) {
                return entity.level0;
            } else if (TextUtils.equals(key, LEVEL1)) {
                return entity.level1;
            } else if (TextUtils.equals(key, LEVEL2)) {
                return entity.level2;
            } else if (TextUtils.equals(key, LEVEL3)) {
                return entity.level3;
            } else {
                return null;
            }
        }
        return null;
    }

    public synchronized void handlePreloadResult(PreloadEntity et) {
        // A result that arrives before any getter becomes entity directly. One that arrives after
        // a getter has read storage is only saved, so the current in-memory config stays in use;
        // if storage was empty, the next getter picks up this saved value.
        if (!useStorage && entity == null) {
            entity = et;
        }
        preloadStorageCenter.setObject(PRELOAD_CONFIG_STORAGE, et, new PreloadEntitySerializer());
    }


    /**
     * 延时3秒初始化webview
     *
     * @param callback 任务完成后的回调
     */
    public void warmWebView(final Context context, final ValueCallback callback) {
        warmWebView(context, callback, null, 3000);
    }

    /**
     * 延时初始化webview
     *
     * @param callback        任务完成后的回调
     * @param delayInMillions 延迟多少毫秒后执行初始化
     */
    public void warmWebView(final Context context, final ValueCallback callback, final Bundle warmParams,
                            final int delayInMillions) {
        // With async init off, no warm-up is done and the callback runs at once on the caller's
        // thread.
        if (!KNBConfig.getBooleanConfig("switch_using_async_init", false)) {
            if (callback != null) {
                callback.onReceiveValue(null);
            }
            return;
        }
        // Taken before scheduling, so the reported warmTime includes the delay: a 3000 ms delay
        // plus 200 ms of init reports about 3200.
        final long startTime = System.currentTimeMillis();
        KNBRuntime.getRuntime().executeOnUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!inited.get()) {
                        // Fetching the default user agent forces WebView to initialize, which is
                        // the warm-up itself.
                        WebSettings.getDefaultUserAgent(context);
                        inited.set(true);

                        long warmTime = System.currentTimeMillis() - startTime;
                        Uri uri = null;
                        if (warmParams != null) {
                            String page = warmParams.getString("_k_k_o_u_");
                            if (!TextUtils.isEmpty(page)) {
                                uri = Uri.parse(page);
                            }
                        }

                        // webviewLog
                        TitansReporter.webviewLog("WarmWebView", "warmTime=" + warmTime + ",page=" + uri);

                        // 发送WarmWebView时间指标
                        EventReporter.getInstance().reportTiming("WarmWebView", uri, warmTime);
                    }
                    // Runs on every call, even after warm-up is done, but is skipped if the
                    // warm-up above throws.
                    if (callback != null) {
                        callback.onReceiveValue(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, delayInMillions);
    }

    public void handleLaunchItems(final Context context) {
        if (launched) {
            return;
        }
        // Loads the launch list from storage on first use, so init must already have run.
        final List<PreloadEntity.PreloadLaunchItem> launchItems = getLaunchItem();
        if (launchItems != null && launchItems.size() > 0) {
            getInstance().warmWebView(context, new ValueCallback() {
                @Override
                public void onReceiveValue(Object o) {
                    // Runs after the warm-up, or immediately when async init is off, creating one
                    // preload page per launch item.
                    for (int i = 0; i < launchItems.size(); i++) {
                        PreloadEntity.PreloadLaunchItem item = launchItems.get(i);
                        PreloadWebViewManager.getInstance().createPreloadItem(context, item.level, item.name, item.query,
                                null);
                    }
                }
            });
            // Set only when there were items, so a call with no launch items lets later calls try
            // again.
            launched = true;
        }
    }

    /**
     * Returns singleton class instance
     */
    public static PreloadConfig getInstance() {
        return PreloadConfig.PreloadConfigHolder.instance;
    }

    /**
     * The instance is created when getInstance first touches this holder, and class initialization
     * makes that thread-safe.
     */
    static class PreloadConfigHolder {
        static final PreloadConfig instance = new PreloadConfig();
    }
}
