// Stands in for the web container protocol's answer codes.
package com.sankuai.titans.protocol.jsbridge;

public enum JsHandlerResultInfo {
    Success(0),
    Error_7_FuncNotSupport(7);

    private final int code;

    JsHandlerResultInfo(int code) {
        this.code = code;
    }

    public int code() {
        return code;
    }
}
