// Stands in for the health kit SDK's context wrapper (which can't be had): the app context, with the
// caller's package name that every service call names.
package com.huawei.hihealthkit.context;

import android.content.Context;
import android.content.ContextWrapper;

public class a extends ContextWrapper {
    public a(Context base) {
        super(base);
    }

    public String a() {
        return getPackageName();
    }
}
