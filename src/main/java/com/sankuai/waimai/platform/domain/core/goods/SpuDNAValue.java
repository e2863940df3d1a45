package com.sankuai.waimai.platform.domain.core.goods;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * One value of a goods DNA property, parsed by Gson from the property's value list.
 */
@Keep
public class SpuDNAValue implements Serializable {
}
