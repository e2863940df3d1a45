// Stand-in for the waimai foundation's obfuscated log helper `a`: b(tag, msg) writes a debug line.
package com.sankuai.waimai.foundation.utils.log;

import android.util.Log;

public class a {
    public static void b(String tag, String msg) {
        Log.d(tag, msg);
    }
}
