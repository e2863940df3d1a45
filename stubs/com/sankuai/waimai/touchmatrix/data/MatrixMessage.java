// Stand-in for the touch-matrix SDK's message: its id, alert data and the extra report parameters.
package com.sankuai.waimai.touchmatrix.data;

import java.util.HashMap;
import java.util.Map;

public class MatrixMessage {
    public String messageId;
    public AlertInfo alertInfo;
    public Map<String, Object> extraParams;

    /** The message body: its business and the alert to show. */
    public Content content;
    public String templateId;

    public static class Content {
        public String bizId;
        public AlertInfo businessData;
    }

    /** The report parameters (the extra parameters). */
    public Map<String, Object> getParams() {
        return getExtraParams();
    }

    public String getTemplateId() {
        return templateId;
    }

    public Map<String, Object> getExtraParams() {
        return extraParams != null ? extraParams : new HashMap<String, Object>();
    }
}
