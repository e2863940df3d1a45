package com.sankuai.network.debug.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * One service's domain on the debug screen: its name is the hint, its domain the text, which can
 * be changed. An emptied item stands for the built-in domain.
 */
public class DebugDomainItem extends EditText {
    public DebugDomainItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
    }

    public void setDomain(String domain) {
        setText(domain);
    }

    public String getCurrentDomain() {
        String domain = getText().toString().trim();
        return TextUtils.isEmpty(domain) ? null : domain;
    }
}
