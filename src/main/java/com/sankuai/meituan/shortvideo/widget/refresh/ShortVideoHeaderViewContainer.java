/*
 * Container that keeps a view animation alive across a detach and reattach, and echoes its start
 * and end to one external AnimationListener. onDetachedFromWindow stashes an unfinished animation
 * in pendingAnimation, and onAttachedToWindow restarts it. onAnimationEnd clears the stash so that
 * a finished animation is not replayed on the next attach.
 */
package com.sankuai.meituan.shortvideo.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

/**
 * 用于自定义 HeaderView 的容器 View
 */
public class ShortVideoHeaderViewContainer extends RelativeLayout {

    /**
     * Holds only an animation that a detach interrupted; non-null means it should be restarted on
     * the next attach.
     */
    private Animation pendingAnimation;

    /**
     * Optional; while it is null, start and end callbacks are not forwarded.
     */
    private Animation.AnimationListener animationListener;

    public ShortVideoHeaderViewContainer(Context context) {
        super(context);
    }

    public ShortVideoHeaderViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置动画监听器
     */
    public void setAnimationListener(Animation.AnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    /**
     * 动画开始时同时通知外部的animationListener
     */
    @Override
    public void onAnimationStart() {
        super.onAnimationStart();
        if (animationListener != null) {
            animationListener.onAnimationStart(getAnimation());
        }
    }

    /**
     * 如果存在未执行完的Animation，则继续执行该动画
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The hasEnded check keeps an animation that finished while detached from being started
        // again.
        if (pendingAnimation != null && !pendingAnimation.hasEnded()) {
            startAnimation(pendingAnimation);
        }
    }

    /**
     * 从 Window 移除时若动画尚未结束，则保留该动画，并在
     * {@link ShortVideoHeaderViewContainer#onAttachedToWindow()} 重新 Attach 到 Window 的时候重新执行动画。
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getAnimation() != null && !getAnimation().hasEnded()) {
            pendingAnimation = getAnimation();
        }
    }

    /**
     * 动画结束时同时也要通知外部的{@link ShortVideoHeaderViewContainer#animationListener}
     */
    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        if (pendingAnimation != null) {
            pendingAnimation = null;
        }
        if (animationListener != null) {
            animationListener.onAnimationEnd(getAnimation());
        }
    }
}
