/*
 * Shows and hides a dismissible nearby hint bubble made of a pulsing circle, a title container and
 * a downward triangle. show applies theme backgrounds, makes everything visible and fades and
 * scales the parts in over 300 ms, then pulses the circle indefinitely. hide cancels that
 * sequence, fades and shrinks the circle and title, hides the triangle at once, and sets the view
 * GONE when the exit animation ends, reporting the hide with the keys from the last show. Tapping
 * the close icon notifies the listener before hiding.
 */
package com.meituan.sankuai.map.unity.lib.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.statistics.MapEventTracker;
import com.meituan.sankuai.map.unity.lib.theme.ThemeManager;

public class NearbyAnimView extends ConstraintLayout implements View.OnClickListener {

    private TextView animText;
    private TriangleView triangleDown;
    private View animCircle;
    private View titleContainer;
    /**
     * Holds only the show sequence; the exit animation from hide is not stored, so cancelAnimation
     * cannot stop it.
     */
    private AnimatorSet nearbyAnimatorSet;
    private OnCloseClickListener closeClickListener;
    /**
     * Both analytics keys stay empty until show stores them, so a hide before any show reports
     * empty values.
     */
    private String mapSource = "";
    private String pageInfoKey = "";

    public NearbyAnimView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.nearby_anim, this);
        animCircle = findViewById(R.id.anim_circle);
        titleContainer = findViewById(R.id.title_container);
        triangleDown = (TriangleView) findViewById(R.id.triangle_down);
        animText = (TextView) findViewById(R.id.anim_txt);
        findViewById(R.id.close_icon).setOnClickListener(this);
    }

    /**
     * Theme 0 uses the nearby_anim_circle drawable; any other theme uses the _blue variant. The
     * title background comes from ThemeManager for the same theme value.
     */
    public void show(String text, String mapSource, String pageInfoKey, int theme) {
        titleContainer.setBackgroundResource(ThemeManager.getInstance().getTheme(theme).getTitleBackground());
        if (theme == 0) {
            animCircle.setBackgroundResource(R.drawable.nearby_anim_circle);
        } else {
            animCircle.setBackgroundResource(R.drawable.nearby_anim_circle_blue);
        }
        triangleDown.setTheme(theme);
        this.pageInfoKey = pageInfoKey;
        this.mapSource = mapSource;
        setVisibility(View.VISIBLE);
        triangleDown.setVisibility(View.VISIBLE);
        titleContainer.setVisibility(View.VISIBLE);
        animText.setText(text);

        AnimatorSet enterAnimatorSet = new AnimatorSet();
        // This fades the circle in from transparent to opaque.
        ObjectAnimator circleScaleAnimX = ObjectAnimator.ofFloat(animCircle, "alpha", 0, 1);
        ObjectAnimator titleAlpha = ObjectAnimator.ofFloat(titleContainer, "alpha", 0, 1);
        ObjectAnimator titleContainerScaleXAnim = ObjectAnimator.ofFloat(titleContainer, "scaleX", 0.1f, 1);
        ObjectAnimator titleContainerScaleYAnim = ObjectAnimator.ofFloat(titleContainer, "scaleY", 0.1f, 1);
        ObjectAnimator triangleAlpha = ObjectAnimator.ofFloat(triangleDown, "alpha", 0, 1);

        enterAnimatorSet.playTogether(circleScaleAnimX, titleAlpha, titleContainerScaleXAnim, titleContainerScaleYAnim, triangleAlpha);
        enterAnimatorSet.setDuration(300);

        AnimatorSet circleScaleSet = new AnimatorSet();
        ObjectAnimator circleScaleAnim = ObjectAnimator.ofFloat(animCircle, "scaleX", 0.75f, 1);
        ObjectAnimator circleScaleAnimY = ObjectAnimator.ofFloat(animCircle, "scaleY", 0.75f, 1);
        // With INFINITE repeats in REVERSE mode the circle grows from 75% to full size in 480 ms
        // and shrinks back, over and over, so the sequence never ends on its own and only
        // cancelAnimation stops it.
        circleScaleAnim.setRepeatCount(ValueAnimator.INFINITE);
        circleScaleAnimY.setRepeatCount(ValueAnimator.INFINITE);
        circleScaleAnim.setRepeatMode(ValueAnimator.REVERSE);
        circleScaleAnimY.setRepeatMode(ValueAnimator.REVERSE);
        circleScaleSet.playTogether(circleScaleAnim, circleScaleAnimY);
        circleScaleSet.setDuration(480);

        // Cancels a sequence still running from an earlier show so two pulses do not drive the
        // same circle.
        cancelAnimation();
        nearbyAnimatorSet = new AnimatorSet();
        // The pulse starts only after the 300 ms entrance has finished.
        nearbyAnimatorSet.play(circleScaleSet).after(enterAnimatorSet);
        nearbyAnimatorSet.start();
    }

    /**
     * Every call reports the hide event, even if the bubble is already gone. The circle keeps
     * whatever scale the cancelled pulse left, since the exit animation changes only its alpha.
     */
    public void hide() {
        cancelAnimation();

        AnimatorSet exitAnimatorSet = new AnimatorSet();
        ObjectAnimator circleScaleAnimX = ObjectAnimator.ofFloat(animCircle, "alpha", 1.0f, 0.0f);
        ObjectAnimator titleAlpha = ObjectAnimator.ofFloat(titleContainer, "alpha", 1.0f, 0.0f);
        ObjectAnimator titleContainerScaleXAnim = ObjectAnimator.ofFloat(titleContainer, "scaleX", 1.0f, 0.1f);
        ObjectAnimator titleContainerScaleYAnim = ObjectAnimator.ofFloat(titleContainer, "scaleY", 1.0f, 0.1f);

        exitAnimatorSet.playTogether(circleScaleAnimX, titleAlpha, titleContainerScaleXAnim, titleContainerScaleYAnim);
        exitAnimatorSet.setDuration(300);
        exitAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // The triangle is not faded; it disappears before the other parts start their exit.
        triangleDown.setVisibility(INVISIBLE);
        exitAnimatorSet.start();
        MapEventTracker.reportNearbyHide(pageInfoKey, mapSource);
    }

    /**
     * Cancelling is skipped when the sequence is not running, for example before the first show or
     * after an earlier cancel.
     */
    public void cancelAnimation() {
        if (nearbyAnimatorSet != null && nearbyAnimatorSet.isRunning()) {
            nearbyAnimatorSet.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // The listener is told before the exit animation starts, while the bubble is still fully
        // visible.
        if (v.getId() == R.id.close_icon) {
            if (closeClickListener != null) {
                closeClickListener.onCloseClick();
            }
            hide();
        }
    }

    public void setOnCloseClickListener(OnCloseClickListener listener) {
        closeClickListener = listener;
    }

    public interface OnCloseClickListener {
        void onCloseClick();
    }
}
