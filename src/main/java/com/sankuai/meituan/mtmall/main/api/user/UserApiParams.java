package com.sankuai.meituan.mtmall.main.api.user;

import android.support.annotation.Keep;

/**
 * Base of the user service's request bodies.
 */
@Keep
public class UserApiParams {
}
