/*
 * Holds shared string keys; the class cannot be instantiated.
 */
package com.meituan.sankuai.map.unity.lib.common;

public final class CommonConstants {
    /** 灰度分组标识 */
    public static final String GROUP_TEST = "groupTest";

    private CommonConstants() {
    }
}
