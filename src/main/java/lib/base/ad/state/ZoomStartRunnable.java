/*
 * Copies the splash ad view's current frame into the background image so the splash screen still
 * shows it after the view itself is moved away.
 */
package lib.base.ad.state;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

/**
 * 开屏广告布局完成后，把广告画面留在开屏背景上，广告视图随后缩小到首页
 */
public class ZoomStartRunnable implements Runnable {
    public final ZoomState state;
    public final ImageView background;

    public ZoomStartRunnable(ZoomState state, ImageView background) {
        this.state = state;
        this.background = background;
    }

    @Override
    public void run() {
        View view = state.adView;
        // Skipped until the view has been laid out, since a bitmap cannot be created with zero
        // width or height.
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        background.setImageBitmap(bitmap);
    }
}
