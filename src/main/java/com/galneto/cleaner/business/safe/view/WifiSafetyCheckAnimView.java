/*
 * Shows an icon with a line bitmap sweeping down over it and back up. The size comes from the two
 * bitmaps, and the measure specs are ignored. A ValueAnimator from 0 to 1 to 0, 2000 ms per cycle
 * and repeating forever, starts on attach and is cancelled on detach. Each update stores progress
 * and invalidates, and onDraw turns progress into the line's vertical offset.
 */
package com.galneto.cleaner.business.safe.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.clean.app.R;

public class WifiSafetyCheckAnimView extends View {

    public int viewWidth = 0;
    public int viewHeight = 0;
    public int iconWidth = 0;
    public int iconHeight = 0;
    public int lineWidth = 0;
    public int lineHeight = 0;
    public int lineOffsetX = 0;

    public Rect iconSrcRect = new Rect();
    public Rect dstRect = new Rect();

    public float progress = 0;

    public Bitmap iconBitmap;
    public Bitmap lineBitmap;
    public Paint paint;

    public ValueAnimator animator;

    public WifiSafetyCheckAnimView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wifi_safety_check_icon1);
        lineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wifi_safety_check_line);
        iconHeight = iconBitmap.getHeight();
        iconWidth = iconBitmap.getWidth();
        lineHeight = lineBitmap.getHeight();
        lineWidth = lineBitmap.getWidth();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Going 0→1→0 means one cycle sweeps down and then up; the start and end values match, so
        // RESTART loops without a jump.
        animator = ValueAnimator.ofFloat(0, 1, 0);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(2000);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts on every attach, so a view that is re-attached begins a new cycle.
        animator.start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animator.cancel();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For an icon of 100×100 and a line of 120×10, the view is 120×120 and lineOffsetX is 10.
        viewHeight = iconHeight + lineHeight * 2;
        viewWidth = Math.max(iconWidth, lineWidth);
        // Used as the icon's horizontal inset, so the narrower icon is centred.
        lineOffsetX = (viewWidth - iconWidth) / 2;
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public void onDraw(Canvas canvas) {
        //draw icon
        iconSrcRect.set(0, 0, iconWidth, iconHeight);
        // The icon's destination spans the full view height, so the icon is scaled vertically to
        // viewHeight.
        dstRect.set(lineOffsetX, 0, viewWidth - lineOffsetX, viewHeight);
        canvas.drawBitmap(iconBitmap, iconSrcRect, dstRect, paint);

        //draw line
        int topYPos = (int) ((viewHeight - lineHeight) * progress);
        iconSrcRect.set(0, 0, lineWidth, lineHeight);
        // The line spans the full view width, so it covers the icon's inset area as well.
        dstRect.set(0, topYPos, viewWidth, topYPos + lineHeight);
        canvas.drawBitmap(lineBitmap, iconSrcRect, dstRect, paint);
    }

}
