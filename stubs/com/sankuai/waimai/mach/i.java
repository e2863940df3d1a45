// Stand-in for the Mach engine's obfuscated image loader contract `i`: the engine asks it to load an image node's
// picture into its target and hears back through i.a.
package com.sankuai.waimai.mach;

import android.graphics.drawable.Drawable;

public interface i {
    void a(com.sankuai.waimai.mach.node.a<?> node, com.sankuai.waimai.mach.c.a.a_2 options, k target, boolean clearBeforeLoad, i.a callback);

    interface a {
        void a(Drawable drawable);

        void a(int code, Exception e);
    }
}
