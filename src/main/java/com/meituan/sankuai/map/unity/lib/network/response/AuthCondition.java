package com.meituan.sankuai.map.unity.lib.network.response;

import android.support.annotation.Keep;

/**
 * Whether the address service asks the user for permission (showAuthorition 1) and the dialog's
 * title and text.
 */
@Keep
public class AuthCondition {
    private int showAuthorition;
    private String title;
    private String text;

    public int isShowAuthorition() {
        return showAuthorition;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
