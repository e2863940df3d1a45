/*
 * Wraps an AppCompat dialog so that showing it is gated by PriorityManager.canShow, using the
 * dialog's tag, payload and show condition, and dismissing it is reported back to PriorityManager.
 * Title changes, creation and key events are forwarded to a DialogDelegate first. Optional
 * listeners are told the show result, outside presses and back presses.
 */
package com.sankuai.waimai.platform.widget.prioritydialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.sankuai.waimai.foundation.utils.log.LogUtils;

public class PriorityAlertDialog extends AppCompatDialog implements DialogInterface {
    /**
     * Must be assigned before setTitle, onCreate or any key event reaches this dialog, since those
     * calls use it without a null check.
     */
    DialogDelegate delegate;
    private String tag;
    private DialogShowCondition showCondition;
    private Object payload;
    private ShowResultListener showResultListener;
    private OutsideTouchListener outsideTouchListener;
    private BackPressListener backPressListener;

    protected PriorityAlertDialog(Context context) {
        super(context);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        this.delegate.onSetTitle(title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.delegate.onCreate();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A true result from the delegate consumes the key, so the dialog's default handling is
        // skipped.
        if (this.delegate.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (this.delegate.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void show() {
        // The show result is reported to the listener even when the dialog stays hidden.
        boolean canShow = PriorityManager.canShow(this.tag, this, this.payload, this.showCondition);
        if (canShow) {
            super.show();
        }
        if (this.showResultListener != null) {
            this.showResultListener.onShowResult(canShow);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after the window is dismissed, passing the same tag that show used.
        PriorityManager.onDismiss(this.tag, this);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Action 0 is a down event; with slop 16 and width 600, x 610 is inside and x 620 is
        // outside.
        if (event.getAction() == 0) {
            int touchX = (int) event.getX();
            int touchY = (int) event.getY();
            View decorView = getWindow().getDecorView();
            int slop = ViewConfiguration.get(decorView.getContext()).getScaledWindowTouchSlop();
            // A press beyond the decor view bounds (plus touch slop) counts as an outside touch
            boolean outside = touchX < (-slop) || touchY < (-slop) || touchX > decorView.getWidth() + slop || touchY > decorView.getHeight() + slop;
            if (outside && this.outsideTouchListener != null) {
                this.outsideTouchListener.onOutsideTouch();
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // The listener runs after the default handling, which may already have cancelled the
        // dialog.
        super.onBackPressed();
        if (this.backPressListener != null) {
            this.backPressListener.onBackPressed();
        }
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent event) {
        try {
            return super.dispatchTouchEvent(event);
        } catch (Exception e) {
            LogUtils.logException(e);
            return false;
        }
    }
}
