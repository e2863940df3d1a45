/*
 * Implements the openSchema mini-program API. It parses the url parameter and hands it to the
 * router together with the current context, reporting the outcome through the callback as a JSON
 * object with code and msg. Code 0 means the router reported success, -3 carries the router's
 * result code, -1 an exception thrown while dispatching, and -2 a missing context.
 */
package com.sankuai.meituan.mtmall.container.mmp.api.custom;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.mmp.lib.api.ApiFunction;
import com.meituan.mmp.main.IApiCallback;
import com.meituan.mmp.main.c;
import com.sankuai.waimai.router.core.e;
import com.sankuai.waimai.router.core.j;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiOpenScheme extends ApiFunction<ApiOpenScheme.Param, JSONObject> {
    @Override
    protected void a(String funcName, ApiOpenScheme.Param param, IApiCallback callback) {
        // Any other function name, a null parameter or an empty url returns without calling the
        // callback.
        if (!"openSchema".equals(funcName)) {
            return;
        }
        if (param == null || TextUtils.isEmpty(param.url)) {
            return;
        }
        Context context = getContext();
        // One result object is shared by every outcome branch, and each branch fills in code and
        // msg before passing it on.
        final JSONObject result = new JSONObject();
        if (context != null) {
            try {
                com.sankuai.waimai.router.a.a(new j(context, Uri.parse(param.url)).e(999).b(new e() {
                    @Override
                    public void a(@NonNull j request) {
                        if (callback != null) {
                            try {
                                result.put("code", 0);
                                result.put("msg", "success");
                                callback.onSuccess(result);
                            } catch (JSONException jsonException) {
                                // If building the JSON fails, the callbacks fall back to
                                // onSuccess(null) or a bare onFail().
                                callback.onSuccess(null);
                            }
                        }
                    }

                    @Override
                    public void a(@NonNull j request, int resultCode) {
                        try {
                            result.put("code", -3);
                            result.put("msg", "跳转异常 =》" + resultCode);
                            callback.onFail(result);
                        } catch (JSONException jsonException) {
                            callback.onFail();
                        }
                    }
                }));
            } catch (Exception exception) {
                // Any exception raised while building or dispatching the request is reported as
                // code -1 with its message.
                try {
                    result.put("code", -1);
                    result.put("msg", "跳转异常 =》" + exception.getMessage());
                    callback.onFail(result);
                } catch (JSONException jsonException) {
                    callback.onFail();
                }
            }
        } else {
            try {
                result.put("code", -2);
                result.put("msg", "跳转异常 =》context为空");
                callback.onFail(result);
            } catch (JSONException jsonException) {
                callback.onFail();
            }
        }
    }

    /**
     * Argument object; url is its only field read here.
     */
    public static class Param implements c {
        public String url;
    }
}
