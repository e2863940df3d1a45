/*
 * Implements a pull-to-refresh container: one scrolling child (the target) sits below a header
 * container, which is shifted upward so that at rest only its bottom strip shows. Downward drags
 * reach the header in one of two ways. Plain touch goes through onInterceptTouchEvent/onTouchEvent
 * and is scaled by dragRate; nested scrolling goes through the nested-scroll callbacks. Both paths
 * call onPullMove while dragging and onPullRelease on release. A release animates the header to
 * the refresh position, animates it back to rest, or dismisses it at once. The flags refreshing,
 * animatingBack, returningToStart and nestedScrollActive decide which input path may move the
 * header, and integer states go to the header view and to each RefreshListener.
 */
package com.sankuai.meituan.shortvideo.widget.refresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ListViewCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sankuai.meituan.shortvideo.R;

import java.util.ArrayList;
import java.util.List;

public class ShortVideoSwipeRefreshLayout extends ViewGroup implements NestedScrollingChild, NestedScrollingParent {

    private static final String TAG = "ShortVideoSwipeRefreshLayout";

    //SwipeRefreshLayout 的默认属性 enabled
    private static final int[] enabledAttrs = {
            android.R.attr.enabled
    };

    /**
     * Default header layout, used when the XML attribute headerViewLayout is absent.
     */
    protected static final int headerLayoutId = R.layout.shortvideo_refresh_header_layout;

    /**
     * Multiplier from finger travel to pull distance on the plain-touch path; 300px of travel at
     * 0.5 gives a 150px pull. It is static, so setDragRate changes it for every instance. The
     * nested-scroll path does not apply it.
     */
    protected static float dragRate = 0.5f;

    /**
     * 当前页面的滚动view
     */
    protected View target;

    /**
     * 判断是不是按住不放手
     */
    protected boolean isBeingDragged;

    /**
     * Y of the active pointer at ACTION_DOWN, in view coordinates. Both the slop check and the
     * pull distance are measured from it.
     */
    protected float initialMotionY;

    /**
     * Platform touch slop; a downward move must exceed it before interception starts a drag.
     */
    protected int touchSlop;

    /**
     * 下拉距离超过 maxRefreshHeight + 此值后松手则头部直接收起
     */
    protected int maxRefreshOffset;

    /**
     * 拉块高度大于此则刷新, 也是最终停留高度
     */
    protected int minRefreshHeight;

    /**
     * 下拉距离超过此值进入超出刷新高度的状态
     */
    protected int maxRefreshHeight;

    /**
     * 最小头部高度, 最终停留高度, =0 的时候则隐藏
     */
    protected int minHeaderViewHeight;

    /**
     * 最大头部高度
     */
    protected int maxHeaderViewHeight;

    /**
     * 内容布局模式, 为 0 时内容不随头部下移
     */
    protected int refreshMode = 1;

    /**
     * 刷新视图的顶部距离 在滑动布局之外的实际offset
     */
    protected int headerOffset;

    /**
     * 下拉高度
     */
    protected float pullDistance;

    /**
     * 头部容器高度
     */
    protected int headerRange;

    /**
     * 头部容器宽度
     */
    protected int screenWidth;

    /**
     * 刷新布局的layout id
     */
    protected int headerLayoutRes = headerLayoutId;

    /**
     * 未正式刷新，头部可见范围的顶部距离 其值为负， =0才是完全可见
     */
    protected int restOffset = Integer.MIN_VALUE;

    /**
     * Index of headerContainer among the children, found in onMeasure; -1 leaves the drawing order
     * unchanged.
     */
    protected int activeChildIndex = -1;

    /**
     * True between onNestedScrollAccepted and onStopNestedScroll; while set, both plain-touch
     * handlers bail out, so only one path moves the header.
     */
    protected boolean nestedScrollActive;

    /**
     * Reused output array for dispatchNestedPreScroll, which avoids an allocation on every
     * pre-scroll.
     */
    protected final int[] parentConsumed = new int[2];

    /**
     * Reused output array for dispatchNestedScroll; its Y entry tells how far this view moved in
     * the window, and that amount is added to the unconsumed delta.
     */
    protected final int[] parentOffsetInWindow = new int[2];

    /**
     * 头部容器
     */
    protected ShortVideoHeaderViewContainer headerContainer;

    /**
     * 由开发者自定义的刷新头部布局
     */
    protected View headerView;

    /**
     * Milliseconds for the slide to the refresh position; can be set from XML or through
     * setAnimToRefreshDuration.
     */
    protected int animToRefreshDuration = 200;

    protected int animToStartDuration = 200;

    /**
     * Header top at the moment an animation starts; both animations interpolate from it.
     */
    protected int animStartOffset;

    /**
     * 回弹和拉拽插值器
     */
    protected final DecelerateInterpolator interpolator;

    /**
     * Set while a refresh is running or animating in. The end listener reads it to tell a finished
     * refresh-in from a finished return.
     */
    protected boolean refreshing;

    /**
     * Created on the first addRefreshListener; while null, no listener callbacks are made. Every
     * loop over it runs from the last entry to the first.
     */
    protected List<RefreshListener> refreshListeners;

    /**
     * Optional override for canChildScrollUp; when null, the default check on the target view is
     * used.
     */
    protected ChildScrollUpCallback childScrollUpCallback;

    /**
     * Whether onRefresh is sent to listeners when the refresh-in animation ends.
     */
    protected boolean notifyOnRefresh;

    /**
     * Set when the return-to-rest animation starts and cleared when it ends, or when a new
     * ACTION_DOWN arrives so that the touch is not blocked.
     */
    protected boolean animatingBack;

    /**
     * Set while a refresh is ending and the header is heading back, so no new pull can start.
     */
    protected boolean returningToStart;

    /**
     * 刷新状态, 变化时通知 RefreshListener
     */
    protected int refreshState = 0;

    /**
     * 回弹类型: 0 普通回弹, 1 刷新完成后回弹, 2 立即消失
     */
    protected int refreshType = 0;

    /**
     * Raw Y of the previous touch event; -1 means no gesture is in progress, so no direction is
     * computed.
     */
    protected float lastRawY = -1;

    protected final NestedScrollingParentHelper parentHelper;

    protected final NestedScrollingChildHelper childHelper;

    /**
     * True when the last MOVE went down the screen; onNestedScroll needs it before it grows a
     * pull.
     */
    protected boolean isPullingDown;

    /**
     * True when the last MOVE went up the screen; onNestedPreScroll needs it before it shrinks a
     * pull.
     */
    protected boolean isScrollingUp;

    /**
     * Pointer whose Y drives the drag; set on DOWN, replaced when that pointer lifts, cleared on
     * UP or CANCEL.
     */
    protected int activePointerId = MotionEvent.INVALID_POINTER_ID;

    /**
     * Attached to headerContainer by both animate methods; the work at the end depends on whether
     * refreshing is set.
     */
    protected Animation.AnimationListener animationEndListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The refresh-in animation finished: refresh state 2 and header state 4 are entered.
            if (refreshing) {
                setRefreshState(2);
                setHeaderState(4);
                if (headerContainer != null) {
                    // The animation moved the header, so headerOffset is synced to its real top;
                    // later return animations start from this value.
                    headerOffset = headerContainer.getTop();
                }
                // notifyOnRefresh is false for some programmatic starts, so in that case the
                // refresh runs without onRefresh calls.
                if (notifyOnRefresh && refreshListeners != null) {
                    for (int i = refreshListeners.size() - 1; i >= 0; i--) {
                        refreshListeners.get(i).onRefresh();
                    }
                }
            } else {
                // A return animation finished: both gating flags are cleared, and
                // resetHeaderIfNeeded then snaps the header to restOffset and sends the idle
                // states.
                animatingBack = false;
                returningToStart = false;
                resetHeaderIfNeeded();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * ShortVideoHeaderView calls this once its own completion display ends. It is the second half
     * of updateRefreshing(false) and starts the return with refreshType 1.
     */
    protected ShortVideoHeaderView.OnRefreshCompleteListener headerRefreshCompleteListener = new ShortVideoHeaderView.OnRefreshCompleteListener() {
        @Override
        public void onRefreshComplete() {
            if (refreshing) {
                refreshing = false;
            }
            refreshType = 1;
            animateToStartPosition(headerOffset, animationEndListener);
        }
    };

    /**
     * Reads the XML attributes, works out the height thresholds and creates the header container
     * and header view. No header offset is known until the first onMeasure.
     */
    public ShortVideoSwipeRefreshLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // A ViewGroup skips drawing by default; drawing is turned back on here.
        setWillNotDraw(false);

        interpolator = new DecelerateInterpolator(2.0f);

        //get enabled 属性
        final TypedArray a = context.obtainStyledAttributes(attrs, enabledAttrs);
        // Reads the standard android:enabled attribute, defaulting to true; setEnabled(false) also
        // resets the header.
        setEnabled(a.getBoolean(0, true));
        a.recycle();
        //get custom common attr
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DPSwipeRefreshLayout);
        // refreshState already starts at 0 and no listeners exist yet, so this call sends no
        // callback; the header view is not inflated yet, so the next call has no effect either.
        setRefreshState(0);
        setHeaderState(0);
        refreshMode = array.getInt(R.styleable.DPSwipeRefreshLayout_pageRefreshMode, 1);
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        // The header is as tall as the screen unless a positive maxHeaderViewHeight replaces this
        // below.
        headerRange = metrics.heightPixels;
        headerLayoutRes = array.getResourceId(R.styleable.DPSwipeRefreshLayout_headerViewLayout, headerLayoutId);
        // minRefreshHeight comes from an absolute dimension if one is set; otherwise from a
        // fraction of the screen height, with 60dp as the fallback for that fraction lookup.
        int sh = getAttrHeight(array, R.styleable.DPSwipeRefreshLayout_minRefreshHeight, 0,
                R.styleable.DPSwipeRefreshLayout_minRefreshHeightFraction, metrics.heightPixels, metrics.heightPixels, (int) (60 * metrics.density));
        minRefreshHeight = sh;

        sh = getAttrHeight(array, R.styleable.DPSwipeRefreshLayout_maxRefreshHeight, 0,
                R.styleable.DPSwipeRefreshLayout_maxRefreshHeightFraction, metrics.heightPixels, metrics.heightPixels, 0);
        maxRefreshHeight = sh;
        maxRefreshOffset = getAttrHeight(array, R.styleable.DPSwipeRefreshLayout_maxRefreshHeightOffset, 0);
        minHeaderViewHeight = getAttrHeight(array, R.styleable.DPSwipeRefreshLayout_minHeaderViewHeight, 0);
        maxHeaderViewHeight = getAttrHeight(array, R.styleable.DPSwipeRefreshLayout_maxHeaderViewHeight, 0);
        // A value of 0 keeps the screen-height range; the setter applies the same rule.
        if (maxHeaderViewHeight > 0) {
            headerRange = maxHeaderViewHeight;
        }

        animToRefreshDuration = array.getInt(R.styleable.DPSwipeRefreshLayout_animToRefreshDuration, 200);
        animToStartDuration = array.getInt(R.styleable.DPSwipeRefreshLayout_animToStartDuration, 200);
        parentHelper = new NestedScrollingParentHelper(this);
        childHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
        // The container must exist before setHeaderView runs, since setHeaderView returns early
        // without it.
        addHeaderContainer();
        setHeaderView(headerLayoutRes);
        // Turns on getChildDrawingOrder so that the header can be drawn above the target.
        setChildrenDrawingOrderEnabled(true);
        array.recycle();
    }

    public ShortVideoSwipeRefreshLayout(final Context context) {
        this(context, null);
    }

    /**
     * Shorthand that reads only an absolute dimension, with no fraction fallback.
     */
    protected int getAttrHeight(TypedArray array, int resourceId, int defaultValue) {
        return getAttrHeight(array, resourceId, defaultValue, 0, 0, 0, 0);
    }

    /**
     * Reads a dimension first; if the result is not positive and a fraction index is given, reads
     * a fraction of totalLength/pbase instead. Any exception is logged and the value read so far
     * is returned. With no dimension and a 10% fraction of a 2000px screen, the result is 200.
     */
    protected int getAttrHeight(TypedArray array, int resourceId, int defaultValue, int resourceFactor, int totalLength, int pbase, int defaultScale) {
        int value = defaultValue;
        if (array != null) {
            try {
                if (resourceId > 0) {
                    value = (int) array.getDimension(resourceId, defaultValue);
                }
                //如果用百分比的话
                if (value <= 0 && resourceFactor > 0) {
                    value = (int) array.getFraction(resourceFactor, totalLength, pbase, defaultScale);
                }
            } catch (Exception e) {
                com.dianping.codelog.b.b(ShortVideoSwipeRefreshLayout.class, "getAttrHeight failed , " + e.getMessage() + " : "
                        + resourceId + " , " + defaultValue + " , " + resourceFactor + " , " + totalLength + " , " + pbase + " , " + defaultScale);
            }
        }
        return value;
    }


    /**
     * Moves the header (activeChildIndex) to the last drawing slot and shifts the children after
     * it down one slot. With 3 children and the header at 0, slots 0, 1, 2 draw children 1, 2, 0.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        if (activeChildIndex < 0) {
            return i;
        }
        if (i == childCount - 1) {
            return activeChildIndex;
        }
        if (i >= activeChildIndex) {
            return i + 1;
        }
        return i;
    }

    /**
     * 添加头部容器 ShortVideoHeaderViewContainer
     */
    protected void addHeaderContainer() {
        // The header is added as a child here in the constructor, so it comes before any children
        // added from XML. When the rest height is 0 it stays hidden until a pull makes it visible.
        headerContainer = new ShortVideoHeaderViewContainer(getContext());
        if (getOriginalHeaderViewHeight() == 0) {
            headerContainer.setVisibility(View.GONE);
        }
        addView(headerContainer);
    }

    /**
     * Change the refresh state and animate the header accordingly.
     *
     * @param refreshing Whether or not the view should show refresh progress.
     * @param notify     Whether listeners are notified once refreshing starts.
     */
    protected void updateRefreshing(boolean refreshing, final boolean notify) {
        // Acts only on a real change; repeated calls with the same value do nothing.
        if (this.refreshing != refreshing) {
            notifyOnRefresh = notify;
            ensureTarget();
            this.refreshing = refreshing;
            if (this.refreshing) {
                animateToRefreshPosition(headerOffset, animationEndListener);
            } else {
                // returningToStart stays set until the return animation ends.
                returningToStart = true;
                // A ShortVideoHeaderView first gets state 5, and the return waits for its
                // onRefreshComplete callback. Any other header view animates back at once with
                // refreshType 0.
                if (headerView instanceof ShortVideoHeaderView) {
                    setHeaderState(5);
                } else {
                    refreshType = 0;
                    animateToStartPosition(headerOffset, animationEndListener);
                }
            }
        }
    }


    /**
     * Indicates whether no refresh or return animation is in progress, so a pull can start.
     *
     * @return boolean
     */
    protected boolean canPull() {
        // True only when no refresh, return or return animation is running. Nested-scroll start
        // and resetHeaderIfNeeded check it.
        return !animatingBack && !refreshing && !returningToStart;
    }

    /**
     * find target
     */
    protected void ensureTarget() {
        // Takes the first child that is not the header container as the target, and keeps it once
        // found.
        if (target == null) {
            for (int i = 0; i < getChildCount(); i++) {
                final View child = getChildAt(i);
                if (!child.equals(headerContainer)) {
                    target = child;
                    return;
                }
            }
        }
    }

    /**
     * Disabling snaps the header back to rest and sends idle states; enabling does nothing extra.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!enabled) {
            resetHeaderIfNeeded();
            setRefreshState(0);
            setHeaderState(0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        resetHeaderIfNeeded();
    }

    /**
     * Lays the target out just below the visible bottom of the header (headerOffset plus the
     * header height), or at the top when refreshMode is 0. The header is centred horizontally at
     * headerOffset.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        if (getChildCount() == 0) {
            return;
        }
        if (target == null) {
            ensureTarget();
        }
        if (target == null) {
            return;
        }
        final View child = target;
        final int childLeft = getPaddingLeft();
        // At rest headerOffset = minHeaderViewHeight − headerRange, so this equals
        // minHeaderViewHeight: the content starts where the visible header strip ends.
        int childTop = (isEnabled() && headerContainer != null) ? headerOffset + headerContainer.getMeasuredHeight() : 0;
        final int childWidth = width - getPaddingLeft() - getPaddingRight();
        final int childHeight = height - getPaddingTop() - getPaddingBottom();
        childTop = refreshMode == 0 ? 0 : childTop;
        child.layout(childLeft, childTop + getPaddingTop(), childLeft + childWidth, childTop + getPaddingTop() + childHeight);

        if (isEnabled() && headerContainer != null) {
            //get custom header view
            final int sWidth = headerContainer.getMeasuredWidth();
            final int sHeight = headerContainer.getMeasuredHeight();
            headerContainer.layout((width / 2 - sWidth / 2), headerOffset, (width / 2 + sWidth / 2), headerOffset + sHeight);
        }
    }

    /**
     * Measures the target exactly to the padded size and the header to screenWidth × headerRange,
     * whatever size this view has.
     */
    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (target == null) {
            ensureTarget();
        }
        if (target == null) {
            return;
        }
        target.measure(View.MeasureSpec.makeMeasureSpec(
                getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
                View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
                getMeasuredHeight() - getPaddingTop() - getPaddingBottom(),
                View.MeasureSpec.EXACTLY));

        if (isEnabled() && headerContainer != null) {
            headerContainer.measure(MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(headerRange, MeasureSpec.EXACTLY));
            // restOffset is worked out only once, at the first measure. For a 2000px header with
            // minHeaderViewHeight 0 it is −2000, i.e. fully hidden above the view. Later setter
            // changes do not move it.
            if (restOffset == Integer.MIN_VALUE) {
                restOffset = getOriginalHeaderViewHeight() - headerContainer.getMeasuredHeight();
                headerOffset = restOffset;
                onHeaderMeasured();
            }

            // Found again on every measure, because bringToFront in setTargetOffsetTopAndBottom
            // changes the child order.
            activeChildIndex = -1;
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) == headerContainer) {
                    activeChildIndex = i;
                    break;
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        ensureTarget();

        final int action = ev.getActionMasked();
        // A new touch during a return animation clears the flag, so the fail-fast check below does
        // not block it.
        if (animatingBack && action == MotionEvent.ACTION_DOWN) {
            animatingBack = false;
        }
        // A pull is only allowed when the target is at its top and no refresh, animation or nested
        // scroll owns the header.
        if (!isEnabled() || animatingBack || canChildScrollUp()
                || refreshing || returningToStart || nestedScrollActive) {
            // Fail fast if we're not in a state where a swipe is possible
            return false;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // When the header is outside its visible range, it is snapped back to restOffset
                // before a new gesture starts.
                if (!isHeaderInRange()) {
                    setTargetOffsetTopAndBottom(restOffset - headerContainer.getTop());
                }
                activePointerId = ev.getPointerId(0);
                isBeingDragged = false;
                final int initialDownY = ev.findPointerIndex(activePointerId);
                if (initialDownY < 0) {
                    return false;
                }
                initialMotionY = ev.getY(initialDownY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
                    Log.e(TAG, "Got ACTION_MOVE event but don't have an active pointer id.");
                    return false;
                }
                final int pointerIndex = ev.findPointerIndex(activePointerId);
                if (pointerIndex < 0) {
                    return false;
                }
                final float y = ev.getY(pointerIndex);
                final float yDiff = y - initialMotionY;
                // Only downward travel beyond the slop starts a drag; upward moves never do.
                if ((yDiff > touchSlop) && !isBeingDragged) {
                    isBeingDragged = true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isBeingDragged = false;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
        }

        // Returning true steals the gesture from the target, and later events go to onTouchEvent.
        return isBeingDragged;
    }

    /**
     * Ignores the child's request for pre-21 AbsListView targets and for targets without nested
     * scrolling, so this layout can still intercept their drags.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(final boolean b) {
        if ((Build.VERSION.SDK_INT < 21 && target instanceof AbsListView)
                || (target != null && !ViewCompat.isNestedScrollingEnabled(target))) {
            // Do nothing
        } else {
            super.requestDisallowInterceptTouchEvent(b);
        }
    }

    /**
     * Accepts only vertical nested scrolls, and only while enabled and idle.
     */
    @Override
    public boolean onStartNestedScroll(View view, View view2, int axes) {
        return isEnabled() && canPull() && (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }


    /**
     * Forwards the nested scroll up to this view's own nested parent and starts a new pull at
     * distance 0; nestedScrollActive then blocks the plain-touch path.
     */
    @Override
    public void onNestedScrollAccepted(View view, View view2, int axes) {
        parentHelper.onNestedScrollAccepted(view, view2, axes);
        // Dispatch up to the nested parent
        startNestedScroll(axes & ViewCompat.SCROLL_AXIS_VERTICAL);
        pullDistance = 0;
        nestedScrollActive = true;
    }

    /**
     * While the header is pulled and the finger moves up, the upward scroll first shrinks the
     * pull. With pullDistance 80 and dy 30, 30 is consumed and the pull drops to 50. Whatever is
     * left is then offered to the nested parent.
     */
    @Override
    public void onNestedPreScroll(View view, int dx, int dy, int[] consumed) {
        if ((dy > 0) && isScrollingUp && pullDistance > 0) {
            if (dy > pullDistance) {
                consumed[1] = dy - (int) pullDistance;
                pullDistance = 0;
            } else {
                pullDistance -= dy;
                consumed[1] = dy;
            }
            onPullMove(pullDistance);
        }
        //先让父类拿到事件的处理优先权 parentConsumed 父类处理了的事件 ,
        if (dispatchNestedPreScroll(dx - consumed[0], dy - consumed[1], parentConsumed, null)) {
            // The parent's consumption is added on top of what the header took, so the child only
            // scrolls the rest.
            consumed[0] += parentConsumed[0];
            consumed[1] += parentConsumed[1];
        }
    }

    @Override
    public int getNestedScrollAxes() {
        return parentHelper.getNestedScrollAxes();
    }

    /**
     * Ends the nested gesture. A remaining positive pull is released through the same threshold
     * logic as a touch release.
     */
    @Override
    public void onStopNestedScroll(View view) {
        parentHelper.onStopNestedScroll(view);
        nestedScrollActive = false;
        if (pullDistance > 0) {
            onPullRelease(pullDistance);
            pullDistance = 0;
        }
        stopNestedScroll();
    }

    /**
     * The parent gets the leftover first; any movement of this view in the window
     * (parentOffsetInWindow[1]) is then added to the child's unconsumed delta.
     */
    @Override
    public void onNestedScroll(View view, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, parentOffsetInWindow);
        //检查子类的滑动, 如果子类没法消化滑动, 就应该自己处理滑动,并且如果处于下拉状态并且子滑动布局没法滑动即下拉刷新
        final int dy = dyUnconsumed + parentOffsetInWindow[1];
        // A negative dy is a downward overscroll at the top. It grows the pull only when the raw
        // finger direction is down and the target cannot scroll further up. No dragRate is applied
        // here.
        if (dy < 0 && isPullingDown && !canChildScrollUp()) {
            pullDistance += Math.abs(dy);
            onPullMove(pullDistance);
        }
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    /**
     * Flings are passed straight to the nested parent; the header never consumes them.
     */
    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    /**
     * Records the finger direction from raw screen Y before children see the event. The
     * nested-scroll callbacks read these flags, since they get no finger direction themselves.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The first MOVE after a DOWN compares against the DOWN position; after UP or
                // CANCEL the sentinel -1 stops any stale comparison.
                if (lastRawY != -1) {
                    isPullingDown = ev.getRawY() > lastRawY;
                    isScrollingUp = ev.getRawY() < lastRawY;
                }
                lastRawY = ev.getRawY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                lastRawY = -1;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Runs once interception has started a drag, or when no child took the touch. MOVE events move
     * the header and UP releases it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        // Same reset and fail-fast rules as onInterceptTouchEvent, so both handlers agree on when
        // a pull is possible.
        if (animatingBack && action == MotionEvent.ACTION_DOWN) {
            animatingBack = false;
        }
        if (!isEnabled() || animatingBack || canChildScrollUp() || refreshing || returningToStart ||
                nestedScrollActive) {
            // Fail fast if we're not in a state where a swipe is possible
            return false;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                isBeingDragged = false;
                break;

            case MotionEvent.ACTION_MOVE: {
                final int pointerIndex = ev.findPointerIndex(activePointerId);
                if (pointerIndex < 0) {
                    Log.e(TAG, "Got ACTION_MOVE event but have an invalid active pointer id.");
                    return false;
                }
                if (isBeingDragged) {
                    final float y = ev.getY(pointerIndex);
                    // initialMotionY is the DOWN position, so the slop distance counts toward the
                    // pull. Moving 300px at dragRate 0.5 gives 150.
                    final float overScrollTop = (y - initialMotionY) * dragRate;
                    if (overScrollTop > 0) {
                        onPullMove(overScrollTop);
                    } else {
                        // Moving back above the start point returns false; the header is left
                        // where the last positive move placed it.
                        return false;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = ev.getActionIndex();
                if (index < 0) {
                    Log.e(TAG, "Got ACTION_POINTER_DOWN event but have an invalid action index.");
                    return false;
                }
                // A new finger takes over as the active pointer, but initialMotionY is not
                // changed.
                activePointerId = ev.getPointerId(index);
                break;
            }

            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;

            case MotionEvent.ACTION_UP: {
                final int pointerIndex = ev.findPointerIndex(activePointerId);
                if (pointerIndex < 0) {
                    Log.e(TAG, "Got ACTION_UP event but don't have an active pointer id.");
                    return false;
                }
                if (isBeingDragged) {
                    final float y = ev.getY(pointerIndex);
                    // The release uses the same scaled distance as the last move and passes it to
                    // onPullRelease.
                    final float overScrollTop = (y - initialMotionY) * dragRate;
                    isBeingDragged = false;
                    onPullRelease(overScrollTop);
                }
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                // Returns false even after handling the release.
                return false;
            }
            case MotionEvent.ACTION_CANCEL:
                return false;
        }

        return true;
    }

    /**
     * 拖动事件，根据下拉距离移动头部并更新状态
     *
     * @param overScrollTop 下拉距离
     */
    protected void onPullMove(float overScrollTop) {
        // progress is the pull as a share of the header's hidden height, headerRange −
        // getOriginalHeaderViewHeight(). Pulls below 0 or above that height are ignored, so the
        // header never moves past fully shown.
        float progress = (overScrollTop / (headerRange - getOriginalHeaderViewHeight()));
        if (progress < 0 || progress > 1) {
            return;
        }
        // 根据下拉进度计算头部位置
        int currentOffset = (int) (restOffset + progress * (headerRange - getOriginalHeaderViewHeight()));
        // currentOffset works out to restOffset + overScrollTop; a 150px pull on a −2000 rest
        // gives −1850. The hidden header is shown first, so the pull can be seen.
        if (headerContainer != null && headerContainer.getVisibility() != View.VISIBLE) {
            headerContainer.setVisibility(View.VISIBLE);
        }
        // offsetTopAndBottom is relative, so the delta from the current top is passed.
        setTargetOffsetTopAndBottom(currentOffset - headerOffset);
        setRefreshState(1);
        // The pull is passed as a multiple of minRefreshHeight; 90px against 180 gives 0.5, and
        // anything above 1 means a release would refresh.
        onHeaderPull(overScrollTop / minRefreshHeight);
        // The thresholds are checked from the highest down. With min 180 and max 400, a 250px pull
        // gives header state 2 and a 450px pull gives state 3. A threshold of 0 turns its branch
        // off.
        if (maxRefreshHeight > 0 && overScrollTop > maxRefreshHeight) {
            setHeaderState(3); //改成超出刷新高度
        } else if (minRefreshHeight > 0 && overScrollTop > minRefreshHeight) {
            setHeaderState(2);
        } else {
            setHeaderState(1);
            // A pull of exactly 0 with no finger dragging puts the header back to idle state 0.
            if (overScrollTop == 0 && !isBeingDragged) {
                // Fix to get header to idle state if you flick your finger in the header at the top
                setHeaderState(0);
            }
        }
    }

    /**
     * Picks the outcome from the pull distance. With min 180, max 400 and offset 100: 520
     * dismisses at once (refreshType 2), 250 starts a refresh, and 120 returns to rest with
     * refreshType 0.
     */
    protected void onPullRelease(float overScrollTop) {
        if (maxRefreshHeight > 0 && overScrollTop > (maxRefreshHeight + maxRefreshOffset)) {
            setHeaderState(8);
            refreshing = false;
            refreshType = 2;
            animateToStartPosition(headerOffset, animationEndListener);
        } else if (minRefreshHeight > 0 && overScrollTop > minRefreshHeight) {
            updateRefreshing(true, true);
        } else {
            refreshing = false;
            refreshType = 0;
            animateToStartPosition(headerOffset, animationEndListener);
        }
    }


    /**
     * Only a ShortVideoHeaderView receives scale and state updates; these header helpers do
     * nothing for any other custom header.
     */
    protected void onHeaderPull(float scale) {
        if (headerView instanceof ShortVideoHeaderView) {
            ((ShortVideoHeaderView) headerView).setPullScale(scale);
        }
    }

    /**
     * -1 means the header is not a ShortVideoHeaderView.
     */
    protected float getHeaderViewPullScale() {
        if (headerView instanceof ShortVideoHeaderView) {
            return ((ShortVideoHeaderView) headerView).getPullScale();
        }
        return -1;
    }

    protected void setHeaderScrollBackScale(float scale) {
        if (headerView instanceof ShortVideoHeaderView) {
            ((ShortVideoHeaderView) headerView).setScrollBackScale(scale);
        }
    }

    protected float getHeaderViewScrollBackScale() {
        if (headerView instanceof ShortVideoHeaderView) {
            return ((ShortVideoHeaderView) headerView).getScrollBackScale();
        }
        return -1;
    }

    /**
     * Header states are kept apart from refreshState and go only to the header view; no change
     * check is made here.
     */
    protected void setHeaderState(int state) {
        if (headerView instanceof ShortVideoHeaderView) {
            ((ShortVideoHeaderView) headerView).setRefreshState(state);
        }
    }


    /**
     * Listeners hear only about real changes; setting the same state twice sends nothing.
     */
    protected void setRefreshState(int state) {
        if (refreshState != state) {
            refreshState = state;
            if (refreshListeners != null) {
                for (int i = refreshListeners.size() - 1; i >= 0; i--) {
                    refreshListeners.get(i).onStateChanged(headerView, refreshState);
                }
            }
        }

    }

    /**
     * Called once, at the first measure, so listeners get the rest position (offset 0).
     */
    protected void onHeaderMeasured() {
        dispatchOffsetChanged();
    }

    /**
     * Reports the pull in pixels below the rest position, plus that pull as a share of
     * minRefreshHeight. A header 90px below rest with minRefreshHeight 180 reports 0.5 and 90.
     */
    protected void dispatchOffsetChanged() {
        final int offset = headerOffset - restOffset;
        final float pullProgress = (float) offset / minRefreshHeight;
        if (refreshListeners != null) {
            for (int i = refreshListeners.size() - 1; i >= 0; i--) {
                refreshListeners.get(i).onPullProgress(headerView, pullProgress, offset);
            }
        }
    }

    /**
     * If the lifting finger was the active one, the other of the first two pointers takes over,
     * index 1 when index 0 lifted and index 0 otherwise.
     */
    protected void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = ev.getActionIndex();
        final int pointerId = ev.getPointerId(pointerIndex);

        if (pointerId == activePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            activePointerId = ev.getPointerId(newPointerIndex);
        }
    }


//  ---------------------------动画状态改变--------------------------------------------------

    protected void animateToRefreshPosition(int from, Animation.AnimationListener listener) {
        // Each animation frame works out its offset from this start value.
        animStartOffset = from;
        // The same Animation object is reused; reset lets it start again from time 0.
        toRefreshAnimation.reset();
        toRefreshAnimation.setDuration(animToRefreshDuration);
        toRefreshAnimation.setInterpolator(interpolator);
        setRefreshState(4);
        setHeaderState(7);
        if (headerContainer != null) {
            // A null listener keeps whatever listener the container already has.
            if (listener != null) {
                headerContainer.setAnimationListener(listener);
            }
            headerContainer.clearAnimation();
            headerContainer.startAnimation(toRefreshAnimation);
        }
    }

    /**
     * Sends the states and timing for the kind of return set in refreshType: 0 for a plain return,
     * 1 for a return after a finished refresh, 2 for an instant dismissal.
     */
    protected void animateToStartPosition(int from, Animation.AnimationListener listener) {
        animStartOffset = from;
        toStartAnimation.reset();

        switch (refreshType) {
            case 0:
                setRefreshState(3);
                setHeaderState(6);
                toStartAnimation.setDuration(animToStartDuration);
                toStartAnimation.setInterpolator(interpolator);
                break;
            case 1:
                setRefreshState(6);
                setHeaderState(9);
                toStartAnimation.setDuration(animToStartDuration);
                toStartAnimation.setInterpolator(interpolator);
                break;
            case 2:
                setRefreshState(5);
                setHeaderState(8);
                // With 0 duration the first frame is already at the end, so the header jumps to
                // rest.
                toStartAnimation.setDuration(0); //消失动画期间不允许手势操作，且保持不动
                break;
        }

        if (headerContainer != null) {
            if (listener != null) {
                headerContainer.setAnimationListener(listener);
            }
            // Set before the animation starts, so touch interception stays off until it ends or a
            // new DOWN clears it.
            animatingBack = true;
            headerContainer.clearAnimation();
            headerContainer.startAnimation(toStartAnimation);
        }
    }

    /**
     * Slides the header to a resting top of minRefreshHeight − |restOffset|. With restOffset −2000
     * and minRefreshHeight 180 that is −1820, leaving 180px of header visible.
     */
    protected final Animation toRefreshAnimation = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            if (headerContainer != null) {
                float endVal = minRefreshHeight - Math.abs(restOffset);
                float targetTop = animStartOffset + (endVal - animStartOffset) * interpolatedTime;
                // The transformation is not used; each frame moves the header by the gap between
                // where it should be and its current top.
                int offset = (int) (targetTop - headerContainer.getTop());
                setTargetOffsetTopAndBottom(offset);
                setHeaderState(7);
            }
        }

        @Override
        public void setAnimationListener(AnimationListener listener) {
            super.setAnimationListener(listener);
        }
    };

    /**
     * Applies the return animation through applyToStartTransform.
     */
    protected final Animation toStartAnimation = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            applyToStartTransform(interpolatedTime);
        }
    };

    /**
     * Moves the header from animStartOffset toward restOffset and passes the header a scroll-back
     * scale that goes from 1 down to 0.
     */
    protected void applyToStartTransform(float interpolatedTime) {
        if (headerContainer != null) {
            final float targetTop = animStartOffset + (restOffset - animStartOffset) * interpolatedTime;
            int offset = (int) (targetTop - headerContainer.getTop());
            float transformsScale = (1 - interpolatedTime);
            // When the header is inside its visible range it is not moved, and the scale jumps
            // straight to 0.
            if (!isHeaderInRange()) {
                setTargetOffsetTopAndBottom(offset);
            } else {
                //头部停留在可见范围内时不再移动, scale 直接恢复为 0
                transformsScale = 0;
            }
            // The header is updated only when the scale changes. The return state for the current
            // refreshType is sent again, and at scale 0 it is replaced by idle state 0.
            if (getHeaderViewScrollBackScale() != transformsScale) {
                setHeaderScrollBackScale(transformsScale);
                switch (refreshType) {
                    case 0:
                        setHeaderState(6);
                        break;
                    case 1:
                        setHeaderState(9);
                        break;
                    case 2:
                        setHeaderState(8);
                        break;
                }
                if (transformsScale == 0) {
                    setHeaderState(0);
                }
            }
        }
    }

    /**
     * Takes a relative delta, so callers pass target minus current. The new top is read back into
     * headerOffset, and listeners hear about the change.
     */
    protected void setTargetOffsetTopAndBottom(int offset) {
        if (headerContainer != null) {
            // Raising the header in the child order keeps it drawn above the target; onMeasure
            // finds its index again after this.
            headerContainer.bringToFront();
            headerContainer.offsetTopAndBottom(offset);
            headerOffset = headerContainer.getTop();
            dispatchOffsetChanged();
        }
    }

    /**
     * Sends the current offset and zeroes both header scales and both states.
     */
    protected void reset() {
        dispatchOffsetChanged();
        onHeaderPull(0);
        setHeaderScrollBackScale(0);
        setRefreshState(0);
        setHeaderState(0);
    }

    /**
     * Hides the header at rest when its rest height is 0 and no refresh or animation is running.
     * Then, if measured, idle and not inside the visible range, it snaps the header to restOffset
     * and resets the states.
     */
    public void resetHeaderIfNeeded() {
        if (headerContainer != null) {
            int visibility = ((canPull() && getOriginalHeaderViewHeight() == 0) ? View.GONE : View.VISIBLE);
            if (headerContainer.getVisibility() != visibility) {
                headerContainer.setVisibility(visibility);
            }
        }

        // Matches isHeaderInRange except for the strict upper bound, so a header exactly at the
        // original height counts as out of range here and gets snapped back.
        boolean isHeaderInRange = getOriginalHeaderViewHeight() - minHeaderViewHeight > 0 &&
                headerOffset + headerRange >= minHeaderViewHeight &&
                headerOffset + headerRange < getOriginalHeaderViewHeight();

        if (restOffset != Integer.MIN_VALUE && canPull() && !isHeaderInRange) {
            setTargetOffsetTopAndBottom(restOffset - headerOffset);
            reset();
        }
    }


    /**
     * A registered callback takes precedence; ListView targets use the compat check; any other
     * target is asked whether it can scroll toward its top (direction -1).
     */
    public boolean canChildScrollUp() {
        if (childScrollUpCallback != null) {
            return childScrollUpCallback.canScrollUp(this, target);
        }
        if (target instanceof ListView) {
            return ListViewCompat.canScrollList((ListView) target, -1);
        }
        return target.canScrollVertically(-1);
    }

    public ShortVideoHeaderViewContainer getHeaderViewContainer() {
        return headerContainer;
    }

    public View getHeaderView() {
        return headerView;
    }

    /**
     * Replaces the header contents with a newly inflated layout. Passing the container as parent
     * without attaching lets the layout's params be worked out. A resource id of 0 is ignored.
     */
    public void setHeaderView(int layoutRes) {
        if (layoutRes == 0 || headerContainer == null) {
            return;
        }
        headerLayoutRes = layoutRes;
        headerView = LayoutInflater.from(getContext()).inflate(headerLayoutRes, headerContainer, false);
        headerContainer.removeAllViews();
        headerContainer.addView(headerView);
        bindHeaderListener();
    }

    /**
     * Uses a ready-made view with the given params; a null view is ignored.
     */
    public void setCustomHeaderView(View view, RelativeLayout.LayoutParams lp) {
        if (view == null || headerContainer == null) {
            return;
        }
        headerView = view;

        headerContainer.removeAllViews();
        headerContainer.addView(headerView, lp);
        bindHeaderListener();
    }

    /**
     * Only a ShortVideoHeaderView gets the completion callback. It also gets the two release
     * thresholds as multiples of minRefreshHeight; with min 180, max 400 and offset 100 these are
     * about 2.22 and 2.78.
     */
    protected void bindHeaderListener() {
        if (headerView instanceof ShortVideoHeaderView) {
            ((ShortVideoHeaderView) headerView).setOnRefreshCompleteListener(headerRefreshCompleteListener);
            if (minRefreshHeight > 0 && maxRefreshHeight > 0 && maxRefreshOffset >= 0) {
                ((ShortVideoHeaderView) headerView).setOffsets((float) maxRefreshHeight / minRefreshHeight, (float) (maxRefreshHeight + maxRefreshOffset) / minRefreshHeight);
            }
        }
    }

    /**
     * Negative values are ignored here and in the three setters below. New thresholds are not
     * passed to an already-bound header until bindHeaderListener runs again.
     */
    public void setMinRefreshHeight(int value) {
        if (value < 0) {
            return;
        }
        minRefreshHeight = value;
    }

    public void setMaxRefreshHeight(int value) {
        if (value < 0) {
            return;
        }
        maxRefreshHeight = value;
    }

    public void setMaxRefreshOffset(int value) {
        if (value < 0) {
            return;
        }
        maxRefreshOffset = value;
    }

    /**
     * Re-checks the header at once; restOffset keeps its first-measure value.
     */
    public void setMinHeaderViewHeight(int value) {
        if (value < 0) {
            return;
        }
        minHeaderViewHeight = value;
        resetHeaderIfNeeded();
    }


    public void setMaxHeaderViewHeight(int value) {
        if (value < 0) {
            return;
        }
        maxHeaderViewHeight = value;
        // 0 leaves headerRange as it was; a positive value takes effect at the next measure of the
        // header.
        if (maxHeaderViewHeight > 0) {
            headerRange = maxHeaderViewHeight;
        }
        resetHeaderIfNeeded();
    }

    public int getMinRefreshHeight() {
        return minRefreshHeight;
    }

    public int getMaxRefreshHeight() {
        return maxRefreshHeight;
    }

    public int getMaxRefreshOffset() {
        return maxRefreshOffset;
    }

    public int getMinHeaderViewHeight() {
        return minHeaderViewHeight;
    }

    public int getMaxHeaderViewHeight() {
        return maxHeaderViewHeight;
    }

    /**
     * The header's rest height. Here it equals minHeaderViewHeight, and both restOffset and the
     * visibility rules derive from it.
     */
    protected int getOriginalHeaderViewHeight() {
        return minHeaderViewHeight;
    }

    /**
     * True when the header's visible bottom (headerOffset + headerRange) lies between
     * minHeaderViewHeight and the original height. With the getOriginalHeaderViewHeight shown here
     * the first condition is false, so this returns false.
     */
    protected boolean isHeaderInRange() {
        return getOriginalHeaderViewHeight() - minHeaderViewHeight > 0 &&
                headerOffset + headerRange >= minHeaderViewHeight &&
                headerOffset + headerRange <= getOriginalHeaderViewHeight();
    }

    /**
     * 添加下拉刷新视图变化监听
     *
     * @param listener
     */
    public void addRefreshListener(RefreshListener listener) {
        // Listeners are added without a duplicate check; one added twice is called twice.
        if (refreshListeners == null) {
            refreshListeners = new ArrayList<RefreshListener>();
        }
        refreshListeners.add(listener);
    }

    /**
     * Passing null restores the default scroll check.
     */
    public void setOnChildScrollUpCallback(@Nullable ChildScrollUpCallback callback) {
        childScrollUpCallback = callback;
    }

    /**
     * Return whether the SwipeRefreshWidget is actively showing refresh
     * progress.
     *
     * @return true if the SwipeRefreshLayout is actively showing refresh
     * progress.
     */
    public boolean isRefreshing() {
        return refreshing;
    }


    /**
     * Set the duration in milliseconds to scroll from header offset to header  refresh position
     *
     * @param duration
     */
    public void setAnimToRefreshDuration(int duration) {
        // Read only when the next refresh-in animation starts.
        this.animToRefreshDuration = duration;
    }

    /**
     * Set the duration in milliseconds to scroll from header offset to rest position (refresh header offscreen)
     *
     * @param duration
     */

    public void setAnimToStartDuration(int duration) {
        this.animToStartDuration = duration;
    }

    /**
     * Read at the next layout; 0 keeps the content at the top instead of below the header.
     */
    public void setRefreshMode(int mode) {
        this.refreshMode = mode;
    }


    /**
     * Notify the widget that refresh state has changed. Do not call this when
     * refresh is triggered by a swipe gesture.
     *
     * @param refreshing Whether or not the view should show refresh progress.
     */

    public void setRefreshing(boolean refreshing) {
        // A disabled layout ignores programmatic refresh changes.
        if (!isEnabled()) {
            return;
        }
        // Stopping, or setting the current value again, goes through updateRefreshing without a
        // notify request.
        if (!refreshing || this.refreshing == refreshing) {
            updateRefreshing(refreshing, false);
        } else {
            // A programmatic start needs the first measure to have run and the target to be at its
            // top. It sets refreshing directly, so onRefresh will be sent when the slide-in ends.
            if (restOffset != Integer.MIN_VALUE && !canChildScrollUp()) {
                this.refreshing = refreshing;
                notifyOnRefresh = true;
                if (headerContainer != null && headerContainer.getVisibility() != View.VISIBLE) {
                    headerContainer.setVisibility(View.VISIBLE);
                }
                // The animation starts from headerOffset, the header's current position.
                animateToRefreshPosition(headerOffset, animationEndListener);
            } else {
                // When those conditions are not met, refreshing stays false and nothing animates.
                notifyOnRefresh = false;
            }
        }
    }

    /**
     * Writes the static dragRate, which affects every instance.
     */
    public void setDragRate(float rate) {
        dragRate = rate;
    }

    public View getTarget() {
        return target;
    }

    /**
     * The header's pull below its rest position in pixels; it equals headerOffset − restOffset
     * while headerRange matches the measured header height.
     */
    public int getCurrentHeaderViewOffset() {
        return headerOffset + headerRange - minHeaderViewHeight;
    }

    /**
     * Receives refresh events; every callback runs on the thread that moves the header, from the
     * last added listener to the first.
     */
    public interface RefreshListener {

        /**
         * Sent when the refresh-in animation ends, if notifyOnRefresh was set.
         */
        public void onRefresh();

        /**
         * Sent with the pull as a share of minRefreshHeight and as pixels below rest.
         */
        public void onPullProgress(View headerView, float pull, int offset);

        /**
         * Sent only when the refresh state actually changes.
         */
        public void onStateChanged(View headerView, int state);
    }

    /**
     * Decides whether the content can still scroll up, which blocks a pull; child is null when no
     * target has been found yet.
     */
    public interface ChildScrollUpCallback {
        boolean canScrollUp(ShortVideoSwipeRefreshLayout parent, @Nullable View child);
    }
}
