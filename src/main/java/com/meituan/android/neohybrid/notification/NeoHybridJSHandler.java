/*
 * Handles the JS bridge call registered as "neohybrid.notifyRender" by reading an "action" string
 * from the call arguments and dispatching on it. A downgrade action forwards the page's "data"
 * argument to the delegate fragment, and a render-finished action notifies the host activity. Two
 * other known actions are only reported as exceptions, and any other action gets an error
 * callback.
 */
package com.meituan.android.neohybrid.notification;

import com.meituan.android.neohybrid.base.jshandler.HybridBaseJSHandler;
import com.meituan.android.neohybrid.container.NeoBaseActivity;
import com.meituan.android.neohybrid.container.NeoDelegateFragment;
import com.meituan.android.neohybrid.notification.downgrade.DowngradeDataReceiver;
import com.meituan.android.neohybrid.report.NeoReportLogger;
import com.meituan.android.neohybrid.report.ReportParamBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class NeoHybridJSHandler extends HybridBaseJSHandler {
    private static final String ACTION_NOTIFY_DOWNGRADE = "notify_downgrade";
    private static final String NOTIFY_PRE_RENDER_FINISHED = "notify_pre_render_finished";
    private static final String NOTIFY_RENDER_FINISHED = "notify_render_finished";
    private static final String NOTIFY_JS_LOADED = "notify_js_loaded";

    @Override
    public void exec() {
        super.exec();
        try {
            // Without arguments there is no action to read, so the call fails early and the event
            // log below is skipped.
            if (jsBean() == null || jsBean().args == null) {
                jsCallbackHybridError("缺少 action 参数");
                return;
            }
            JSONObject d = jsBean().args;
            // optString yields an empty string when "action" is absent, which matches no constant
            // and falls through to the unknown-action error.
            String action = d.optString("action");
            if (ACTION_NOTIFY_DOWNGRADE.equals(action)) {
                notifyDowngrade();
            } else if (NOTIFY_RENDER_FINISHED.equals(action)) {
                notifyRenderFinish();
            } else if (NOTIFY_JS_LOADED.equals(action)) {
                // These actions are no longer expected from the page; only report them
                NeoReportLogger.logException(new IllegalStateException("action notify_js_loaded is error"), "NeoHybridJSHandler_exec", null);
            } else if (NOTIFY_PRE_RENDER_FINISHED.equals(action)) {
                NeoReportLogger.logException(new IllegalStateException("action notify_pre_render_finished is error"), "NeoHybridJSHandler_exec", null);
            } else {
                // The event below is still logged for an unknown action, so the reported action
                // value may be empty or unexpected.
                jsCallbackHybridError("不存在的action");
            }

            // Reached for every branch above unless one threw, recording which action the page
            // sent.
            NeoReportLogger.logEvent(getNeoCompat(), "b_pay_d9vjui91_mv", ReportParamBuilder.add("action", action).build());
        } catch (Exception e) {
            // Any exception during dispatch gives the page a generic error and skips the event
            // log.
            jsCallbackHybridError("异常错误");
            NeoReportLogger.logException(e, "NeoHybridJSHandler_exec", null);
        }
    }

    @Override
    public String getName() {
        return "neohybrid.notifyRender";
    }

    private void notifyRenderFinish() {
        // Only a NeoBaseActivity host can take the notification; the success callback is sent only
        // after onRenderFinished returns.
        if (mJsHost.getActivity() instanceof NeoBaseActivity) {
            ((NeoBaseActivity) mJsHost.getActivity()).onRenderFinished();
            jsCallback();
        } else {
            jsCallbackHybridError("未实现相关方法");
        }
    }

    private void notifyDowngrade() {
        JSONObject d = jsBean().args;
        // A missing "data" field is passed on as an empty string rather than null.
        String data = d.optString("data");
        NeoDelegateFragment delegateFragment = getDelegateFragment();
        if (delegateFragment instanceof DowngradeDataReceiver) {
            ((DowngradeDataReceiver) delegateFragment).onDowngrade(data);
            // If building the reply throws, the exception is logged and the page receives no
            // callback.
            try {
                jsCallbackHybrid(new JSONObject()
                                .put("status", "success"));
            } catch (JSONException e) {
                NeoReportLogger.logException(e, "NeoHybridJSHandler_notifyDowngrade", null);
            }
        } else {
            // A null fragment also lands here, since instanceof is false for null.
            jsCallbackHybridErrorNew(2000, "未知异常");
        }
    }
}
