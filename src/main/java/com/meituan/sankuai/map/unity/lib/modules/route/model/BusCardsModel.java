package com.meituan.sankuai.map.unity.lib.modules.route.model;

import android.support.annotation.Keep;

/**
 * The city link cards shown with a transit route.
 */
@Keep
public class BusCardsModel {
}
