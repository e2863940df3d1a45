// Stand-in for the yoda SDK's verification page base (outside code). It reads the request code and action
// from its arguments ("request_code", "action"), takes the host activity as its LoginResponseListener when it
// is one, and talks to the verify server: requestInfo posts to <base>/v2/ext_api/<action>/info and
// requestVerify to <base>/v2/ext_api/<action>/verify (form fields: request_code, id = biz type, and the
// given ones); answers {"status":1,"data":{...}} or {"status":0,"error":{"code":..,"message":..}} come back
// on the main thread. <base> is the system property "yoda.base.url" (tests point it at a local server).
package com.meituan.android.yoda.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.interfaces.LoginResponseListener;
import com.meituan.android.yoda.interfaces.ResultCallback;
import com.meituan.android.yoda.retrofit.Error;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseFragment extends Fragment {
    private static final String DEFAULT_BASE_URL = "https://verify.example";
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    protected String verifyRequestCode;
    protected String verifyAction;
    protected LoginResponseListener verifyCallback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        com.meituan.android.yoda.util.ResourceUtils.init(context);
        if (context instanceof LoginResponseListener) {
            verifyCallback = (LoginResponseListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            verifyRequestCode = args.getString("request_code");
            verifyAction = args.getString("action");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onVisibleChanged(!hidden);
    }

    public String getRequestCode() {
        return verifyRequestCode;
    }

    public void setVerifyCallback(LoginResponseListener callback) {
        this.verifyCallback = callback;
    }

    /** Whether the host may leave the page on back. */
    public boolean isBackAllowed() {
        return true;
    }

    abstract String getPageTag();

    abstract int getBizType();

    abstract void releaseResources();

    protected void onVisibleChanged(boolean visible) {
    }

    protected void showLoadingMask() {
    }

    protected void hideLoadingMask() {
    }

    protected void onFailed(Error error) {
    }

    protected int getMaxRetryCount() {
        return 0;
    }

    protected boolean isRetryableError(String requestCode, Error error) {
        return false;
    }

    /** Gives the error to the host; true when handled. */
    protected boolean handleError(String requestCode, Error error, boolean pageChange) {
        if (error != null && verifyCallback != null) {
            verifyCallback.onError(requestCode, error);
            return true;
        }
        return false;
    }

    /** An error the page cannot show: the host gets it. */
    protected void handleUnexpectedError() {
        if (verifyCallback != null) {
            verifyCallback.onError(verifyRequestCode, new Error(-1, "unexpected error"));
        }
    }

    static String baseUrl() {
        String base = System.getProperty("yoda.base.url", DEFAULT_BASE_URL);
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    private void post(String step, Map<String, String> params, final ResultCallback<YodaResult> callback) {
        final String requestCode = verifyRequestCode;
        FormBody.Builder form = new FormBody.Builder();
        form.add("request_code", requestCode == null ? "" : requestCode);
        form.add("id", String.valueOf(getBizType()));
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
        }
        Request request = new Request.Builder()
                .url(baseUrl() + "/v2/ext_api/" + verifyAction + "/" + step)
                .post(form.build())
                .build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, requestCode, null, new Error(-1, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                YodaResult result = null;
                Error error = null;
                try {
                    String body = response.body() == null ? "" : response.body().string();
                    if (!response.isSuccessful()) {
                        error = new Error(response.code(), response.message());
                    } else {
                        result = gson.fromJson(body, YodaResult.class);
                        if (result == null) {
                            error = new Error(-1, "empty answer");
                        } else if (result.status != 1) {
                            error = result.error != null ? result.error : new Error(-1, "failed");
                            result = null;
                        }
                    }
                } catch (Exception e) {
                    error = new Error(-1, e.getMessage());
                    result = null;
                } finally {
                    response.close();
                }
                deliver(callback, requestCode, result, error);
            }
        });
    }

    private void deliver(final ResultCallback<YodaResult> callback, final String requestCode, final YodaResult result, final Error error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    callback.onResult(requestCode, result);
                } else {
                    callback.onError(requestCode, error);
                }
            }
        });
    }

    /** Asks the server for the page's data (prompt). */
    protected void requestInfo(Map<String, String> params, ResultCallback<YodaResult> callback) {
        post("info", params, callback);
    }

    /** Sends the verify request; a passed verification answers data.response_code. */
    protected void requestVerify(Map<String, String> params, final LoginResponseListener listener) {
        post("verify", params, new ResultCallback<YodaResult>() {
            @Override
            public void onResult(String requestCode, YodaResult data) {
                Object responseCode = data.data == null ? null : data.data.get("response_code");
                listener.onYodaResponse(requestCode, responseCode == null ? null : String.valueOf(responseCode));
            }

            @Override
            public void onError(String requestCode, Error error) {
                listener.onError(requestCode, error);
            }
        });
    }
}
