/*
 * Shared holder of splash ad data whose zoomWidth and zoomHeight are read by ZoomTransition; both
 * stay 0 until prepare runs.
 */
package lib.base.ad.zoom;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTSplashAd;

/**
 * 穿山甲开屏缩小：记录开屏广告、视图位置和窗口大小，算出小窗大小
 */
public class TTSplashHelper {
    public static final TTSplashHelper instance = new TTSplashHelper();

    public TTSplashAd splashAd;
    public View splashView;
    public final int[] location = new int[2];
    public int decorWidth;
    public int decorHeight;
    public int zoomWidth;
    public int zoomHeight;

    public static TTSplashHelper getInstance() {
        return instance;
    }

    /** 小窗宽为屏宽的三分之一，高按窗口比例 */
    public void prepare(Context context) {
        zoomWidth = context.getResources().getDisplayMetrics().widthPixels / 3;
        // Set decorWidth and decorHeight first: a 1080 by 2340 window on a 1080 px screen gives
        // 360 by 780, and a decorWidth of 0 falls back to 16:9.
        zoomHeight = decorWidth > 0 ? zoomWidth * decorHeight / decorWidth : zoomWidth * 16 / 9;
    }
}
