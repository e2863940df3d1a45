package com.meituan.sankuai.map.unity.lib.common;

/**
 * 页面间共享的配置
 */
public final class CommonConfig {
    /** 灰度分组，由入口 scheme 的 groupTest 参数带入 */
    public static String groupTest;
    /** 首页参数 */
    public static String homePageParam;

    private CommonConfig() {
    }
}
