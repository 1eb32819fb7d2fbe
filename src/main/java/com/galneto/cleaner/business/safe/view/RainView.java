/*
 * Draws falling drop bitmaps. The constructor reads a drop count (default 30) and builds that many
 * RainDrop objects from the styled attributes and one decoded bitmap. onMeasure gives each drop
 * the view bounds and calls reset. onDraw draws and moves the drops only while running is true,
 * which starts false, and then schedules the next frame itself.
 */
package com.galneto.cleaner.business.safe.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.clean.app.R;

import cleaner.safe.core.feature.scan.drop.RainDrop;

import java.util.ArrayList;

public class RainView extends View {

    public TypedArray attributes;
    public ArrayList<RainDrop> drops;
    public int dropCount;

    public boolean running = false;
    public int frameDelay = 10;

    public RainView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Each RainDrop receives this TypedArray before it is recycled at the end of the
        // constructor, so it can only read it during construction.
        attributes = context.obtainStyledAttributes(attrs, com.galneto.cleaner.R.styleable.RainView);
        dropCount = attributes.getInteger(com.galneto.cleaner.R.styleable.RainView_rainDropCount, 30);
        Bitmap original = BitmapFactory.decodeResource(getResources(), R.drawable.icon_wifi_rain_drop);

        if (drops == null) {
            drops = new ArrayList<>();
            for (int i = 0; i < dropCount; i++) {
                RainDrop raindrop = new RainDrop(attributes, original);
                drops.add(raindrop);
            }
        }
        attributes.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Every measure pass sets the bounds and calls reset on all drops, not only on the first
        // layout.
        for (RainDrop raindrop : drops) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            raindrop.maxX = width;
            raindrop.maxY = height;
            raindrop.reset();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (running) {
            for (RainDrop raindrop : drops) {
                canvas.drawBitmap(raindrop.bitmap, raindrop.x, raindrop.y, raindrop.paint);
                // Movement is per frame, so the fall rate depends on how often frames are drawn.
                raindrop.y = raindrop.y + raindrop.speed * raindrop.speedFactor;

                // A drop moving past either bound is reset instead of being drawn outside the
                // view.
                if (raindrop.x > raindrop.maxX || raindrop.y > raindrop.maxY) {
                    raindrop.reset();
                }
            }

            // Re-posts a redraw after 10 ms, so the loop continues only while running is still
            // true when a frame is drawn.
            postInvalidateDelayed(frameDelay);
        }
    }
}
