/*
 * Starts a page preload from a JS call. It reads "level", "minLevel", "name" and an optional
 * "query" object, then hands them to PreloadManager. Success or the manager's failure message is
 * passed back to JS. A missing args object, or any missing or unparseable arg, gets its own error
 * message and no preload is started.
 */
package com.dianping.titans.js.jshandler;

import android.text.TextUtils;

import com.sankuai.meituan.android.knb.preload.PreloadManager;
import com.sankuai.meituan.android.knb.preload.PreloadTask;

import org.json.JSONObject;

public class PreloadPageJsHandler extends BaseJsHandler {

    @Override
    public void exec() {
        JSONObject json = jsBean().argsJson;
        if (json == null) {
            jsCallbackErrorMsg("no args");
            return;
        }

        int level;
        try {
            String levelStr = json.optString("level");
            if (TextUtils.isEmpty(levelStr)) {
                jsCallbackErrorMsg("no level");
                return;
            }
            // optString turns a JSON number 3 into "3", so both numbers and numeric strings are
            // accepted. Values such as "1.5" or " 2" make parseInt throw and lead to "level
            // error".
            level = Integer.parseInt(levelStr);
        } catch (Exception e) {
            jsCallbackErrorMsg("level error");
            return;
        }
        int minLevel;
        try {
            String minLevelStr = json.optString("minLevel");
            if (TextUtils.isEmpty(minLevelStr)) {
                jsCallbackErrorMsg("no minLevel");
                return;
            }
            minLevel = Integer.parseInt(minLevelStr);
        } catch (Exception e) {
            jsCallbackErrorMsg("minLevel error");
            return;
        }
        String name = json.optString("name");
        if (TextUtils.isEmpty(name)) {
            jsCallbackErrorMsg("no name");
            return;
        }
        // Null when "query" is absent; it is passed on unchanged.
        JSONObject query = json.optJSONObject("query");
        // Passes the application context rather than the host's own context to the preload task.
        PreloadManager.getInstance().preload(jsHost().getContext().getApplicationContext(), level, minLevel, name, false, query, new PreloadManager.Callback() {
            @Override
            public void onSuccess(PreloadTask task) {
                jsCallback();
            }

            @Override
            public void onFail(String msg) {
                jsCallbackErrorMsg(msg);
            }
        });
    }
}
