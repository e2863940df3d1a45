package com.sankuai.meituan.mtmall.main.marketing.skyfall.model;

import android.support.annotation.Keep;

/**
 * One Mach module of a marketing dialog: its template and its data as JSON text.
 */
@Keep
public class MachModuleModel {
    public String templateId;
    public String jsonData;

    public String getTemplateId() {
        return templateId;
    }

    public String getJsonData() {
        return jsonData;
    }
}
