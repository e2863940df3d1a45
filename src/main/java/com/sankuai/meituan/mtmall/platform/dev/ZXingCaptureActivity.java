/*
 * A capture screen built on BaseCaptureActivity that acts on the string it gets in b. It first
 * tries a mock-registration URL, then a mall-scheme URL, and otherwise shows a toast. A mock URL
 * turns on MockManager mocking, writes two mock flags into two CIPStorage stores and registers the
 * URL, recording it in EnvConfig only on success. In debug builds, onCreate first stores a fixed
 * JSON config and passes it to MMPConfig.updateMMPConfig by reflection. Every outcome of b, the
 * back key and l() all finish the activity.
 */
package com.sankuai.meituan.mtmall.platform.dev;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import com.dianping.nvnetwork.MockManager;
import com.google.zxing.client.android.BaseCaptureActivity;
import com.google.zxing.client.android.q;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.CIPStorageEditor;
import com.meituan.android.singleton.ContextSingleton;
import com.meituan.mmp.main.MMPEnvHelper;
import com.sankuai.meituan.mtmall.platform.base.env.EnvUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;

public class ZXingCaptureActivity extends BaseCaptureActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content view is set, so this runs ahead
        // of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Runs before the base setup; outside debug builds it returns at once.
        fetchHornConfig();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void b(q result) {
        // A null result, or an empty string from result.a(), closes the screen with no message.
        if (result == null) {
            finish();
        } else {
            String url = result.a();
            if (url == null || TextUtils.isEmpty(url)) {
                finish();
            } else if (handleMockUrl(url)) {
                return;
            } else if (handleRouterUrl(url)) {
                return;
            } else {
                Toast.makeText(this, "什么也没匹配出来，请检查你的uri", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports RESULT_CANCELED and returns true, so the base class never sees the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void l() {
        finish();
    }

    private boolean handleMockUrl(String url) {
        // This is a substring test, so the pattern may appear anywhere, for example inside a query
        // string.
        if (!url.contains("https://appmock.example/mw/register")) {
            return false;
        }
        //开启网络库内部mock
        MockManager.getInstance().setMockEnabled(true);
        // A storage failure is only printed; the mock registration below still happens.
        try {
            //mock开关写入 mtmall_home 存储
            CIPStorageCenter storage = getCipStorage(ContextSingleton.getInstance());
            // The pref file name is the package name plus "_preferences", so a package "com.app"
            // gives "com.app_preferences".
            String prefFilename = ContextSingleton.getInstance().getPackageName() + "_preferences";
            CIPStorageEditor editor = CIPStorageEditor.of(storage);
            editor.putBoolean("enable_dianping_mock", true, prefFilename);
            editor.putBoolean("dianping_mock_enable", true, prefFilename);

            //mock开关写入 cipstoragecenter 存储
            storage = CIPStorageCenter.instance(ContextSingleton.getInstance(), ContextSingleton.getInstance().getPackageName() + "_cipstoragecenter", 4);
            // The same two flags, with the same pref file name, are written again, this time into
            // the store named after the package plus "_cipstoragecenter", opened with mode 4.
            editor = CIPStorageEditor.of(storage);
            editor.putBoolean("enable_dianping_mock", true, prefFilename);
            editor.putBoolean("dianping_mock_enable", true, prefFilename);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Registration completes after the finish() below has run, so the callbacks toast through
        // the ContextSingleton context rather than this activity. EnvConfig is only updated when
        // registration succeeds.
        MockManager.getInstance().register(url, new MockManager.RegisterCallback() {
            @Override
            public void onSuccess() {
                EnvConfig.setMockEnabled(true);
                EnvConfig.setMockUrl(url);
                Toast.makeText(ContextSingleton.getInstance(), "连接mock成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(String message) {
                Toast.makeText(ContextSingleton.getInstance(), "连接mock失败，message：" + message, Toast.LENGTH_SHORT).show();
            }
        });
        finish();
        return true;
    }

    /**
     * A null context gives null; otherwise this returns the "mtmall_home" store opened with mode
     * 2.
     */
    private CIPStorageCenter getCipStorage(Context context) {
        if (context == null) {
            return null;
        }
        return CIPStorageCenter.instance(context, "mtmall_home", 2);
    }

    private boolean handleRouterUrl(String url) {
        // Also a substring test; on a match the URL and this activity go to a.a, and then the
        // screen closes.
        if (!url.contains("mallapp://mall.example")) {
            return false;
        }
        com.sankuai.waimai.router.a.a(this, url);
        finish();
        return true;
    }

    public void fetchHornConfig() {
        // Only debug builds apply the config.
        if (!EnvUtil.isDebug()) {
            return;
        }
        // Emits the fixed JSON once. The 10-second timeout and any error end in the empty
        // handlers, so failures are silent.
        Observable.just("{\"app_package_limit\":85,\"delayFreeMemory\":true,\"disable_dio\":[\"YOUR_APP_ID\"],\"downloader\":0,\"enableCleanCacheWhenLoadFileFailed\":false,\"enableCompileTimeRenderTemplate\":false,\"enableDeepPreload\":false,\"enableFusion\":true,\"enableMemoryReport\":false,\"enableMtWebView\":false,\"enableMtWebViewOnlyPrepared\":true,\"enableMultiProcess\":false,\"enableRenderCache\":true,\"enableRenderCacheTemplate\":true,\"enableSameLayerAndroid\":true,\"enableShark\":true,\"enable_babel_report\":true,\"enable_cat_report\":true,\"enable_dio\":true,\"enable_get_v8_js_mem_usage\":true,\"enable_mrn_choose_location_page\":false,\"enable_page_present_fix\":true,\"enable_relaunch_button\":false,\"enable_white_screen\":true,\"enable_white_screen_1stRender_snapshot\":false,\"force_same_layer_tencent_map\":false,\"framework_package_limit\":25,\"jsQueuePriority\":3,\"keep_alive_time\":300,\"mtWebViewWhiteList\":[\"bike_mmp\"],\"standardModeKeepAlive\":true,\"urlProtocolResponseImmediately\":true,\"webViewCrashPatrolInterval\":0,\"white_screen_detection_timeout\":5}")
                .timeout(10L, TimeUnit.SECONDS).subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                        applyMmpConfig((String) o);
                    }

                    public void applyMmpConfig(String configStr) {
                        // The preference receives this literal JSON under key and file
                        // "mmp_horn_common_config"; apply() writes it asynchronously.
                        MMPEnvHelper.getSharedPreferences("mmp_horn_common_config").edit().putString("mmp_horn_common_config", "{\"app_package_limit\":85,\"delayFreeMemory\":true,\"disable_dio\":[\"YOUR_APP_ID\"],\"downloader\":0,\"enableCleanCacheWhenLoadFileFailed\":false,\"enableCompileTimeRenderTemplate\":false,\"enableDeepPreload\":false,\"enableFusion\":true,\"enableMemoryReport\":false,\"enableMtWebView\":false,\"enableMtWebViewOnlyPrepared\":true,\"enableMultiProcess\":false,\"enableRenderCache\":true,\"enableRenderCacheTemplate\":true,\"enableSameLayerAndroid\":true,\"enableShark\":true,\"enable_babel_report\":true,\"enable_cat_report\":true,\"enable_dio\":true,\"enable_get_v8_js_mem_usage\":true,\"enable_mrn_choose_location_page\":false,\"enable_page_present_fix\":true,\"enable_relaunch_button\":false,\"enable_white_screen\":true,\"enable_white_screen_1stRender_snapshot\":false,\"force_same_layer_tencent_map\":false,\"framework_package_limit\":25,\"jsQueuePriority\":3,\"keep_alive_time\":300,\"mtWebViewWhiteList\":[\"bike_mmp\"],\"standardModeKeepAlive\":true,\"urlProtocolResponseImmediately\":true,\"webViewCrashPatrolInterval\":0,\"white_screen_detection_timeout\":5}").apply();
                        try {
                            // The class and static method are looked up at run time. If either is
                            // absent or the call throws, the stack trace is printed and only the
                            // stored preference remains.
                            Class<?> clazz = Class.forName("com.meituan.mmp.lib.config.MMPConfig");
                            Method method = clazz.getDeclaredMethod("updateMMPConfig", String.class);
                            method.setAccessible(true);
                            method.invoke(null, configStr);
                        } catch (NoSuchMethodException | ClassNotFoundException | IllegalAccessException |
                                 InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
