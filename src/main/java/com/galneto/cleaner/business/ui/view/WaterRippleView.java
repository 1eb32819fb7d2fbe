/*
 * Three full-size circles are added as children at construction, all invisible. Nothing moves
 * until startRipple is called for a ripple. That method runs an endless 2400 ms scale-up and
 * fade-out and records the animator, so onDetachedFromWindow can cancel it.
 */
package com.galneto.cleaner.business.ui.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 三圈水波：每圈由小变大并淡出，循环播放；由页面错开启动
 */
public class WaterRippleView extends FrameLayout {

    public boolean started = false;
    public final List<View> ripples = new ArrayList<>();
    public final List<ValueAnimator> animators = new ArrayList<>();

    public WaterRippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < 3; i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(0x6633B5E5);
            View ripple = new View(context);
            ripple.setBackground(circle);
            // Alpha 0 keeps each ring hidden until its animator starts, and rings are started at
            // staggered times.
            ripple.setAlpha(0F);
            addView(ripple, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            ripples.add(ripple);
        }
    }

    public void startRipple(View ripple) {
        // Scale and alpha run on the same timing, so a ring is fully faded just as it reaches full
        // size.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(ripple,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0.2F, 1F),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.2F, 1F),
                PropertyValuesHolder.ofFloat(View.ALPHA, 1F, 0F));
        animator.setDuration(2400);
        // Each repeat restarts from the start values, so the ring snaps back to small and opaque.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
        animators.add(animator);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels only the animators started through startRipple. Rings that were never started
        // have none.
        for (ValueAnimator animator : animators) {
            animator.cancel();
        }
    }
}
