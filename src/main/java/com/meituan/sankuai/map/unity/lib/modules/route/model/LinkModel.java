package com.meituan.sankuai.map.unity.lib.modules.route.model;

import android.support.annotation.Keep;

/**
 * A link of the transit cards, as the transit route list reads it: the bus card link the detail
 * page reads under that name (one answer, two names).
 */
@Keep
public class LinkModel extends BusCardLink {
}
