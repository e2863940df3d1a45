/*
 * Text view that counts from one number to another over a set time, showing each value through a
 * format string. animateNumber stores the format and runs an ObjectAnimator on the "number"
 * property. The animator calls setNumber by name on each frame, and setNumber rewrites the text.
 * Starting a new animation ends any running one without that one's end callback firing. The
 * caller's listener is told only when the new animation ends.
 */
package com.meituan.android.cashier.base.view.revision;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.meituan.android.paybase.utils.MTPaySuppressFBWarnings;

public class AutoChangeNumberView extends AppCompatTextView {

    /**
     * Current animated value. It is reached by the animator through getNumber and setNumber.
     */
    private float number;
    private String format;
    private ObjectAnimator animator;

    public AutoChangeNumberView(Context context) {
        super(context);
    }

    public AutoChangeNumberView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @MTPaySuppressFBWarnings
    public void animateNumber(float from, float to, String format, int duration, int startDelay, final NumberAnimationListener listener) {
        this.format = format;
        // Listeners are removed before end() so the old caller's end callback does not fire. end()
        // jumps to the old target, which is already drawn with the new format set just above.
        if (animator != null && animator.isRunning()) {
            animator.removeAllListeners();
            animator.end();
        }
        // The animator finds setNumber from the name "number", so renaming that setter would stop
        // the text from updating.
        animator = ObjectAnimator.ofFloat(this, "number", from, to);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        // A zero or negative delay leaves the animator's default start delay.
        if (startDelay > 0) {
            animator.setStartDelay(startDelay);
        }
        animator.start();

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {

            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationCancel(final Animator animation) {

            }

            @Override
            public void onAnimationRepeat(final Animator animation) {

            }
        });
    }

    public float getNumber() {
        return number;
    }

    public void setNumber(final float number) {
        this.number = number;
        // Without a format, the value is stored but the text is left as it is.
        if (!TextUtils.isEmpty(format)) {
            // Example: the format "%.2f" with 3.14159 shows "3.14".
            this.setText(String.format(format, number));
        }
    }
}
