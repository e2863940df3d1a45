package com.sankuai.meituan.mtmall.main.marketing.tmatrix;

import com.sankuai.meituan.mtmall.platform.base.judas.MTMJudasManualManager;
import com.sankuai.waimai.touchmatrix.data.MatrixMessage;

/**
 * Reports whether a touch-matrix message was really exposed ("true") or not ("false").
 */
public class TMatrixExposureReporter {

    public static void report(String key, String exposed, MatrixMessage message) {
        MTMJudasManualManager.customEvent(key, null, "")
                .put("exposed", exposed)
                .put("message_id", message == null ? null : message.messageId)
                .send();
    }
}
