package com.galneto.cleaner.business.lockscreen.page;

/**
 * 锁屏页（AppActivities.LOCK_SCREEN）
 */
public class LockScreenActivity extends BaseLockActivity {
}
