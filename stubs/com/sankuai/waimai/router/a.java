// Stand-in for the waimai router's obfuscated entry `a` (the Router's static starters).
package com.sankuai.waimai.router;

import android.content.Context;

import com.sankuai.waimai.router.core.j;

public class a {
    public static void a(Context context, String uri) {
        Router.startUri(context, uri);
    }

    public static void a(j request) {
        Router.startUri(request);
    }
}
