package com.meituan.sankuai.map.unity.lib.network.response;

import android.support.annotation.Keep;

/**
 * Answer to a problem report; status 200 means it was accepted.
 */
@Keep
public class FeedbackResponse extends BaseResponse {
}
