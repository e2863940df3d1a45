/*
 * Carries messages both ways between a Titans web page and native map code. registerBridge ties
 * the bridge method name and SIGNATURE to this class, so the web container can create a handler
 * for each page call. publish runs a JavaScript snippet in the fragment's web view that passes a
 * JSON message to a page-side function or queues it. exec reads the arguments of a page call and
 * stores them in DataCenter, where native code can pick them up.
 */
package com.meituan.sankuai.map.unity.lib.modules.travelmodel.bizcommon;

import android.text.TextUtils;

import com.dianping.titans.js.JsHandlerFactory;
import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.sankuai.map.unity.lib.common.DataCenter;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.StartEndInfo;
import com.meituan.sankuai.map.unity.lib.utils.LogUtils;
import com.sankuai.titans.base.TitansFragment;

import javax.annotation.Nonnull;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class MapChannelJsHandler extends BaseJsHandler {

    private final static String SIGNATURE = "fcnEkTnE9YKe5XBJvvUspL/CGWOPsHfRd/yRDqBhfAdbc3KsT85IEbBUwpWL/TsAcgfvsMVIMA7krfsJ85pGeA==";
    public static final String KEY_RECEIVE_FROM_TAXI = "key_receive_start_end_info";
    private static final String KEY_RUNNER = "QCS_C_KNB_EVENT_AGGREGATION";
    private static final String KEY_ARRAY_POOL = "QCS_C_KNB_EVENT_POOL";

    public void registerBridge() {
        JsHandlerFactory.registerJsHandler("QCS_C_FORMAP.QCSAggregationNotification", SIGNATURE, MapChannelJsHandler.class);
    }
    /**
     * 回调框架传入的webview，进行js与native的交互
     */
    public void publish(@Nonnull @NotNull TitansFragment webFragment, JSONObject messageJs){
        LogUtils.info("publish message to KNB: " + messageJs.toString());
        webFragment.webViewLoadJs(getPublishCode(messageJs), null);
    }
    /**
     * 有聚合处理函数时直接调用，否则把消息放入事件池
     */
    public static String getPublishCode(JSONObject data) {
        // The JSON is written into the script twice, as an object literal. If the page has no
        // window.QCS_C_KNB_EVENT_AGGREGATION function yet, the message is pushed onto
        // window.QCS_C_KNB_EVENT_POOL instead, and that array is created on first use, so earlier
        // messages are kept.
        return "javascript:"
                + "window.QCS_C_KNB_EVENT_AGGREGATION?" +
                " window.QCS_C_KNB_EVENT_AGGREGATION(" + data.toString() + ")" +
                " : (window.QCS_C_KNB_EVENT_POOL=window.QCS_C_KNB_EVENT_POOL||[])" +
                ".push(" + data.toString() + ")" +
                ";";
    }

    @Override
    public void exec() {
        LogUtils.info("KNB-Received: " + jsBean().argsJson.toString());
        try {
            // Only calls whose "type" argument is non-empty build a StartEndInfo. Any exception
            // from its constructor or from DataCenter is printed and swallowed, so the callback
            // below still runs.
            if (!TextUtils.isEmpty(jsBean().argsJson.optString("type"))){
                StartEndInfo startEndInfo = new StartEndInfo(jsBean().argsJson);
                DataCenter.getInstance().with(KEY_RECEIVE_FROM_TAXI).setValue(startEndInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The callback is sent on every call: when nothing is stored, and also after a swallowed
        // exception.
        jsCallback();
    }
}
