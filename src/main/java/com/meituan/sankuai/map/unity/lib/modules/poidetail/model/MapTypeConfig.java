package com.meituan.sankuai.map.unity.lib.modules.poidetail.model;

import android.support.annotation.Keep;

/**
 * horn 下发的地图样式配置
 */
@Keep
public class MapTypeConfig {
    /** 地图类型，-1 不指定 */
    public int mapType = -1;
    /** 地图展示类型，-1 不指定 */
    public int mapShowType = -1;
    /** 自定义样式 id */
    public String styleId;
}
