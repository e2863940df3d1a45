package com.sankuai.meituan.mtmall.im.model;

import android.support.annotation.Keep;

/**
 * Parameters the chat page was opened with: the shop and the product the user asks about.
 */
@Keep
public class RouteParams {
    public String poiId;
    public String spuId;
}
