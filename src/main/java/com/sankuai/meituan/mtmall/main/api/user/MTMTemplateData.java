package com.sankuai.meituan.mtmall.main.api.user;

import android.support.annotation.Keep;

/**
 * A server-driven module: the template to render it with and its data.
 */
@Keep
public class MTMTemplateData {
    public String templateId;
    public String jsonData;
}
