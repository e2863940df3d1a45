/*
 * A draggable floating badge with a text label, placed on top of a given view group. A touch held
 * for 300 ms switches to drag mode, where moves keep the view under the finger; a touch released
 * before the delay runs the click listener instead. dispatchTouchEvent consumes every touch, so
 * children never get them. attachTo places the view once, at the position given to setPosition.
 */
package com.sankuai.meituan.mtmall.platform.dev;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sankuai.meituan.mtmall.main.R;

@SuppressLint("AppCompatCustomView")
public class FloatView extends LinearLayout {
    private float positionX;
    private float positionY;
    private float downX;
    private float downY;
    private float rawX;
    private float rawY;
    private View.OnClickListener clickListener;
    private MarginLayoutParams layoutParams;
    /**
     * longPressed is set by longPressTask when the delay passes with the finger still down and is
     * cleared on ACTION_UP. touchReleased tells that task whether the finger lifted first.
     */
    private boolean longPressed;
    private boolean touchReleased;
    private volatile boolean attached;
    private TextView envSwitchText;

    public FloatView(Context context) {
        super(context);
        layoutParams = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        View view = LayoutInflater.from(context).inflate(R.layout.mtm_dev_float, null);
        envSwitchText = view.findViewById(R.id.tv_env_switch);
        addView(view);
    }

    public FloatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setPosition(float x, float y) {
        this.positionX = x;
        this.positionY = y;
    }

    public void setText(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        envSwitchText.setText(value);
    }

    private Runnable longPressTask = new Runnable() {
        @Override
        public void run() {
            if (touchReleased) {
                if (clickListener != null) {
                    clickListener.onClick(FloatView.this);
                }
            } else {
                longPressed = true;
            }
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        rawX = ev.getRawX();
        rawY = ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                com.sankuai.waimai.foundation.utils.log.a.b("EVENT", "DOWN");
                touchReleased = false;
                downX = ev.getX();
                downY = ev.getY();
                // Each DOWN posts a new delayed task, and the task decides between click and drag
                // only from the flags as they stand when it runs.
                postDelayed(longPressTask, 300);
                break;
            case MotionEvent.ACTION_MOVE:
                if (longPressed) {
                    com.sankuai.waimai.foundation.utils.log.a.b("EVENT", "MOVE");
                    updatePosition();
                }
                break;
            case MotionEvent.ACTION_UP:
                com.sankuai.waimai.foundation.utils.log.a.b("EVENT", "UP");
                touchReleased = true;
                if (longPressed) {
                    longPressed = false;
                }
                break;
        }
        // Returning true for every event, including unhandled actions, keeps the whole gesture
        // with this view.
        return true;
    }

    private void updatePosition() {
        // Subtracting the touch-down offset keeps the grabbed point under the finger: grabbing 40
        // px from the left edge and moving to raw x 500 sets x to 460.
        setX(rawX - downX);
        setY(rawY - downY);
        invalidate();
    }

    /**
     * Does nothing if the view is already a child of group. Otherwise it first detaches from any
     * old parent, because a view that has a parent cannot be added elsewhere, then raises its
     * elevation so it draws above its siblings.
     */
    private void placeInGroup(ViewGroup group) {
        if (group.indexOfChild(this) != -1) {
            return;
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        setElevation(30);
        group.addView(this, layoutParams);
    }

    /**
     * attached makes this a one-shot call: later calls return early, even with a different group.
     * The position is applied before the view is added, so it appears at positionX and positionY.
     */
    public synchronized void attachTo(ViewGroup group) {
        if (attached) {
            return;
        }
        attached = true;
        setX(positionX);
        setY(positionY);
        placeInGroup(group);
    }

    /**
     * Stores the listener instead of handing it to View, so clicks come only from longPressTask
     * finding the touch released, not from the framework.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }
}
