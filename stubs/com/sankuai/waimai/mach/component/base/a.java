// Stand-in for the Mach engine's obfuscated custom-component base `a`: a component makes the native view for a
// template tag and applies the tag's attributes to it.
package com.sankuai.waimai.mach.component.base;

import android.content.Context;
import android.view.View;

import java.util.Map;

public abstract class a<V extends View> {
    public abstract V createView(Context context);

    public void bindView(V view, Map<String, Object> attributes) {
    }
}
