package com.meituan.sankuai.map.unity.lib.views.slide;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

/**
 * The sliding bottom panel of the travel and POI list pages: a SlidingUpPanelLayout whose anchor
 * can be moved while it rests there, and whose release animation may be kept from being stopped
 * by a new touch (setAbort(false)).
 */
public class DragablePanel extends SlidingUpPanelLayout {
    private boolean abort = true;

    public DragablePanel(Context context) {
        super(context);
    }

    public DragablePanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the anchor point; an anchored panel moves to the new anchor at once. */
    public void updateAnchorPoint(float anchorPoint) {
        setAnchorPoint(anchorPoint);
        if (getPanelState() == PanelState.ANCHORED) {
            refreshPanelPosition();
        }
    }

    public void setAbort(boolean abort) {
        this.abort = abort;
    }

    @Override
    protected boolean canAbortSettling() {
        return abort;
    }
}
