/*
 * Stand-in for the gdt SDK's splash ad: the raw ad behind a gdt splash placeholder. Its zoom-out
 * bitmap is a snapshot of the placeholder view once that view has been laid out.
 */
package com.qq.e.ads.splash;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import ad.platform.PlaceholderAd;

public class SplashAD extends PlaceholderAd {

    public SplashAD(String code) {
        super(2, "splash", code);
    }

    public Bitmap getZoomOutBitmap() {
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
