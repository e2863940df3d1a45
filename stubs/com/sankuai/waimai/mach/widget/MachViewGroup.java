// Stand-in for the Mach engine's view group that hosts a rendered template.
package com.sankuai.waimai.mach.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MachViewGroup extends FrameLayout {
    public MachViewGroup(Context context) {
        super(context);
    }

    public MachViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
