package com.sankuai.meituan.mtmall.main.marketing.tmatrix;

import com.sankuai.waimai.touchmatrix.data.MatrixMessage;

/**
 * Statistics context of a touch-matrix message shown on a mall page: the page's cid and page key.
 */
public class TMatrixStatisticsEvent {
    private final String cid;
    private final String pageInfoKey;
    private final MatrixMessage message;

    public TMatrixStatisticsEvent(String cid, String pageInfoKey, MatrixMessage message) {
        this.cid = cid;
        this.pageInfoKey = pageInfoKey;
        this.message = message;
    }

    public String getCid() {
        return cid;
    }

    public String getPageInfoKey() {
        return pageInfoKey;
    }

    public MatrixMessage getMessage() {
        return message;
    }
}
