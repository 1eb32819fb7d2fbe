/*
 * Moves the splash ad's view out of the splash screen into a small corner window on the home
 * screen. ZoomState carries the ad and its view between the two screens. startZoom reparents the
 * view and animates the window, and cancel removes the pending timer, releases the ad and clears
 * the shared state.
 */
package lib.base.ad;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import lib.base.ad.state.ZoomState;
import lib.base.ad.zoom.TTSplashHelper;

/**
 * 开屏广告缩小到首页右下角的小窗：开屏页记录状态，首页开始缩小
 */
public class ZoomTransition {

    public static class Holder {
        public static final ZoomTransition INSTANCE = new ZoomTransition();
    }

    public final ZoomState state = new ZoomState();
    public ViewGroup zoomView;
    public Runnable finishTask;

    public static ZoomTransition getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 把开屏广告视图放进 decor 右下角的小窗，点关闭或 5 秒后回调 onFinish；没有开屏视图时返回 null
     */
    public ViewGroup startZoom(Activity activity, ViewGroup decor, ViewGroup content, Runnable onFinish) {
        View adView = state.adView;
        if (adView == null) {
            return null;
        }
        // A view may have only one parent, so it is detached from the splash layout before going
        // into the new box.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        float density = activity.getResources().getDisplayMetrics().density;
        TTSplashHelper helper = TTSplashHelper.getInstance();
        // Uses TTSplashHelper's sizes once its prepare has run; otherwise a third of the screen
        // width at 16:9, so a 1080 px screen gives 360 by 640.
        int width = helper.zoomWidth > 0 ? helper.zoomWidth : activity.getResources().getDisplayMetrics().widthPixels / 3;
        int height = helper.zoomHeight > 0 ? helper.zoomHeight : width * 16 / 9;
        FrameLayout box = new FrameLayout(activity);
        box.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(activity);
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setPadding((int) (8 * density), 0, (int) (8 * density), 0);
        close.setOnClickListener(v -> onFinish.run());
        box.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height, Gravity.BOTTOM | Gravity.END);
        lp.rightMargin = lp.bottomMargin = (int) (16 * density);
        decor.addView(box, lp);
        // Pivoting on the bottom-right corner and scaling from 3x down to 1x makes the window
        // shrink into its corner over 300 ms.
        box.setPivotX(width);
        box.setPivotY(height);
        box.setScaleX(3f);
        box.setScaleY(3f);
        box.animate().scaleX(1f).scaleY(1f).setDuration(300L).start();
        // Kept so cancel can remove the pending 5-second post; the close button runs onFinish
        // without removing that post.
        finishTask = onFinish;
        box.postDelayed(onFinish, 5000L);
        zoomView = box;
        return box;
    }

    /** 结束缩小：释放开屏广告，清空状态 */
    public void cancel() {
        if (zoomView != null && finishTask != null) {
            zoomView.removeCallbacks(finishTask);
        }
        if (state.ad != null) {
            state.ad.release();
        }
        state.ad = null;
        state.adView = null;
        zoomView = null;
        finishTask = null;
    }
}
