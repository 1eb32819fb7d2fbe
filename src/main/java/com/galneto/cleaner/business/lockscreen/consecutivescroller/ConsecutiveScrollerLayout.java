/*
 * NestedScrollView that reports only vertical scroll changes to a single listener, skipping
 * callbacks where just the horizontal offset moved.
 */
package com.galneto.cleaner.business.lockscreen.consecutivescroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.widget.NestedScrollView;

/**
 * 列表和网页接在一起整体竖向滚动
 */
public class ConsecutiveScrollerLayout extends NestedScrollView {

    public interface OnScrollChangeListener {
        void onScrollChange(View v, int scrollY, int oldScrollY, int scrollState);
    }

    /**
     * One listener only; setting another replaces it, and null turns callbacks off.
     */
    public OnScrollChangeListener verticalScrollListener;

    public ConsecutiveScrollerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnVerticalScrollChangeListener(OnScrollChangeListener listener) {
        verticalScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (verticalScrollListener != null && t != oldt) {
            // The state argument is always 0 here; the listener gets the new and old vertical
            // offsets.
            verticalScrollListener.onScrollChange(this, t, oldt, 0);
        }
    }
}
