/*
 * Takes the string from the result handed to b and routes it. A mock registration link turns on
 * network mocking and registers the link with MockManager. A link in the app's router scheme is
 * opened through Router. Anything else shows a toast. Every path, including a null result or empty
 * text, calls finish(), so the screen closes after one result.
 */
package com.sankuai.meituan.mtmall.dev;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import com.dianping.nvnetwork.MockManager;
import com.google.zxing.client.android.BaseCaptureActivity;
import com.google.zxing.client.android.s;
import com.meituan.android.cipstorage.PreferenceWriter;
import com.meituan.android.cipstorage.StorageCenter;
import com.meituan.android.singleton.ContextSingleton;
import com.sankuai.meituan.mtmall.base.AppEnvConfig;
import com.sankuai.meituan.mtmall.launcher.init.AppInitializer;
import com.sankuai.waimai.router.Router;

public class ZXingCaptureActivity extends BaseCaptureActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both calls come before super.onCreate, so the window feature is requested and
        // AppInitializer has run before the superclass setup.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppInitializer.init();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void b(s result) {
        if (result == null) {
            finish();
            return;
        }
        String url = result.a();

        // Null or empty text closes the screen without a toast.
        if (url == null || TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        // The mock check runs first, so a string that contains both the mock registration address
        // and the router scheme is handled only as a mock link.
        if (handleMockUrl(url)) return;

        if (handleRouterUrl(url)) return;

        // Reached only when neither handler returned true.
        Toast.makeText(this, "什么也没匹配出来，请检查你的uri", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode,
                             KeyEvent event) {
        // Back marks the result as cancelled before closing; every other key goes to the
        // superclass.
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

    private boolean handleMockUrl(final String url) {
        // A substring test, so extra text before or after the registration address still counts as
        // a match.
        if (!url.contains("https://appmock.example/mw/register")) {
            return false;
        }
        // Mocking is switched on in MockManager right away, but AppEnvConfig and DevEnvStore
        // record the mock state only in onSuccess.
        MockManager.getInstance().setMockEnabled(true);
        // Persist the mock switches in the default preferences file
        try {
            StorageCenter pref =
                StorageCenter.instance(ContextSingleton.getInstance());
            String key = ContextSingleton.getInstance().getPackageName() + "_preferences";
            PreferenceWriter editor =
                PreferenceWriter.from(pref);
            editor.putBoolean("enable_dianping_mock", true, key);
            editor.putBoolean("dianping_mock_enable", true, key);
        } catch (Exception e) {
            // A storage failure is only printed, and registration below still proceeds.
            e.printStackTrace();
        }
        // The callback's toasts use the ContextSingleton context instead of this activity, because
        // finish() below closes the activity without waiting for the callback.
        MockManager.getInstance().register(url, new MockManager.Callback() {
            @Override
            public void onSuccess() {
                AppEnvConfig.setMockEnabled(true);
                DevEnvStore.saveMockEnabled(true);
                AppEnvConfig.setMockUrl(url);
                DevEnvStore.saveMockUrl(url);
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

    private boolean handleRouterUrl(final String url) {
        if (!url.contains("mallapp://mall.example")) {
            return false;
        }
        // The full scanned string is passed to Router unchanged, and the screen closes right after
        // starting it.
        Router.startUri(this, url);
        finish();
        return true;
    }
}
