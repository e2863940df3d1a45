// Stand-in for the touch-matrix SDK's helpers: the page-id to page-name map and the current page's cid, as the
// host sets them.
package com.sankuai.waimai.touchmatrix.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MatrixUtils {
    private static final Map<String, Object> PAGE_NAMES = new ConcurrentHashMap<>();
    private static volatile String pageCid;

    public static Map<String, Object> getPageNameMap() {
        return PAGE_NAMES;
    }

    public static void putPageName(String pageId, String pageName) {
        PAGE_NAMES.put(pageId, pageName);
    }

    private static final Map<String, Object> PAGE_CIDS = new ConcurrentHashMap<>();

    /** Page id to page cid, as the host sets it. */
    public static Map<String, Object> getPageCidMap() {
        return PAGE_CIDS;
    }

    /** The config of the message's business, as registered with the manager; null without one. */
    public static com.sankuai.waimai.touchmatrix.TMatrixManager.MatrixConfig getMatrixConfig(
            com.sankuai.waimai.touchmatrix.data.MatrixMessage message) {
        if (message == null || message.content == null) {
            return null;
        }
        return com.sankuai.waimai.touchmatrix.TMatrixManager.getInstance().getMatrixConfig(message.content.bizId);
    }

    /** The cid of the current page, as the host set it. */
    public static String getPageCid(com.sankuai.waimai.touchmatrix.data.MatrixMessage message) {
        return pageCid;
    }

    public static String getPageCid() {
        return pageCid;
    }

    public static void setPageCid(String cid) {
        pageCid = cid;
    }
}
