// Stand-in for the Mach engine's layout params of a template view.
package com.sankuai.waimai.mach.widget;

import android.widget.FrameLayout;

public class MachLayoutParams extends FrameLayout.LayoutParams {
    public MachLayoutParams(int width, int height) {
        super(width, height);
    }
}
