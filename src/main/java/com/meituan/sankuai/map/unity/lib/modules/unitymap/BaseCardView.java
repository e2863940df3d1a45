/*
 * A LinearLayout card that, when its context is a FragmentActivity, reports its top edge to that
 * activity's UnityShareViewModel each time a layout moves the edge. The value goes out as a float
 * through zoomLevel, and only while setLayoutChangeValid(true) is in force. For example, a card
 * laid out again with its top moving from 800 to 600 posts 600f. With any other context, such as a
 * wrapping ContextWrapper, no listener is registered and the card reports nothing.
 */
package com.meituan.sankuai.map.unity.lib.modules.unitymap;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class BaseCardView extends LinearLayout {
    /**
     * Starts false, so a new card posts nothing until a caller turns reporting on.
     */
    private boolean layoutChangeValid = false;

    public BaseCardView(Context context) {
        super(context);
        setupLayoutListener();
    }

    public BaseCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupLayoutListener();
    }

    public BaseCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupLayoutListener();
    }

    public void setLayoutChangeValid(boolean layoutChangeValid) {
        this.layoutChangeValid = layoutChangeValid;
    }

    private void setupLayoutListener() {
        if (getContext() instanceof FragmentActivity) {
            final UnityShareViewModel shareViewModel = ViewModelProviders.of((FragmentActivity) getContext()).get(UnityShareViewModel.class);
            addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, final int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Layouts that change only width, height or the other edges leave top equal to
                    // oldTop and post nothing.
                    if (top != oldTop) {
                        // The check runs one message later, so the flag is read when the runnable
                        // runs rather than during layout.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (layoutChangeValid) {
                                    shareViewModel.zoomLevel.postValue((float) (top));
                                }
                            }
                        });
                    }
                }
            });
        }
    }
}
