/*
 * Handles the "startFacialRecognitionVerify" API by running a Yoda confirmation and reporting the
 * outcome as JSON. Calls that are not from an inner app fail with errCode -1, and a missing or
 * empty requestCode fails with 10001. Otherwise the requested env is registered as a Yoda
 * network-environment plugin, and a listener is built that maps success to errCode 0 plus the
 * response code, cancel to 90002, and errors to Yoda's own code and message. That listener is
 * passed to YodaConfirm, which starts on the current activity. Any other event name goes to
 * ActivityApi.
 */
package com.meituan.mmp.lib.api.yoda;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.meituan.android.yoda.YodaConfirm;
import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.android.yoda.plugins.NetEnvPlugin;
import com.meituan.android.yoda.plugins.YodaPlugins;
import com.meituan.mmp.lib.api.ActivityApi;
import com.meituan.mmp.lib.api.ApiException;
import com.meituan.mmp.main.IApiCallback;
import com.meituan.mmp.main.annotation.NeedDependency;

import org.json.JSONException;
import org.json.JSONObject;

@NeedDependency(value = {YodaPlugins.class})
public class FaceRecognition extends ActivityApi {

    @Override
    public String[] getApiNames() {
        return new String[]{"startFacialRecognitionVerify"};
    }

    @Override
    public void invoke(final String event, JSONObject param, final IApiCallback callback) throws ApiException {
        switch (event) {
            case "startFacialRecognitionVerify":
                // The same json object holds the error for both early rejections, and only one of
                // them is ever filled, because each returns.
                final JSONObject json = new JSONObject();
                if (!isInnerApp()) {
                    try {
                        json.put("errCode", -1);
                        json.put("errMsg", "非内部小程序调用");
                    } catch (JSONException e) {
                    }
                    callback.onFail(json);
                    return;
                }
                // optString yields an empty string when the key is missing, so a missing and an
                // empty requestCode both fail the same way.
                final String requestCode = param.optString("requestCode");
                if (TextUtils.isEmpty(requestCode)) {
                    try {
                        json.put("errCode", 10001);
                        json.put("errMsg", "requestCode参数不能为空");
                    } catch (JSONException e) {
                    }
                    callback.onFail(json);
                    return;
                }
                // Defaults to "Prod", which falls to the default branch below.
                final String env = param.optString("env", "Prod");
                // Maps the env parameter to Yoda's network environment
                YodaPlugins.getInstance().registerNetEnvPlugin(new NetEnvPlugin() {
                    @Override
                    public int getNetEnv() {
                        // Matching is exact and case-sensitive. "Dev" gives 3, "Test" 5, "Stage"
                        // 2, and "PPE" and "Beta" both give 4. "Prod", a lowercase "dev" or any
                        // other string gives 1. The plugin captures this call's env.
                        switch (env) {
                            case "Dev":
                                return 3;
                            case "Test":
                                return 5;
                            case "Stage":
                                return 2;
                            case "PPE":
                            case "Beta":
                                return 4;
                            default:
                                return 1;
                        }
                    }
                });

                try {
                    final YodaResponseListener listener = new YodaResponseListener() {

                        @Override
                        public void onYodaResponse(String reqCode, String responseCode) {
                            final JSONObject result = new JSONObject();
                            try {
                                // put can only fail here on an invalid value, so swallowing the
                                // exception still sends a result object, even if that object is
                                // incomplete.
                                result.put("errCode", 0);
                                result.put("responseCode", responseCode);
                            } catch (final Exception e) {

                            }
                            callback.onSuccess(result);
                        }

                        @Override
                        public void onCancel(String reqCode) {
                            final JSONObject result = new JSONObject();
                            try {
                                result.put("errCode", 90002);
                                result.put("errMsg", "用户取消验证");
                            } catch (final Exception e) {

                            }
                            callback.onFail(result);
                        }

                        @Override
                        public void onError(String reqCode, com.meituan.android.yoda.retrofit.Error error) {
                            final JSONObject result = new JSONObject();
                            try {
                                // Yoda's error code and message are passed through unchanged, so
                                // the caller sees Yoda's codes rather than ones from this class.
                                result.put("errCode", error.code);
                                result.put("errMsg", error.message);
                            } catch (final Exception e) {

                            }
                            callback.onFail(result);
                        }
                    };
                    // The cast requires the host activity to be a FragmentActivity. Otherwise the
                    // ClassCastException, like any failure to create or start, lands in the catch
                    // below.
                    YodaConfirm.create((FragmentActivity) getActivity(), listener).startConfirm(requestCode);
                } catch (Exception e) {
                    // This failure carries no errCode, unlike every other failure path in this
                    // method.
                    callback.onFail();
                    e.printStackTrace();
                }
                break;
            default:
                super.invoke(event, param, callback);
                break;
        }
    }
}
