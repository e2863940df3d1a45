/*
 * Depth-first search of a view tree for the first template view, used by tests to reach a rendered
 * card.
 */
package com.sankuai.meituan.mtmall;

import android.view.View;
import android.view.ViewGroup;

import com.sankuai.waimai.mach.widget.MachTemplateView;

/**
 * Finds the template view the Mach host stand-in drew into a view tree.
 */
public final class MachTestViews {
    private MachTestViews() {
    }

    /**
     * Returns the view itself if it matches, otherwise searches each child in index order and
     * returns the first match; a leaf that doesn't match, or a null view, gives null.
     */
    public static MachTemplateView find(View view) {
        if (view instanceof MachTemplateView) {
            return (MachTemplateView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                MachTemplateView found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
