// Stands in for the web container's JS call record: the bridge method, its arguments and the page's callback id.
package com.dianping.titans.js;

import org.json.JSONObject;

public class JsBean {
    public final String method;
    public final JSONObject argsJson;
    public final JSONObject args;
    public final String callbackId;

    public JsBean(String method, JSONObject argsJson, String callbackId) {
        this.method = method;
        this.argsJson = argsJson;
        this.args = argsJson;
        this.callbackId = callbackId;
    }
}
