// Stand-in for the Mach engine's obfuscated render node `a`: g() is the Mach it belongs to, B() its view.
package com.sankuai.waimai.mach.node;

import android.view.View;

import com.sankuai.waimai.mach.Mach;

public class a<V extends View> {
    private final Mach mach;
    private final V view;

    public a(Mach mach, V view) {
        this.mach = mach;
        this.view = view;
    }

    public Mach g() {
        return mach;
    }

    public V B() {
        return view;
    }
}
