// Stand-in for the IM UI's session helper under its obfuscated name `b`.
package com.sankuai.xm.imui.session;

import android.view.View;

public class b extends SessionHelper {
    private b(View view) {
        super(view);
    }

    public static b a(View view) {
        return new b(view);
    }
}
