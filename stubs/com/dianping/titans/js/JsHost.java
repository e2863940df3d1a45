// Stands in for the web container's page host: it runs a bridge call from the page the way the container does
// (exec: finds the handler registered for the method, hands it the page and the call, runs it) and keeps every answer
// the handlers send back to the page (getResults), in order.
package com.dianping.titans.js;

import android.app.Activity;
import android.content.Context;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.sankuai.titans.protocol.jsbridge.DeprecatedJsBridge;
import com.sankuai.titans.protocol.jsbridge.RespResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class JsHost {
    private final Context context;
    private final List<JSONObject> results = new ArrayList<>();
    private int nextCallbackId = 1;

    public JsHost(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public Activity getActivity() {
        return context instanceof Activity ? (Activity) context : null;
    }

    /** Runs the page's call; gives back the last answer sent for it, or null when none was sent (yet). */
    public synchronized JSONObject exec(String method, JSONObject args) {
        int before = results.size();
        JsBean bean = new JsBean(method, args, String.valueOf(nextCallbackId++));
        Object handler = JsHandlerFactory.createJsHandler(method);
        if (handler instanceof BaseJsHandler) {
            BaseJsHandler jsHandler = (BaseJsHandler) handler;
            jsHandler.setJsHost(this);
            jsHandler.setJsBean(bean);
            jsHandler.exec();
        } else if (handler instanceof DeprecatedJsBridge) {
            DeprecatedJsBridge bridge = (DeprecatedJsBridge) handler;
            bridge.setJsHost(this);
            if (bridge.isSync(args)) {
                RespResult result = bridge.doExecSync(args);
                sendResult(bean, result != null ? result.toJSONObject() : null);
            }
        } else {
            sendResult(bean, BaseJsHandler.errorJson(-1, "no handler for " + method));
        }
        return results.size() > before ? results.get(results.size() - 1) : null;
    }

    public synchronized void sendResult(JsBean bean, JSONObject result) {
        results.add(result);
    }

    public synchronized List<JSONObject> getResults() {
        return new ArrayList<>(results);
    }
}
