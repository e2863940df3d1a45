package com.meituan.sankuai.map.unity.lib.modules.poidetail.model;

import android.support.annotation.Keep;

/**
 * POI 详情类的公共父类
 */
@Keep
public class PoiBase {
}
