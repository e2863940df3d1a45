// Stand-in for the touch-matrix SDK's swipe gesture: an upward swipe (a fling past the touch slop) on the
// view tells the callback and, when set to, dismisses the dialog host.
package com.sankuai.waimai.touchmatrix.dialog.gesture;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.sankuai.waimai.touchmatrix.dialog.DialogHost;

public class SwipeGesture implements GestureHandler, View.OnTouchListener {
    private final View view;
    private final DialogHost host;
    private final boolean dismissOnSwipe;
    private SwipeCallback callback;
    private float downY;

    public SwipeGesture(View view, DialogHost host, boolean dismissOnSwipe) {
        this.view = view;
        this.host = host;
        this.dismissOnSwipe = dismissOnSwipe;
        if (view != null) {
            view.setOnTouchListener(this);
        }
    }

    public void setCallback(SwipeCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                if (downY - event.getRawY() > slop) {
                    onSwipe();
                    return true;
                }
                return false;
            default:
                return true;
        }
    }

    /** The view was swiped away. */
    public void onSwipe() {
        if (callback != null) {
            callback.onSwipe();
        }
        if (dismissOnSwipe && host != null) {
            host.dismiss();
        }
    }

    @Override
    public void release() {
        if (view != null) {
            view.setOnTouchListener(null);
        }
    }
}
