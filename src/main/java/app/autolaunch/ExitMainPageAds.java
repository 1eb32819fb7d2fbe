/*
 * Preloads the main page's exit ads in the background and keeps them for later display. One Loader
 * instance is reconfigured on every loadExitAd call, so a second call replaces its activity and
 * listeners. The first loaded ad goes to exitAd and the registered slot, and the second goes to
 * preloadedAd.
 */
package app.autolaunch;

import android.app.Activity;

import com.talrobex.ad.cache.AdBridgeLoader;

import lib.base.framework.thread.ThreadUtils;
import lib.main.ad.data.AdData;
import lib.main.ad.listener.AdLoadCallback;
import support.framework.feature.ad.AdSlotManager;
import support.framework.feature.ad.slot.AdSlot;

/**
 * 首页退出广告：进入首页时预加载，返回退出时展示。第一个广告放进 exit_main_page_key 槽
 * （展示完由首页释放槽），第二个广告为 preloadedAd，接在第一个后面展示
 */
public class ExitMainPageAds {

    public static final String POSITION = "exit_main_page_ad";

    public final Loader loader = new Loader();
    public AdData exitAd;
    public AdData preloadedAd;

    public void loadExitAd(Activity activity) {
        loader.activity = activity;
        loader.context = activity;
        loader.adPosition = POSITION;
        // The loader only loads: autoShow and autoRefresh are off, so showing is left to the
        // caller.
        loader.autoShow = false;
        loader.autoRefresh = false;
        loader.statKeyNormal = "quit_ad";
        loader.statKeyCache = "quit_ad";
        loader.loadListener = new AdLoadCallback<AdData>() {
            @Override
            public void onSuccess(AdData ad) {
                exitAd = ad;
                // If no slot is registered under this key, the ad is kept only in exitAd.
                AdSlot slot = AdSlotManager.getInstance().slots.get("exit_main_page_key");
                if (slot != null) {
                    slot.ad = ad;
                }
            }

            @Override
            public void onFail(int code, String msg) {
            }
        };
        loader.secondLoadListener = new AdLoadCallback<AdData>() {
            @Override
            public void onSuccess(AdData ad) {
                preloadedAd = ad;
            }

            @Override
            public void onFail(int code, String msg) {
            }
        };
        // Runs the loader off the main thread, so every field above must be set before this call.
        ThreadUtils.execute(loader);
    }

    /** 已加载好的退出广告，没有为 null */
    public AdData getExitAd() {
        return exitAd;
    }

    /** 退出广告的加载器，另记广告的展示和关闭 */
    public static class Loader extends AdBridgeLoader {

        /**
         * Lets the main page record a show through the loader's stat call, and release an ad once
         * it is closed.
         */
        public void markShown(AdData ad) {
            statAdShow(ad);
        }

        public void markClosed(AdData ad) {
            ad.release();
        }
    }
}
