// Stand-in for the image loader SDK's obfuscated entry `a`: a() starts a new request builder.
package com.sankuai.meituan.mtimageloader.loader;

import com.sankuai.meituan.mtimageloader.config.b;

public class a {
    public static b.b_2 a() {
        return new b.b_2();
    }
}
