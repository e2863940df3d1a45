package com.meituan.android.imsdk.chat.model.daozong;

import android.support.annotation.Keep;

/**
 * Base of the chat models this package hands to pages.
 */
@Keep
public class Info {
}
