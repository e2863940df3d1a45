/*
 * Keeps the panel's position as a slide offset from 0 to 1 and converts it to and from a pixel top
 * with topFor and offsetFor. Touches go through a ViewDragHelper whose DragCallback clamps the
 * panel, reports each move to onPanelMoved and, on release, settles it at nearestState.
 * computeScroll drives that animation, and the idle drag state fixes the final state.
 * setPanelState and refreshPanelPosition move the panel directly, but before the first layout they
 * only store the offset, which onLayout then applies.
 */
package com.meituan.sankuai.map.unity.lib.views.slide;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout whose last child is a panel sliding up from the bottom. Collapsed, the panel shows its
 * panel height; anchored, its top stops at the anchor point (a fraction of the slide range above
 * the collapsed position); expanded, it fills the layout. The other children fill the layout
 * behind it. A drag moves the panel and, on release, it settles at the nearest state.
 */
public class SlidingUpPanelLayout extends ViewGroup {
    /**
     * With the default of 1, the anchored position equals the expanded one until setAnchorPoint
     * changes it.
     */
    private static final float DEFAULT_ANCHOR_POINT = 1.0f;

    private final List<PanelSlideListener> listeners = new ArrayList<>();
    private final ViewDragHelper dragHelper;
    private PanelState panelState = PanelState.COLLAPSED;
    private int panelHeight;
    private float anchorPoint = DEFAULT_ANCHOR_POINT;
    /**
     * The panel's last known position from 0 to 1; onLayout places the panel from it, so every
     * move must update it.
     */
    private float slideOffset;
    private boolean touchEnabled = true;
    /**
     * True until the first onLayout; until then the panel has no laid-out top to move, so state
     * changes only record the offset.
     */
    private boolean firstLayout = true;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public PanelState getPanelState() {
        return panelState;
    }

    /**
     * Moves the panel to the state at once and tells the listeners. DRAGGING can't be set.
     */
    public void setPanelState(PanelState state) {
        if (state == null || state == PanelState.DRAGGING) {
            return;
        }
        // With no layout yet, or no child, there is nothing to move; onLayout applies the stored
        // offset when it places the panel.
        if (firstLayout || getPanel() == null) {
            PanelState previous = panelState;
            panelState = state;
            slideOffset = offsetOf(state);
            notifyStateChanged(previous, state);
            return;
        }
        // Moving first means listeners get onPanelSlide before onPanelStateChanged;
        // setStateInternal stays silent when the state is unchanged.
        moveTo(offsetOf(state));
        setStateInternal(state);
    }

    /** Puts the panel back where its resting state says (after the anchor point changed). */
    protected void refreshPanelPosition() {
        // While a finger drags, the drag helper owns the position; the release then settles
        // against the current anchorPoint anyway.
        if (panelState == PanelState.DRAGGING) {
            return;
        }
        if (firstLayout || getPanel() == null) {
            slideOffset = offsetOf(panelState);
        } else {
            moveTo(offsetOf(panelState));
        }
    }

    public int getPanelHeight() {
        return panelHeight;
    }

    public void setPanelHeight(int height) {
        if (panelHeight == height) {
            return;
        }
        panelHeight = height;
        if (!firstLayout) {
            requestLayout();
        }
    }

    public float getAnchorPoint() {
        return anchorPoint;
    }

    /** The anchor as a fraction (0 to 1) of the slide range; it applies the next time the panel anchors. */
    public void setAnchorPoint(float anchorPoint) {
        // Values at or below 0, or above 1, are ignored and the old anchor is kept.
        if (anchorPoint > 0 && anchorPoint <= 1) {
            this.anchorPoint = anchorPoint;
        }
    }

    public float getSlideOffset() {
        return slideOffset;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    protected View getPanel() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private int slideRange() {
        // The pixels the panel top travels between collapsed and expanded; it is 0 when the panel
        // height fills the padded layout.
        return Math.max(getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - panelHeight, 0);
    }

    private float offsetOf(PanelState state) {
        switch (state) {
            case EXPANDED:
                return 1f;
            case ANCHORED:
                return anchorPoint;
            default:
                return 0f;
        }
    }

    /** The panel top for a slide offset (0 collapsed, 1 expanded). */
    private int topFor(float offset) {
        // Example: measured height 1000, no padding and panel height 200 give collapsed top 800
        // and range 800, so offset 0.5 maps to top 400 and offset 1 to top 0.
        int collapsedTop = getMeasuredHeight() - getPaddingBottom() - panelHeight;
        return (int) (collapsedTop - offset * slideRange());
    }

    private float offsetFor(int top) {
        int range = slideRange();
        // A zero range would divide by zero, so the panel counts as collapsed.
        if (range == 0) {
            return 0f;
        }
        int collapsedTop = getMeasuredHeight() - getPaddingBottom() - panelHeight;
        return (float) (collapsedTop - top) / range;
    }

    private void moveTo(float offset) {
        View panel = getPanel();
        if (panel == null) {
            return;
        }
        int dy = topFor(offset) - panel.getTop();
        if (dy != 0) {
            // offsetTopAndBottom shifts the laid-out panel without a layout pass; the next
            // onLayout puts it at topFor(slideOffset), which onPanelMoved keeps current.
            panel.offsetTopAndBottom(dy);
        }
        // This runs even when dy is 0, so slideOffset is recomputed from the real top and
        // listeners still get a slide callback.
        onPanelMoved(panel.getTop(), dy);
    }

    private void onPanelMoved(int top, int dy) {
        slideOffset = offsetFor(top);
        View panel = getPanel();
        // Iterating over a copy lets a listener register more listeners from inside the callback
        // without breaking the loop.
        for (PanelSlideListener listener : new ArrayList<>(listeners)) {
            listener.onPanelSlide(panel, slideOffset, dy);
        }
    }

    private void setStateInternal(PanelState state) {
        if (panelState == state) {
            return;
        }
        PanelState previous = panelState;
        panelState = state;
        notifyStateChanged(previous, state);
    }

    private void notifyStateChanged(PanelState previous, PanelState state) {
        View panel = getPanel();
        for (PanelSlideListener listener : new ArrayList<>(listeners)) {
            listener.onPanelStateChanged(panel, previous, state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = width - getPaddingLeft() - getPaddingRight();
        int childHeight = height - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View panel = getPanel();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The panel's top comes from slideOffset, so a relayout keeps it where the last drag
            // or state change left it; the other children sit at the padded top.
            int top = child == panel ? topFor(slideOffset) : getPaddingTop();
            child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        firstLayout = false;
    }

    @Override
    public void computeScroll() {
        // continueSettling advances the release animation one step; while it is still running,
        // another frame is requested, which calls computeScroll again.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!touchEnabled || !isEnabled()) {
            dragHelper.cancel();
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!touchEnabled || !isEnabled()) {
            return super.onTouchEvent(ev);
        }
        dragHelper.processTouchEvent(ev);
        View panel = getPanel();
        // The layout consumes only touches that land on the panel, which keeps the rest of that
        // gesture coming to the drag helper.
        return panel != null && dragHelper.isViewUnder(panel, (int) ev.getX(), (int) ev.getY());
    }

    /** Whether a settle animation started on release may be stopped by a new touch. */
    protected boolean canAbortSettling() {
        return true;
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            if (child != getPanel()) {
                return false;
            }
            // When canAbortSettling is false, a settling panel refuses capture, so its release
            // animation runs to the end despite a new touch.
            if (dragHelper.getViewDragState() == ViewDragHelper.STATE_SETTLING && !canAbortSettling()) {
                return false;
            }
            return true;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Keeps the top between the expanded top topFor(1) and the collapsed top topFor(0); in
            // the example above that is 0 to 800.
            return Math.max(topFor(1f), Math.min(top, topFor(0f)));
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return child.getLeft();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return slideRange();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            onPanelMoved(top, dy);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // While the panel settles, the state stays DRAGGING; only when the helper goes idle is
            // the resting state picked from where the panel stopped.
            if (state == ViewDragHelper.STATE_DRAGGING) {
                setStateInternal(PanelState.DRAGGING);
            } else if (state == ViewDragHelper.STATE_IDLE) {
                setStateInternal(nearestState(slideOffset));
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Velocity is ignored: the panel settles at whichever rest state is nearest its offset
            // at release.
            float target = offsetOf(nearestState(slideOffset));
            if (dragHelper.settleCapturedViewAt(releasedChild.getLeft(), topFor(target))) {
                postInvalidateOnAnimation();
            }
        }
    }

    /** The rest state closest to the offset: collapsed, anchored or expanded. */
    PanelState nearestState(float offset) {
        PanelState best = PanelState.COLLAPSED;
        // Ties keep the earlier candidate, in the order collapsed, anchored, expanded: with anchor
        // 0.5, offset 0.25 is 0.25 from both collapsed and anchored and gives COLLAPSED.
        float bestDistance = Math.abs(offset);
        float toAnchor = Math.abs(offset - anchorPoint);
        if (toAnchor < bestDistance) {
            best = PanelState.ANCHORED;
            bestDistance = toAnchor;
        }
        // With anchor 0.5, offset 0.7 is 0.7 from collapsed, 0.2 from anchored and 0.3 from
        // expanded, so ANCHORED is kept.
        if (Math.abs(1f - offset) < bestDistance) {
            best = PanelState.EXPANDED;
        }
        return best;
    }
}
