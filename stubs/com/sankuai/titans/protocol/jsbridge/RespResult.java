// Stands in for the web container protocol's bridge answer: a code, a message and data; code 0 is success.
package com.sankuai.titans.protocol.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

public class RespResult<T> {
    private final int code;
    private final String msg;
    private final JSONObject data;

    RespResult(int code, String msg, JSONObject data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("status", code == JsHandlerResultInfo.Success.code() ? "success" : "fail");
            json.put("errCode", code);
            if (msg != null) {
                json.put("errMsg", msg);
            }
            json.put("data", data);
        } catch (JSONException e) {
            // plain keys and values
        }
        return json;
    }

    public static class Builder<T> {
        private int code = JsHandlerResultInfo.Success.code();
        private String msg;
        private final JSONObject data = new JSONObject();

        public Builder<T> setResultInfo(int code, String msg) {
            this.code = code;
            this.msg = msg;
            return this;
        }

        public Builder<T> append(String key, Object value) {
            try {
                data.put(key, value);
            } catch (JSONException e) {
                // a non-finite number is left out
            }
            return this;
        }

        public RespResult<T> create() {
            return new RespResult<>(code, msg, data);
        }
    }
}
