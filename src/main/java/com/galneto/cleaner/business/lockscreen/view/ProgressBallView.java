/*
 * Draws a progress ball in onDraw. It paints an optional background drawable sized to the shorter
 * side, a full track circle, a sweep-gradient arc clockwise from the top for progress, and centred
 * text. Every setter stores its value and invalidates, so any change triggers a redraw. That
 * includes colour changes made through the inner RingColors.
 */
package com.galneto.cleaner.business.lockscreen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

/**
 * 锁屏上的圆形进度球：底图、底环、渐变进度弧和中间的文字
 */
public class ProgressBallView extends View {

    /** 进度弧渐变的起止色、文字色和底环色 */
    public class RingColors {
        /**
         * ARGB values; trackColor has low alpha, so the full circle stays faint behind the arc.
         */
        public int startColor = 0xFF44F0F0;
        public int endColor = 0xFF1288D7;
        public int textColor = 0xFF12F8F8;
        public int trackColor = 0x3312F8F8;

        public void setColors(int startColor, int endColor, int textColor, int trackColor) {
            this.startColor = startColor;
            this.endColor = endColor;
            this.textColor = textColor;
            this.trackColor = trackColor;
            // An inner, non-static class, so it can call the enclosing view's invalidate.
            invalidate();
        }
    }

    public final RingColors ringColors = new RingColors();
    public float progress;
    public String progressText = "";
    public Drawable ring;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public ProgressBallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** 0 到 1 */
    public void setProgress(float progress) {
        // Clamped to 0..1: 1.4 becomes 1 and draws a full circle, while -0.2 becomes 0.
        this.progress = Math.max(0, Math.min(1, progress));
        invalidate();
    }

    public void setProgressText(String text) {
        progressText = text;
        invalidate();
    }

    public void setRingRes(@DrawableRes int resId) {
        ring = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // The stroke is 1/14 of the shorter side, so a 280 px view gets a 20 px ring.
        float stroke = size / 14;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        if (ring != null) {
            ring.setBounds((int) (cx - size / 2), (int) (cy - size / 2), (int) (cx + size / 2), (int) (cy + size / 2));
            ring.draw(canvas);
        }
        // Inset by one stroke width so the thick arc stays inside the view.
        oval.set(cx - size / 2 + stroke, cy - size / 2 + stroke, cx + size / 2 - stroke, cy + size / 2 - stroke);
        ringPaint.setStrokeWidth(stroke);
        // The shader is cleared so the track uses the flat colour, since the same paint carries
        // the gradient afterwards.
        ringPaint.setShader(null);
        ringPaint.setColor(ringColors.trackColor);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setShader(new SweepGradient(cx, cy, ringColors.startColor, ringColors.endColor));
        // Starts at -90 degrees, the top, and sweeps 360 times progress: 0.25 draws a quarter
        // round to the right side.
        canvas.drawArc(oval, -90, 360 * progress, false, ringPaint);
        textPaint.setColor(ringColors.textColor);
        textPaint.setTextSize(size / 5);
        // Subtracting half of descent plus ascent shifts the baseline so the text is centred
        // vertically on cy.
        canvas.drawText(progressText, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
