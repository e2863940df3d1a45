// Stand-in for the image loader SDK's obfuscated result callback `b`: a(drawable) loaded, a() failed.
package com.sankuai.meituan.mtimageloader.utils;

import android.graphics.drawable.Drawable;

public interface b {
    void a(Drawable drawable);

    void a();
}
