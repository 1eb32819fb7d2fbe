/*
 * Draws a horizontally centred row of page dots in which the selected index is a wider white pill
 * and the others are translucent round dots. setPointCount and setCurrentSelectIndex store their
 * values and invalidate. The left edge startX is computed from the measured width in both
 * onMeasure and setPointCount. Nothing is drawn for zero or one points.
 */
package com.galneto.cleaner.business.safe.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import lib.base.framework.utils.AppUtils;

public class HomeScanIndicator extends View {

    /**
     * A single paint is shared; onDraw switches its colour and style for each dot.
     */
    public final Paint paint;
    public int viewHeight;
    public int viewWidth;
    public int activeWidth;
    public int dotSize;
    public int startX;
    public volatile int pointCount = 0;
    public int currentSelectIndex = 0;//选择的是哪一节
    public float dotGap;
    public int totalWidth;
    public RectF activeRect;

    public HomeScanIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        activeRect = new RectF();
        init(context);
    }

    public final void init(Context context) {
        // Translucent white for unselected dots; the selected pill uses Color.WHITE.
        paint.setColor(0x7AFFFFFF);
        activeWidth = AppUtils.dp2px(context, 10.0F);
        dotSize = AppUtils.dp2px(context, 4.0F);
        // With stroke width equal to dotSize and a round cap, drawPoint yields a circle of
        // diameter dotSize.
        paint.setStrokeWidth(dotSize);
        paint.setStrokeCap(Paint.Cap.ROUND);
        dotGap = AppUtils.dp2px(context, 7.0F);
    }

    public int getCurrentSelectIndex() {
        return currentSelectIndex;
    }

    public int getPointCount() {
        return this.pointCount;
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // (n-1) dots, (n-1) gaps and one pill. For n = 3 that is 2·4 + 2·7 + 10 = 32dp.
        totalWidth = (int) ((pointCount - 1) * dotSize + (pointCount - 1) * dotGap + activeWidth);
        // Centres the group. For example, a width of 100 px and a totalWidth of 32 px give startX
        // = 34.
        startX = viewWidth / 2 - totalWidth / 2;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Returning here also avoids using the negative totalWidth that a count of 0 would give.
        if (pointCount == 0 || pointCount == 1) return;
        for (int i = 0; i < pointCount; i++) {
            float startXPosition;
            // Dots up to and including the selected one sit at startX + i·(dot + gap), and later
            // dots shift by activeWidth − dotSize for the wider pill. With startX 0, dot 4, gap 7,
            // pill 10 and selected 1: dot 0 at 0, pill 11–21, dot 2 at 8 + 20 = 28, one gap after
            // the pill.
            if (i <= currentSelectIndex) {
                float realStartX = startX + dotSize * i;
                float deltaX = i * dotGap;
                startXPosition = realStartX + deltaX;
            } else {
                float realStartX = startX + dotSize * i;
                float deltaX = i * dotGap + activeWidth - dotSize;
                startXPosition = realStartX + deltaX;
            }
            paint.setColor(i == currentSelectIndex ? Color.WHITE : 0x7AFFFFFF);
            if (i == currentSelectIndex) {
                paint.setStyle(Paint.Style.FILL);
                float endXPosition = startXPosition + activeWidth;
                float rectHeight = dotSize;
                // The pill is centred vertically; a corner radius of half dotSize gives it round
                // ends.
                float topYPosition = viewHeight / 2f - rectHeight / 2;
                activeRect.set(startXPosition, topYPosition, endXPosition, topYPosition + rectHeight);
                canvas.drawRoundRect(activeRect, dotSize / 2f, dotSize / 2f, paint);
            } else {
                paint.setStrokeWidth(dotSize);
                paint.setStrokeCap(Paint.Cap.ROUND);
                // Points are drawn at their centre, so half a dot is added to the left edge.
                canvas.drawPoint(startXPosition + dotSize / 2f, viewHeight / 2f, paint);
            }
        }
    }

    public void setPointCount(int pointCount) {
        this.pointCount = pointCount;
        // Uses the last measured viewWidth, which is 0 before the first measure; onMeasure then
        // recomputes it. Only invalidate is called, so no new layout is requested.
        totalWidth = (int) ((pointCount - 1) * dotSize + (pointCount - 1) * dotGap + activeWidth);
        startX = viewWidth / 2 - totalWidth / 2;
        invalidate();
    }

    /**
     * There is no range check: an index of pointCount or more draws no pill, and every dot keeps
     * the spacing used before the selection.
     */
    public void setCurrentSelectIndex(int currentSelectIndex) {
        this.currentSelectIndex = currentSelectIndex;
        invalidate();
    }
}
