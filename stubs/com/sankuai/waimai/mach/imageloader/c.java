// Stand-in for the Mach engine's obfuscated image dispatch `c`: a(loader, source, target) hands an image source to
// the host's loader for the target (clearing the old picture first); the engine's own callback puts the picture
// into the target's view or clears it on failure.
package com.sankuai.waimai.mach.imageloader;

import android.graphics.drawable.Drawable;

import com.sankuai.waimai.mach.i;
import com.sankuai.waimai.mach.k;

public class c {
    public static void a(i loader, com.sankuai.waimai.mach.c.a source, final k target) {
        if (loader == null || source == null || target == null) {
            return;
        }
        loader.a(null, source.getOptions(), target, true, new i.a() {
            @Override
            public void a(Drawable drawable) {
                if (target.b() != null) {
                    target.b().setImageDrawable(drawable);
                }
            }

            @Override
            public void a(int code, Exception e) {
                if (target.b() != null) {
                    target.b().setImageDrawable(null);
                }
            }
        });
    }
}
