// Stand-in for the Mach engine's obfuscated image target `k` (an image node's view): a(clear) says whether the old
// picture goes before loading, a(url) records the url it shows (null clears), a() is its load state tag, b() the
// view pictures go into.
package com.sankuai.waimai.mach;

import android.widget.ImageView;

public interface k {
    void a(boolean clearBeforeLoad);

    void a(String url);

    Object a();

    ImageView b();
}
