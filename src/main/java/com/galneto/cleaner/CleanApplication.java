package com.galneto.cleaner;

import android.app.Application;

import core.app.runtime.global.AppGlobals;
import lib.base.framework.utils.AppUtils;

public class CleanApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppGlobals.init(this);
        AppUtils.init(this);
    }
}
