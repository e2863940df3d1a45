/*
 * Deprecated JS handler that uses the "date" arg as a SimpleDateFormat pattern. It formats the
 * current time with that pattern and uploads network logs for that single string, tagged with the
 * device UUID.
 */
package com.dianping.titans.js.jshandler;

import android.text.TextUtils;

import com.dianping.networklog.NetLogUploader;
import com.meituan.uuid.GetUUID;

import java.text.SimpleDateFormat;
import java.util.Date;

@Deprecated
public class SyncLogJsHandler extends BaseJsHandler {

    @Override
    public void exec() {
        String date = jsBean().argsJson.optString("date", "");
        if (TextUtils.isEmpty(date)) {
            jsCallbackError(520, "no date");
            return;
        }

        try {
            // Example: the pattern "yyyy-MM-dd" yields today's date. An invalid pattern throws
            // IllegalArgumentException, which is answered with error 500.
            NetLogUploader.upload(new String[]{new SimpleDateFormat(date).format(new Date(System.currentTimeMillis()))}, GetUUID
                    .getInstance().getUUID(jsHost().getContext()));
            jsCallback();
        } catch (Exception e) {
            jsCallbackError(500, e.getMessage());
        }
    }
}
