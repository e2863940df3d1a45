/*
 * Scroll container that takes a touch gesture from its children once the finger has moved
 * vertically more than the system touch slop from where it went down; smaller moves fall through
 * to the normal ScrollView interception.
 */
package com.meituan.sankuai.map.unity.lib.views.unitymap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class RecyclerScrollView extends ScrollView {

    private int mSlop;
    /**
     * 手指按下的 y
     */
    private int mDownY;

    public RecyclerScrollView(Context context) {
        super(context);
        setSlop(context);
    }

    public RecyclerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSlop(context);
    }

    public RecyclerScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSlop(context);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Screen coordinates are used, so the distance does not depend on this view's own
                // scroll offset.
                mDownY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveY = (int) ev.getRawY();
                // Example: with a slop of 24 px, a move from y 300 to 320 is left to super, while
                // a move from 300 to 330 returns true and takes the gesture.
                if (Math.abs(moveY - mDownY) > mSlop) {
                    return true;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * The slop is scaled for the density of the given context.
     */
    private void setSlop(Context context) {
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

}
