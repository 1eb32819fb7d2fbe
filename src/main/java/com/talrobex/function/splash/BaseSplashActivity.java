/*
 * Gates the splash on privacy consent. If consent was already given, startSplash runs at once;
 * otherwise a privacy dialog configured by the subclass is shown, and on dismissal startSplash
 * runs only if consent was recorded, else the page finishes. startSplash keeps a fixed order: push
 * setup, the onAfterCreate hook, layout, wallpaper handling, then either the ad container goes to
 * the subclass or a 2-second timeout is scheduled for jumpRunnable.
 */
package com.talrobex.function.splash;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.talrobex.function.R;

import lib.base.ad.privacy.PrivacyManager;
import lib.base.function.privacy.PrivacyDialog;

/**
 * 开屏页基类: 未同意隐私政策时先弹隐私弹窗, 同意后 (或已同意时) 初始化推送, 加载开屏布局,
 * 处理壁纸, 再把广告容器交给子类, 不放广告时计时跳转; 不同意则关闭页面
 */
public abstract class BaseSplashActivity extends Activity {
    /**
     * Set before super.onDestroy so that callbacks arriving late can tell the page is already
     * gone.
     */
    public boolean destroyed;
    // 启动参数 finish_without_route 为 true 时, 开屏结束只关闭页面, 不进入下一页
    public boolean finishWithoutRoute;
    public SplashView splashView;
    /**
     * A single Runnable instance, so the same object that was posted can also be removed from a
     * handler.
     */
    public final Runnable jumpRunnable = this::jumpActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishWithoutRoute = getIntent().getBooleanExtra("finish_without_route", false);
        if (PrivacyManager.getInstance().isAccepted()) {
            startSplash(savedInstanceState);
            return;
        }
        PrivacyDialog.Builder builder = new PrivacyDialog.Builder(this);
        configurePrivacyDialog(builder);
        PrivacyDialog dialog = builder.build();
        // 同意的回调里会记下同意
        dialog.setOnDismissListener(d -> {
            if (PrivacyManager.getInstance().isAccepted()) {
                // The Bundle captured in onCreate is passed on unchanged, even though this runs
                // later.
                startSplash(savedInstanceState);
            } else {
                finish();
            }
        });
        dialog.show();
    }

    private void startSplash(Bundle savedInstanceState) {
        // Push setup and onAfterCreate both run before setContentView, so they cannot look up
        // views from the splash layout.
        initPush();
        onAfterCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        splashView = findViewById(R.id.splash_view);
        handleWallpaper();
        if (isAdEnabled()) {
            setupAdContainer(findViewById(R.id.splash_ad_container));
        } else {
            // Without ads, the subclass is asked to run jumpRunnable after 2000 ms.
            scheduleTimeout(2000L);
        }
    }

    public void onAfterCreate(Bundle savedInstanceState) {
    }

    public abstract void initPush();

    public abstract void configurePrivacyDialog(PrivacyDialog.Builder builder);

    public abstract void handleWallpaper();

    public abstract boolean isAdEnabled();

    public abstract void setupAdContainer(ViewGroup adContainer);

    // timeout 毫秒后执行 jumpRunnable
    public abstract void scheduleTimeout(long timeout);

    public abstract void jumpActivity();

    public abstract void goToMain();

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }
}
