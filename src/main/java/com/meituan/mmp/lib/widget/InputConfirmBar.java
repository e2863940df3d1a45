/*
 * Confirm bar shown above the keyboard for input fields. It starts hidden, holds one confirm
 * button, and on a click notifies the registered listener, hides the keyboard and hides itself
 * again. The listener is dropped when the view leaves its window.
 */
package com.meituan.mmp.lib.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.meituan.mmp.lib.utils.KeyboardUtils;

public class InputConfirmBar extends LinearLayout implements View.OnClickListener {
    private InputConfirmListener listener;

    public void setOnInputConfirm(InputConfirmListener listener) {
        this.listener = listener;
    }

    public interface InputConfirmListener {
        void onConfirm();
    }

    /**
     * This constructor adds no button, so a bar created this way never reaches onConfirm.
     */
    public InputConfirmBar(Context context) {
        super(context);
    }

    public InputConfirmBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Button btn = new Button(context);
        btn.setText("确定");
        btn.setBackground(null);
        addView(btn, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        btn.setOnClickListener(this);
        // The bar itself is not clickable, so only the button triggers confirmation; it also stays
        // GONE until a caller shows it.
        setClickable(false);
        setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the listener on detach stops the bar from holding its owner after removal; a
        // listener must be set again if the bar is reattached.
        listener = null;
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        if (v instanceof Button) {
            if (listener != null) {
                listener.onConfirm();
            }
            // Assumes the view's context is an Activity; a wrapped context would fail this cast.
            KeyboardUtils.hideKeyboard((Activity) getContext());
            setVisibility(GONE);
        }
    }

}
