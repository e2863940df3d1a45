package com.sankuai.meituan.mtmall.platform.base.route;

import android.content.Context;

/**
 * Opens a scheme link from a mall view.
 */
public class SchemeRouter {

    public static boolean open(Context context, String url) {
        return RouteHelper.open(context, url);
    }
}
