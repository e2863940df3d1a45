/*
 * Names the create, load and FPS metric tasks; each comes in an _mt and a _default variant, and a
 * caller picks one of each pair.
 */
package com.meituan.sankuai.map.unity.lib.common;

/**
 * 性能指标任务名
 */
public final class MetricsTaskNames {
    public static final String CREATE_TASK_MT = "map_channel_create_mt";
    public static final String CREATE_TASK_DEFAULT = "map_channel_create_default";
    public static final String LOAD_TASK_MT = "map_channel_load_mt";
    public static final String LOAD_TASK_DEFAULT = "map_channel_load_default";
    public static final String FPS_MT = "map_channel_fps_mt";
    public static final String FPS_DEFAULT = "map_channel_fps_default";

    private MetricsTaskNames() {
    }
}
