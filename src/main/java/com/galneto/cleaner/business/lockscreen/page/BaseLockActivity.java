/*
 * Lock-screen page drawn over the keyguard. It shows a clock, a date, three shortcut balls
 * (battery level, free memory, temperature), a banner ad and a vertical swipe that opens the main
 * screen. onSafeCreate only builds the page when the "lock_screen_key" ad slot exists; otherwise
 * it finishes at once. When the page is built, one receiver keeps the clock, battery ball and
 * charging label current. loadBannerAd configures a single AdBridgeLoader, which onResume hands to
 * ThreadUtils on every resume. onDestroy unregisters the receiver and releases the lock-screen and
 * home ad slots.
 */
package com.galneto.cleaner.business.lockscreen.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.clean.app.R;
import com.galneto.cleaner.business.clean.CoolingDownActivity;
import com.galneto.cleaner.business.clean.MemoryBoostActivity;
import com.galneto.cleaner.business.lockscreen.view.ProgressBallView;
import com.talrobex.ad.cache.AdBridgeLoader;
import com.talrobex.framework.base.BaseFrameActivity;
import com.talrobex.newbattery.charge.ChargeProtectionActivity;

import core.sdk.framework.utils.CommonUtils;

import lib.cleaner.main.AppActivities;
import lib.main.ad.listener.AdLoadCallback;
import lib.main.ad.data.AdData;
import lib.base.framework.thread.ThreadUtils;
import lib.base.framework.utils.AppUtils;
import support.framework.common.utils.BatteryUtils;
import lib.common.kit.helper.IntentUtils;
import lib.base.framework.utils.log.Logger;
import support.framework.feature.ad.AdSlotManager;
import support.framework.feature.ad.slot.AdSlot;
import lib.base.function.page.AppListPage;
import support.framework.feature.reflect.ReflectUtils;
import lib.base.function.stat.EventTracker;
import core.ext.ui.bar.StatusBarUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

public class BaseLockActivity extends BaseFrameActivity implements AppListPage {
    /**
     * Static, so it outlives each page instance. Every onResume appends the launching intent's
     * "action" extra, null included, and nothing in this class removes entries.
     */
    public static final LinkedList<String> recentActions = new LinkedList<>();
    /**
     * Set when the page is built. onDestroy uses it to tell a close within one second apart; it
     * stays 0 when the slot was missing.
     */
    public long startTime = 0;
    public ImageView appLogoView;
    public TextView timeView;
    public TextView dateView;
    public TextView batteryView;
    public TextView appNameView;
    public LinearLayout adContainer;
    public AdBridgeLoader adLoader;
    public ProgressBallView batteryProgress;
    public ProgressBallView boostProgress;
    public ProgressBallView coolingProgress;
    public GestureDetector gestureDetector;

    /**
     * One-shot guard: only the first loadBannerAd call builds the loader, even though both
     * onNewIntent and the "lock_page_showing" broadcast call it again.
     */
    public boolean adLoadPending = true;
    /**
     * Null means the page finished without building its views or registering the receiver, so
     * onDestroy checks it before unregistering.
     */
    public AdSlot lockScreenKey;

    public BroadcastReceiver eventReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A broadcast with no action cannot match any case, so it is dropped early.
            if (intent == null || intent.getAction() == null) {
                return;
            }

            switch (intent.getAction()) {
                case Intent.ACTION_TIME_TICK:// 时间更新
                    refreshTime(BaseLockActivity.this);
                    break;
                case "lock_page_showing":
                    handleLockPageShowing(BaseLockActivity.this);
                    break;
                case Intent.ACTION_BATTERY_CHANGED:

                    // Floats are used so the percentage division is not integer division. Example:
                    // level 45 with scale 100 gives 45.0, shown as "45%" with ring progress 0.45.
                    // A missing scale extra falls back to 100.
                    float nowLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                    float maxLevel = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                    float scale = (nowLevel * 100.0f) / maxLevel;
                    batteryProgress.setProgressText(String.format(Locale.CHINA, "%.0f%%", scale));
                    batteryProgress.setProgress(scale / 100.0f);
                    // Below 20 percent the ball switches to the orange palette and ring drawable
                    // that the hot-temperature state also uses. Example: level 15 of 100 gives
                    // 15.0, which takes this branch.
                    if (scale < 20) {
                        batteryProgress.ringColors.setColors(
                                Color.parseColor("#FFAA00"),
                                Color.parseColor("#FB4A06"),
                                Color.parseColor("#FF4600"),
                                Color.parseColor("#33FF4600")
                        );
                        batteryProgress.setRingRes(R.drawable.lock_screen_ring_cooling);
                    } else {
                        batteryProgress.ringColors.setColors(
                                Color.parseColor("#44F0F0"),
                                Color.parseColor("#1288D7"),
                                Color.parseColor("#12F8F8"),
                                Color.parseColor("#3312F8F8")
                        );
                        batteryProgress.setRingRes(R.drawable.lock_screen_ring_battery);
                    }
                    break;
                // These two labels only switch text. The initial label comes from
                // BatteryUtils.isCharging in onSafeCreate.
                case Intent.ACTION_POWER_CONNECTED:
                    batteryView.setText(R.string.lock_screen_charging);
                    break;
                case Intent.ACTION_POWER_DISCONNECTED:
                    batteryView.setText(R.string.lock_screen_battery);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Static helpers that the receiver and the gesture listener call with the outer activity.
     */
    public static void refreshTime(BaseLockActivity activity) {
        activity.updateTimeAndDate();
    }

    public static void handleLockPageShowing(BaseLockActivity activity) {
        activity.loadBannerAd();
    }

    /**
     * Records a close event and, when open is true, starts the main activity. This method does not
     * finish the lock page itself.
     */
    public static void closeLockScreen(BaseLockActivity activity, boolean open) {
        EventTracker.getInstance().track("lockscreen_ad", "close");
        // 用户上下滑动触发关闭
        if (open) {
            IntentUtils.start(AppActivities.MAIN);
        }
    }

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current battery
     * state right away. That delivery is what first fills the battery ball, since onSafeCreate
     * never sets it. ACTION_TIME_TICK is only delivered to receivers registered in code, which is
     * why the clock depends on this call.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction("lock_page_showing");
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);

        // Calls the Context overload with a filter; this private no-argument method shares the
        // name.
        registerReceiver(eventReceiver, filter);
    }

    @Override
    public boolean shouldShowTitleBar() {
        return false;
    }

    @Override
    public void onSafeCreate(Bundle savedInstanceState) {
        fullScreen = false;
        activity = this;
        Window window = getWindow();
        if (window != null) {
            // Window features must be requested before setContentView; calling requestFeature
            // later throws.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            // Lets the page show above the keyguard and asks the system to dismiss a non-secure
            // keyguard.
            params.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
            params.flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                // From API 27, Activity.setShowWhenLocked replaces the window flag, so
                // ReflectUtils invokes it by name on this activity with true.
                ReflectUtils.invoke(getClass().getName(), "setShowWhenLocked", this, new Class[]{boolean.class}, true);
            }
            // Hides the navigation and status bars. Any failure here is only printed, so the page
            // still opens.
            try {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        StatusBarUtils.setTransparent(this);
        setContentView(R.layout.activity_lockscreen);
        // Without this slot no views are bound and no receiver is registered. onDestroy relies on
        // the same null check.
        lockScreenKey = AdSlotManager.getInstance().getSlot("lock_screen_key");
        if (lockScreenKey == null) {
            finish();
        } else {
            startTime = System.currentTimeMillis();
            gestureDetector = new GestureDetector(this, new SwipeGestureListener());
            timeView = findViewById(R.id.tv_time);
            dateView = findViewById(R.id.tv_date);
            batteryView = findViewById(R.id.tv_battery);
            appLogoView = findViewById(R.id.iv_app_logo);
            appNameView = findViewById(R.id.tv_app_name);
            adContainer = findViewById(R.id.ad_container);
            //进度条绘制
            batteryProgress = findViewById(R.id.progress_battery);
            coolingProgress = findViewById(R.id.progress_cooling);
            boostProgress = findViewById(R.id.progress_boost);
            // 更新时间显示
            updateTimeAndDate();
            // 注册广播，监听时间更新
            registerReceiver();
            //加速
            long availMemory = AppUtils.getAvailableMemory();
            long totalMemory = AppUtils.getTotalMemory();
            float percent = totalMemory == 0 ? 0 :  availMemory * 1.0F / totalMemory;
            boostProgress.setProgress(percent);
            boostProgress.setProgressText(String.format(Locale.CHINA, "%.0f%%", percent * 100));
            //电池状况
            if (BatteryUtils.isCharging()) {
                batteryView.setText(R.string.lock_screen_charging);
            } else {
                batteryView.setText(R.string.lock_screen_battery);
            }
            //冷却
            final float temperature = BatteryUtils.getTemperature();
            coolingProgress.setProgressText(String.format(Locale.CHINA, "%.1f°", temperature));
            // At 35 degrees or more the progress is random in [0.1, 0.7) because Math.random
            // returns [0, 1), and the palette is orange.
            if (temperature >= 35) {
                coolingProgress.setProgress((float) (Math.random() * 0.6 + 0.1));
                coolingProgress.ringColors.setColors(
                        Color.parseColor("#FFAA00"),
                        Color.parseColor("#FB4A06"),
                        Color.parseColor("#FF4600"),
                        Color.parseColor("#33FF4600")
                );
                coolingProgress.setRingRes(R.drawable.lock_screen_ring_cooling);
            } else {
                coolingProgress.setProgress((float) (Math.random() * 0.4 + 0.1));
                // Below 35 degrees the final progress is temperature / 100, for example 28.0 gives
                // 0.28.
                coolingProgress.setProgress(temperature / 100);
                coolingProgress.ringColors.setColors(
                        Color.parseColor("#44F0C2"),
                        Color.parseColor("#12CBD7"),
                        Color.parseColor("#08D2B0"),
                        Color.parseColor("#3308D2B0")
                );
                coolingProgress.setRingRes(R.drawable.lock_screen_ring_battery);
            }
            // Each ball doubles as a shortcut to its matching tool page.
            coolingProgress.setOnClickListener(v ->
                    startActivity(CoolingDownActivity.getStartIntent())
            );
            batteryProgress.setOnClickListener(v ->
                    startActivity(new Intent(this, ChargeProtectionActivity.class))
            );
            boostProgress.setOnClickListener(v ->
                    startActivity(MemoryBoostActivity.getStartIntent())
            );

            // Also triggers the first banner load, because updateLogoVisibility calls
            // loadBannerAd.
            updateLogoVisibility();
            EventTracker.getInstance().track("lockscreen_ad", "page_show");
        }
    }

    /**
     * Runs on creation and on every onNewIntent. The banner is only built on the first pass, but
     * the logo and name visibility are re-read from AdSlotManager each time.
     */
    public final void updateLogoVisibility() {
        loadBannerAd();
        if (AdSlotManager.getInstance().showAppLogo) {
            appLogoView.setVisibility(View.VISIBLE);
        } else {
            appLogoView.setVisibility(View.GONE);
        }
        if (AdSlotManager.getInstance().showAppName) {
            appNameView.setVisibility(View.VISIBLE);
        } else {
            appNameView.setVisibility(View.GONE);
        }

        CommonUtils.onLockScreenRefresh();
    }

    @Override
    public boolean enableFullScreen() {
        return true;
    }

    @Override
    public boolean isLockScreenPage() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // this only runs when the slot existed.
        if (lockScreenKey != null) unregisterReceiver(eventReceiver);
        EventTracker.getInstance().trackPageEnd("lockscreen", "page_destroy");
        // A page closed within one second of creation only records that event and keeps its slot.
        // A longer-lived page destroys the slot. When the slot was missing, startTime is 0 and the
        // slot check below it skips the destroy.
        if (System.currentTimeMillis() - startTime < 1000) {
            EventTracker.getInstance().track("lockscreen", "page_close_1s");
        } else {
            // 有锁屏界面销毁时释放key
            if (lockScreenKey != null) {
                lockScreenKey.destroy();
            }
        }
        if (adLoader != null) {
            adLoader.onDestroy();
        }
        // 锁屏界面被关闭，释放home_key
        EventTracker.getInstance().track("lockscreen_ad", "close");
        AdSlotManager instance = AdSlotManager.getInstance();
        // The "home_key" slot is released only when home key handling is enabled and the slot is
        // present.
        if (instance.homeKeyEnabled) {
            AdSlot slot = instance.slots.get("home_key");
            if (slot != null) {
                slot.destroy();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.info("lock_screen_dev", "onNewIntent");
        updateLogoVisibility();
    }

    @Override
    public void onResume() {
        super.onResume();
        // getIntent still returns the launching intent after onNewIntent, because setIntent is not
        // called. A re-delivered intent therefore records the original action again.
        recentActions.add(getIntent().getStringExtra("action"));
        // The loader is built during onSafeCreate, so it is already set on the first resume, and
        // the same instance is handed to ThreadUtils on each later resume.
        if (adLoader != null) {
            Logger.info("fzp", "load ad");
            ThreadUtils.execute(adLoader);
        }
    }

    /**
     * Back does nothing. The page is left through the swipe, which starts the main activity, or
     * through a shortcut ball.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is fed to the swipe detector and consumed.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Called on creation and on each minute tick. The hour uses the 24-hour HH:mm pattern.
     */
    public final void updateTimeAndDate() {
        final Date now = new Date();
        // 显示时间 小时:分钟
        String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(now);
        timeView.setText(time);
        // 显示 日期
        final String[] weeks = {"日", "一", "二", "三", "四", "五", "六"};
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        // Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so subtracting 1 indexes the
        // Sunday-first table. Example: Wednesday is 4, which gives index 3.
        String weekDay = weeks[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        String date = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(now);
        dateView.setText(getString(R.string.lock_screen_time_and_date, date, weekDay));
    }

    /**
     * Only configures the loader and never starts it; the actual run happens in onResume.
     */
    public final void loadBannerAd() {
        if (!adLoadPending) {
            return;
        }
        adLoadPending = false;
        if (adLoader == null) {
            // The banner data is handed to the loader as its pending ad.
            AdData bannerData = AdSlot.getBannerData();
            LinearLayout container = adContainer;
            // Both outcomes are only logged; the page does not react to a failed load.
            AdLoadCallback<AdData> loadListener = new AdLoadCallback<AdData>() {

                @Override
                public void onFail(int code, String msg) {
                    Logger.info("fzp", "load ad failed: " + msg);
                }

                @Override
                public void onSuccess(AdData adData) {
                    Logger.info("fzp", "load ad suc");
                }
            };
            if (TextUtils.isEmpty("lock_screen_banner")) {
                throw new IllegalArgumentException("AdBridgeLoader pos can not be null");
            }
            AdBridgeLoader loader = new AdBridgeLoader();
            loader.loadListener = loadListener;
            loader.secondLoadListener = null;
            loader.activity = this;
            loader.context = this;
            // Fixed ad position for this page. Both stat keys reuse the "lockscreen_ad" event
            // category that the tracker calls in this class also use.
            loader.adPosition = "lock_screen_banner";
            loader.adContainer = container;
            loader.autoShow = true;
            loader.autoRefresh = true;
            loader.autoShowSecond = false;
            loader.preloadEnabled = true;
            loader.listener = null;
            loader.scaleFactor = -1.0F;
            loader.statPrefix = null;
            loader.statKeyNormal = "lockscreen_ad";
            loader.statKeyCache = "lockscreen_ad";
            loader.adKeys = null;
            loader.primaryFlag = true;
            loader.filter = null;
            loader.pendingAd = bannerData;
            loader.extraInfo = null;
            loader.backgroundRes = 0;
            loader.premiumMode = false;
            loader.disablePopProbability = false;
            adLoader = loader;
        }
    }

    /**
     * Any vertical movement past the threshold in either direction opens the main screen.
     */
    public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Measured in raw pixels from MotionEvent, so the distance needed varies with screen
         * density.
         */
        private float verticalMinDistance = 60;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // Uses the total travel from the down event. e1 can be null, and then no close
            // happens. Example: from y = 500 to y = 420 is 80, which is over 60, so it closes.
            if (e1 != null && Math.abs(e2.getY() - e1.getY()) > verticalMinDistance) {
                closeLockScreen(BaseLockActivity.this, true);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // distanceY is the movement since the previous scroll callback, not the total, so a
            // close needs a single step larger than 60 pixels.
            if (Math.abs(distanceY) > verticalMinDistance) {
                closeLockScreen(BaseLockActivity.this, true);
            }
            return true;
        }
    }
}
