// Stands in for the mini-program engine's typed API base: the engine reads the call's JSON arguments into P (with
// Gson; JSONObject passes as is), calls invoke (whose default is the obfuscated hook a), and turns R into JSON.
package com.meituan.mmp.lib.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.meituan.mmp.main.IApiCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiFunction<P, R> extends AbsApi {
    private static final Gson GSON = new Gson();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Entry the engine calls with the page's JSON arguments. */
    public void call(String apiName, JSONObject args, IApiCallback callback) {
        Type type = paramType(getClass());
        Object params;
        if (type == null || type == JSONObject.class) {
            params = args != null ? args : new JSONObject();
        } else {
            try {
                params = GSON.fromJson(args != null ? args.toString() : "{}", type);
            } catch (RuntimeException e) {
                callback.onFail(codeJson(-1, "invalid params: " + e.getMessage()));
                return;
            }
        }
        invoke(apiName, (P) params, callback);
    }

    protected void invoke(String apiName, P params, IApiCallback callback) {
        a(apiName, params, callback);
    }

    protected void a(String apiName, P params, IApiCallback callback) {
        callback.onFail(codeJson(-1, "not implemented: " + apiName));
    }

    protected void returnSuccess(R result, IApiCallback callback) {
        successCallback(result, callback);
    }

    protected void returnResult(R result, IApiCallback callback) {
        successCallback(result, callback);
    }

    protected void returnFail(IApiCallback callback) {
        callback.onFail();
    }

    protected void returnError(int code, String msg, IApiCallback callback) {
        callback.onFail(codeJson(code, msg));
    }

    public static void successCallback(Object result, IApiCallback callback) {
        callback.onSuccess(toJson(result));
    }

    /** Delivers the result on the main thread. */
    public static void postResult(final Object result, final IApiCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                successCallback(result, callback);
            }
        });
    }

    static JSONObject toJson(Object result) {
        if (result == null) {
            return new JSONObject();
        }
        if (result instanceof JSONObject) {
            return (JSONObject) result;
        }
        try {
            return new JSONObject(GSON.toJson(result));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static Type paramType(Class<?> cls) {
        for (Class<?> c = cls; c != null && c != ApiFunction.class; c = c.getSuperclass()) {
            Type sup = c.getGenericSuperclass();
            if (sup instanceof ParameterizedType && ((ParameterizedType) sup).getRawType() == ApiFunction.class) {
                Type p = ((ParameterizedType) sup).getActualTypeArguments()[0];
                return p instanceof Class || p instanceof ParameterizedType ? p : null;
            }
        }
        return null;
    }
}
