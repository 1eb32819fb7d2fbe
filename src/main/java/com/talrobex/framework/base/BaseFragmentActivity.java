/*
 * Base FragmentActivity that exposes itself as activity after onCreate and keeps a destroyed flag.
 */
package com.talrobex.framework.base;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * 承载 Fragment 的页面基类
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    // 当前页面自身
    public Activity activity;
    public boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
    }

    @Override
    protected void onDestroy() {
        // The flag is set before the framework teardown, so code running during onDestroy already
        // sees true.
        destroyed = true;
        super.onDestroy();
    }
}
