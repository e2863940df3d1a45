// Stands in for the mini-program engine's page host: a mini-program page (app id from the intent extra "appId").
// On start it runs the host's before-run tasks; the page's JS calls reach invokeApi, which finds the API in the
// registry and calls it with this page; activity results an API asked for go back to that API.
package com.meituan.mmp.lib;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.meituan.mmp.lib.api.AbsApi;
import com.meituan.mmp.lib.api.ActivityApi;
import com.meituan.mmp.lib.api.ApiException;
import com.meituan.mmp.lib.api.ApiFunction;
import com.meituan.mmp.lib.api.ApiRegistry;
import com.meituan.mmp.lib.config.AppConfig;
import com.meituan.mmp.main.IApiCallback;
import com.meituan.mmp.main.MMPEnvHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AppBrandHeraActivity extends FragmentActivity {
    private final Map<Integer, Object[]> pendingResults = new HashMap<>();
    private int nextRequestCode = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MMPEnvHelper.initBeforeMMPRun();
    }

    public AppConfig getAppConfig() {
        return new AppConfig(getIntent() != null ? getIntent().getStringExtra("appId") : null);
    }

    public void invokeApi(String apiName, JSONObject args, IApiCallback callback) {
        Class<? extends AbsApi> cls = ApiRegistry.find(apiName);
        if (cls == null) {
            callback.onFail(AbsApi.codeJson(-1, "api not found: " + apiName));
            return;
        }
        try {
            AbsApi api = cls.newInstance();
            api.attach(this, getAppConfig());
            if (api instanceof ApiFunction) {
                ((ApiFunction<?, ?>) api).call(apiName, args, callback);
            } else if (api instanceof ActivityApi) {
                ((ActivityApi) api).invoke(apiName, args != null ? args : new JSONObject(), callback);
            } else {
                callback.onFail(AbsApi.codeJson(-1, "api not callable: " + apiName));
            }
        } catch (ApiException e) {
            callback.onFail(AbsApi.codeJson(-1, e.getMessage()));
        } catch (InstantiationException | IllegalAccessException e) {
            callback.onFail(AbsApi.codeJson(-1, "api not created: " + apiName));
        }
    }

    public void startActivityForResult(AbsApi api, Intent intent, IApiCallback callback) {
        int requestCode = nextRequestCode++;
        pendingResults.put(requestCode, new Object[]{api, callback});
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Object[] pending = pendingResults.remove(requestCode);
        if (pending != null) {
            ((AbsApi) pending[0]).onActivityResult(resultCode, data, (IApiCallback) pending[1]);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
