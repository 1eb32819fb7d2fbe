package com.galneto.cleaner.business.lockscreen.page;

/**
 * 锁屏页（AppActivities.lockScreen）
 */
public class LockScreenActivity extends BaseLockActivity {
}
