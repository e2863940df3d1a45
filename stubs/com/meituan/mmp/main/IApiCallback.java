// Stands in for the mini-program engine's API callback: the engine hands one to each API call and gets the answer back through it.
package com.meituan.mmp.main;

import org.json.JSONObject;

public interface IApiCallback {
    void onSuccess(JSONObject result);

    void onFail(JSONObject error);

    void onFail();

    void onCancel();
}
