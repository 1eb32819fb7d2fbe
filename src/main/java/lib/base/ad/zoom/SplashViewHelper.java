/*
 * Plain shared holder whose fields are filled and read by other code; location holds two ints and
 * every size stays 0 until set.
 */
package lib.base.ad.zoom;

import android.view.View;

import com.qq.e.ads.splash.SplashAD;

/**
 * 广点通开屏缩小：记录开屏广告、视图位置、视图和窗口大小
 */
public class SplashViewHelper {

    public static class Holder {
        public static final SplashViewHelper INSTANCE = new SplashViewHelper();
    }

    public SplashAD splashAd;
    public View splashView;
    public final int[] location = new int[2];
    public int viewWidth;
    public int viewHeight;
    public int decorWidth;
    public int decorHeight;
}
