package com.meituan.sankuai.map.unity.lib.network.response;

import android.support.annotation.Keep;

/**
 * The food search APIs answer in the platform envelope; callers read these responses as
 * ApiResponse.
 */
@Keep
public class FoodApiResponse<T> extends ApiResponse<T> {
}
