package com.sankuai.meituan.mtmall.main.mainpositionpage.page;

import android.util.Log;

/**
 * The home page's log lines.
 */
public class PageLogger {

    public static void log(String msg) {
        Log.d("MTMHomePage", msg);
    }
}
