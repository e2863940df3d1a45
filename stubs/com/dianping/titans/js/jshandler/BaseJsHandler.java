// Stands in for the web container's JS handler base: the host sets the page (jsHost) and the call (jsBean), runs
// exec(), and the handler answers through jsCallback ("status":"success") or jsCallbackError ("status":"fail" with
// errCode and errMsg).
package com.dianping.titans.js.jshandler;

import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.JsHost;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseJsHandler {
    protected JsHost mJsHost;
    private JsBean mJsBean;

    public void setJsHost(JsHost host) {
        mJsHost = host;
    }

    public void setJsBean(JsBean bean) {
        mJsBean = bean;
    }

    public JsHost jsHost() {
        return mJsHost;
    }

    public JsBean jsBean() {
        return mJsBean;
    }

    public int jsHandlerType() {
        return 0;
    }

    public abstract void exec();

    public void jsCallback() {
        jsCallback(new JSONObject());
    }

    public void jsCallback(JSONObject result) {
        JSONObject answer = result != null ? result : new JSONObject();
        try {
            if (!answer.has("status")) {
                answer.put("status", "success");
            }
        } catch (JSONException e) {
            // a String value under a String key does not throw
        }
        send(answer);
    }

    public void jsCallbackErrorMsg(String msg) {
        jsCallbackError(-1, msg);
    }

    public void jsCallbackError(int code, String msg) {
        send(errorJson(code, msg));
    }

    public static JSONObject errorJson(int code, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", "fail");
            json.put("errCode", code);
            json.put("errMsg", msg);
        } catch (JSONException e) {
            // plain keys and values
        }
        return json;
    }

    private void send(JSONObject answer) {
        if (mJsHost != null) {
            mJsHost.sendResult(mJsBean, answer);
        }
    }
}
