package com.sankuai.meituan.mtmall.main.api.marketing;

import android.support.annotation.Keep;

/**
 * Base of the marketing service's request bodies.
 */
@Keep
public class MarketingApiParams {
}
