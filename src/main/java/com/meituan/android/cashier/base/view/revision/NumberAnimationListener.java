package com.meituan.android.cashier.base.view.revision;

import android.animation.Animator;

/**
 * Told when a number animation of AutoChangeNumberView has ended.
 */
public interface NumberAnimationListener {
    void onAnimationEnd(Animator animation);
}
