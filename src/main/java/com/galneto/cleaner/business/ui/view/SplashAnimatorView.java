/*
 * Draws a rounded progress bar whose filled width follows a linear ValueAnimator. Both public
 * methods go through animateRest, which replaces any running animator and animates from the
 * current progress to 1. This lets dismissAfter change the speed of the remaining part instead of
 * restarting it. The end callback is stored once by startAnimation and consumed when an animation
 * finishes.
 */
package com.galneto.cleaner.business.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 开屏进度条: startAnimation 在给定时长内走满并回调一次; dismissAfter 让剩下的进度在给定时间内走完
 */
public class SplashAnimatorView extends View {

    public interface OnEnd {
        /**
         * The returned value is ignored by this view.
         */
        Object invoke(View view);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;
    private ValueAnimator animator;
    private OnEnd onEnd;

    public SplashAnimatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnimation(long durationMs, OnEnd onEnd) {
        this.onEnd = onEnd;
        progress = 0f;
        animateRest(durationMs);
    }

    public void dismissAfter(long ms) {
        animateRest(ms);
    }

    private void animateRest(long ms) {
        // Listeners are removed before cancel, because cancel would otherwise call onAnimationEnd
        // and fire the end callback early.
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        // Starts from the current progress. Example: at 0.6, dismissAfter(200) fills the last 40
        // percent in 200 ms.
        animator = ValueAnimator.ofFloat(progress, 1f);
        animator.setDuration(ms);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared before the call, so the callback runs at most once per startAnimation.
                OnEnd callback = onEnd;
                onEnd = null;
                if (callback != null) {
                    callback.invoke(SplashAnimatorView.this);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of half the height gives fully rounded ends. The track is drawn first and the
        // fill over it, with its width scaled by progress: 0.25 of a 400 px wide view is 100 px.
        float radius = getHeight() / 2f;
        paint.setColor(0x66FFFFFF);
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, paint);
        paint.setColor(0xFFFFFFFF);
        canvas.drawRoundRect(0, 0, getWidth() * progress, getHeight(), radius, radius, paint);
    }
}
