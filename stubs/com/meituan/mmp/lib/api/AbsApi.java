// Stands in for the mini-program engine's API base: the engine attaches the calling page (activity and mini-program
// config) before a call, and routes activity results started by the API back to it.
package com.meituan.mmp.lib.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.meituan.mmp.lib.AppBrandHeraActivity;
import com.meituan.mmp.lib.config.AppConfig;
import com.meituan.mmp.main.IApiCallback;
import com.meituan.mmp.main.IEnvInfo;
import com.meituan.mmp.main.MMPEnvHelper;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsApi {
    private Activity activity;
    private AppConfig appConfig;

    public void attach(Activity activity, AppConfig appConfig) {
        this.activity = activity;
        this.appConfig = appConfig;
    }

    public Context getContext() {
        return activity != null ? activity : MMPEnvHelper.getContext();
    }

    public Activity getActivity() {
        return activity;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    /** An inner app is a mini-program the host does not count as third-party. */
    public boolean isInnerApp() {
        IEnvInfo envInfo = MMPEnvHelper.getEnvInfo();
        return envInfo != null && appConfig != null && !envInfo.isThirdMiniProgram(appConfig.getAppId());
    }

    public IBinder getWindowToken() {
        return activity != null && activity.getWindow() != null ? activity.getWindow().getDecorView().getWindowToken() : null;
    }

    public static JSONObject codeJson(int code, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("errCode", code);
            json.put("errMsg", msg);
        } catch (JSONException e) {
            // put with a String key and int or String value does not throw
        }
        return json;
    }

    protected void startActivity(Intent intent, IApiCallback callback) {
        Context context = getContext();
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    protected void startActivityForResult(Intent intent, IApiCallback callback) {
        if (activity instanceof AppBrandHeraActivity) {
            ((AppBrandHeraActivity) activity).startActivityForResult(this, intent, callback);
        } else {
            callback.onFail(codeJson(-1, "no mini-program page to start an activity from"));
        }
    }

    public void onActivityResult(int resultCode, Intent data, IApiCallback callback) {
    }
}
