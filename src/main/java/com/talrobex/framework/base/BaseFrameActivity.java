/*
 * Configures the window from overridable flags in onCreate, then runs onSafeCreate, which by
 * default calls initActivity, to build the content. After the content is built, it applies a white
 * status bar with dark icons unless the page changed the color, and it can make the content fit
 * system windows. Subclasses override the boolean hooks rather than onCreate.
 */
package com.talrobex.framework.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 页面基类：窗口样式在 onCreate 里设置，页面内容在 onSafeCreate（或 initActivity）里创建。
 */
public abstract class BaseFrameActivity extends BaseFragmentActivity {

    // 使用默认样式（默认状态栏）；自己设置状态栏的页面置为 false
    public boolean fullScreen = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // requestWindowFeature must run before any content is added, which is why window setup
        // comes before onSafeCreate.
        if (!shouldShowTitleBar()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        if (enableFullScreen()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (isLockScreenPage()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
        if (isTransparentPage()) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The color is captured before onSafeCreate; a different value afterwards means the page
        // set its own.
        int themeColor = window.getStatusBarColor();
        onSafeCreate(savedInstanceState);
        // 默认状态栏：白底深色图标，页面已自己设置颜色时不改
        if (useDefaultStatusBar() && window.getStatusBarColor() == themeColor
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The light status bar flag needs API 23 (M), hence the version check.
            window.setStatusBarColor(Color.WHITE);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        if (isFrameEnabled()) {
            // 内容留出状态栏的位置
            findViewById(android.R.id.content).setFitsSystemWindows(true);
        }
    }

    public void onSafeCreate(Bundle savedInstanceState) {
        initActivity(savedInstanceState);
    }

    public void initActivity(Bundle savedInstanceState) {
    }

    public boolean useDefaultStatusBar() {
        return fullScreen;
    }

    public boolean isFrameEnabled() {
        return false;
    }

    public boolean shouldShowTitleBar() {
        return true;
    }

    public boolean enableFullScreen() {
        return false;
    }

    // 右滑返回，默认关闭
    public boolean enableSwipeBack() {
        return false;
    }

    public boolean isLockScreenPage() {
        return false;
    }

    public boolean isTransparentPage() {
        return false;
    }
}
