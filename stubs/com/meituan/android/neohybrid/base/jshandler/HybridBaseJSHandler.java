// Stands in for the neo hybrid container's JS handler base: a web-container handler registered under getName(),
// whose page is a NeoBaseActivity (getNeoCompat, getDelegateFragment); it answers in the container's hybrid form.
package com.meituan.android.neohybrid.base.jshandler;

import android.app.Activity;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.android.neohybrid.container.NeoBaseActivity;
import com.meituan.android.neohybrid.container.NeoDelegateFragment;

import org.json.JSONObject;

public abstract class HybridBaseJSHandler extends BaseJsHandler {
    @Override
    public void exec() {
    }

    public abstract String getName();

    /** The neo container page running this call, or null when the page is no neo container. */
    public NeoBaseActivity getNeoCompat() {
        Activity activity = mJsHost != null ? mJsHost.getActivity() : null;
        return activity instanceof NeoBaseActivity ? (NeoBaseActivity) activity : null;
    }

    public NeoDelegateFragment getDelegateFragment() {
        NeoBaseActivity activity = getNeoCompat();
        return activity != null ? activity.getDelegateFragment() : null;
    }

    public void jsCallbackHybrid(JSONObject data) {
        jsCallback(data);
    }

    public void jsCallbackHybridError(String msg) {
        jsCallbackErrorMsg(msg);
    }

    public void jsCallbackHybridErrorNew(int code, String msg) {
        jsCallbackError(code, msg);
    }
}
