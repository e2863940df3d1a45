package com.meituan.sankuai.map.unity.lib.network.response;

/**
 * The two answers of a merged guess request: the platform recommendation (result1) and the map
 * channel answer (result2).
 */
public class GuessMergeResult {
    public ApiResponse result1;
    public APIResponse result2;
}
