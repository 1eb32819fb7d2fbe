/*
 * A splash root layout that, while shouldStealEvent is true, intercepts and consumes every touch,
 * so child views such as ads receive nothing.
 */
package com.talrobex.function.splash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 开屏根布局: shouldStealEvent 为 true 时拦下所有触摸, 子 View (如广告) 收不到
 */
public class SplashView extends FrameLayout {
    /**
     * True at first, so touches are blocked until a caller clears it.
     */
    public boolean shouldStealEvent = true;

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShouldStealEvent(boolean steal) {
        shouldStealEvent = steal;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true here sends the rest of the gesture to this view's onTouchEvent instead of
        // to its children.
        return shouldStealEvent || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return shouldStealEvent || super.onTouchEvent(event);
    }
}
