// Stands in for the web container protocol's older bridge base: the host sets the page, asks isSync and runs
// doExecSync, sending its RespResult back to the page.
package com.sankuai.titans.protocol.jsbridge;

import com.dianping.titans.js.JsHost;

public abstract class DeprecatedJsBridge {
    private JsHost jsHost;

    public void setJsHost(JsHost host) {
        jsHost = host;
    }

    public JsHost jsHost() {
        return jsHost;
    }

    public boolean isSync(Object data) {
        return false;
    }

    public RespResult doExecSync(Object data) {
        return null;
    }
}
