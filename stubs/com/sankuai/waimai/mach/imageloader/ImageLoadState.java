// Stand-in for the Mach engine's image load state kept on a target: b() gives the options being loaded.
package com.sankuai.waimai.mach.imageloader;

public class ImageLoadState {
    private final com.sankuai.waimai.mach.c.a.a_2 options;

    public ImageLoadState(com.sankuai.waimai.mach.c.a.a_2 options) {
        this.options = options;
    }

    public com.sankuai.waimai.mach.c.a.a_2 b() {
        return options;
    }
}
