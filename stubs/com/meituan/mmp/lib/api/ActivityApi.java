// Stands in for the mini-program engine's multi-name API base: one class serves the names getApiNames() gives,
// with raw JSON arguments.
package com.meituan.mmp.lib.api;

import com.meituan.mmp.main.IApiCallback;

import org.json.JSONObject;

public abstract class ActivityApi extends AbsApi {
    public abstract String[] getApiNames();

    public void invoke(String event, JSONObject param, IApiCallback callback) throws ApiException {
        throw new ApiException("unsupported api: " + event);
    }
}
