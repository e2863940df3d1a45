// Stand-in for the touch-matrix SDK's statistics delegate of a pushed dialog: the page cid, page info key,
// the message's report parameters and its template id.
package com.sankuai.waimai.touchmatrix.views;

import java.util.HashMap;
import java.util.Map;

public class AlertDialogDelegate {
    private final String cid;
    private final String pageInfoKey;
    private final Map<String, Object> params;
    private final String templateId;

    public AlertDialogDelegate(String cid, String pageInfoKey, Map<String, Object> params, String templateId) {
        this.cid = cid;
        this.pageInfoKey = pageInfoKey;
        this.params = params == null ? new HashMap<String, Object>() : params;
        this.templateId = templateId;
    }

    public String getCid() {
        return cid;
    }

    public String getPageInfoKey() {
        return pageInfoKey;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public String getTemplateId() {
        return templateId;
    }
}
