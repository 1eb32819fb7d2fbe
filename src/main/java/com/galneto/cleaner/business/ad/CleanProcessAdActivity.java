/*
 * Interstitial step between a tool and its result animation. It reads the ad position and next
 * page from the extras, runs an AdBridgeLoader seeded with any ad AdManager preloaded, and moves
 * on when the ad closes, fails or a 3 s timeout fires. Every exit goes through openNextPage, and
 * the finished flag makes that run once, so a late close or back press cannot start the next page
 * twice. The full extras bundle is forwarded, carrying the tool's result values onward.
 */
package com.galneto.cleaner.business.ad;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.talrobex.ad.cache.AdBridgeLoader;
import com.talrobex.framework.base.BaseFrameActivity;

import core.cleaner.app.business.ad.AdManager;
import lib.base.framework.thread.ThreadUtils;
import lib.main.ad.data.AdData;
import lib.main.ad.listener.AdLoadCallback;

/**
 * 过程广告：展示 extra_process_ad_pos 的插屏（已预加载的先用），关闭或没有广告时打开
 * extra_next_page_name（带上全部 extras），并以 RESULT_OK 结束
 */
public class CleanProcessAdActivity extends BaseFrameActivity {
    /**
     * Never null after onSafeCreate; a missing intent bundle becomes an empty one so openNextPage
     * can read it.
     */
    public Bundle extras;
    public AdBridgeLoader loader;
    public boolean finished;
    // 广告迟迟不来时直接进入下一页
    public final Runnable timeout = this::openNextPage;

    public static Intent createIntent(Context context, Bundle extras) {
        Intent intent = new Intent(context, CleanProcessAdActivity.class);
        intent.putExtras(extras);
        return intent;
    }

    @Override
    public void onSafeCreate(Bundle bundle) {
        extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        String position = extras.getString("extra_process_ad_pos");
        // No position, for example from a tool whose getProcessAdPos returned null, skips the ad
        // entirely.
        if (TextUtils.isEmpty(position)) {
            openNextPage();
            return;
        }
        loader = new AdBridgeLoader();
        loader.activity = this;
        loader.context = this;
        loader.adPosition = position;
        loader.statPrefix = extras.getString("extra_stat_prefix");
        loader.autoRefresh = false;
        loader.preloadEnabled = false;
        // Hands over a front ad loaded earlier for this position, if any.
        loader.pendingAd = AdManager.Holder.INSTANCE.takeFrontAd(position);
        loader.loadListener = new AdLoadCallback<AdData>() {
            @Override
            public void onSuccess(AdData ad) {
                // Once an ad has loaded the timeout is cancelled, so only closing the ad or
                // pressing back moves on.
                ThreadUtils.mainHandler.removeCallbacks(timeout);
            }

            @Override
            public void onFail(int code, String msg) {
                openNextPage();
            }
        };
        loader.listener = new AdBridgeLoader.AdShowListener() {
            @Override
            public void onAdClosed(AdData ad) {
                openNextPage();
            }
        };
        // Posted before the loader starts, so a loader that never calls back still leaves the page
        // after 3000 ms.
        ThreadUtils.mainHandler.postDelayed(timeout, 3000);
        ThreadUtils.execute(loader);
    }

    public void openNextPage() {
        if (finished) {
            return;
        }
        // Set before starting the next page so any re-entrant call returns immediately.
        finished = true;
        ThreadUtils.mainHandler.removeCallbacks(timeout);
        String next = extras.getString("extra_next_page_name");
        if (!TextUtils.isEmpty(next)) {
            // The class name comes from the extras as is; if it is empty nothing is started, but
            // the page still finishes.
            startActivity(new Intent().setClassName(this, next).putExtras(extras));
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        openNextPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending timeout from firing after the activity is gone.
        ThreadUtils.mainHandler.removeCallbacks(timeout);
        if (loader != null) {
            loader.onDestroy();
        }
    }
}
