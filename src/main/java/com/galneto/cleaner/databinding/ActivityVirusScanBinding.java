/*
 * Holds the views of the virus scan layout as final fields, all passed in through the constructor
 * rather than looked up here. getRoot returns the top ConstraintLayout, as ViewBinding requires.
 */
package com.galneto.cleaner.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.talrobex.framework.view.NaviBar;

/**
 * Binding for activity_virus_scan. Built by VirusKillActivity from the views it finds by ID.
 */
public final class ActivityVirusScanBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    /**
     * Three scanning icons for the danger, fake and virus app categories, in that order.
     */
    @NonNull
    public final ImageView ivDangerAppScanning;
    @NonNull
    public final ImageView ivFakeAppScanning;
    @NonNull
    public final ImageView ivVirusAppScanning;
    @NonNull
    public final ImageView ivVirusScanBackLight;
    @NonNull
    public final ImageView ivVirusScanBackground;
    @NonNull
    public final NaviBar naviBar;
    /**
     * Category labels, plus the count shown for the danger category.
     */
    @NonNull
    public final TextView tvDangerApp;
    @NonNull
    public final TextView tvDangerAppCount;
    @NonNull
    public final TextView tvFakeApp;
    @NonNull
    public final TextView tvVirusApp;
    @NonNull
    public final TextView tvVirusScan;
    @NonNull
    public final TextView tvVirusScanPackageName;
    @NonNull
    public final TextView tvVirusScanning;

    /**
     * Stores every view exactly as given. NonNull is not checked at run time, so a view the caller
     * failed to find reaches its field as null.
     */
    public ActivityVirusScanBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivDangerAppScanning,
                                    @NonNull ImageView ivFakeAppScanning, @NonNull ImageView ivVirusAppScanning,
                                    @NonNull ImageView ivVirusScanBackLight, @NonNull ImageView ivVirusScanBackground,
                                    @NonNull NaviBar naviBar, @NonNull TextView tvDangerApp,
                                    @NonNull TextView tvDangerAppCount, @NonNull TextView tvFakeApp,
                                    @NonNull TextView tvVirusApp, @NonNull TextView tvVirusScan,
                                    @NonNull TextView tvVirusScanPackageName, @NonNull TextView tvVirusScanning) {
        this.rootView = rootView;
        this.ivDangerAppScanning = ivDangerAppScanning;
        this.ivFakeAppScanning = ivFakeAppScanning;
        this.ivVirusAppScanning = ivVirusAppScanning;
        this.ivVirusScanBackLight = ivVirusScanBackLight;
        this.ivVirusScanBackground = ivVirusScanBackground;
        this.naviBar = naviBar;
        this.tvDangerApp = tvDangerApp;
        this.tvDangerAppCount = tvDangerAppCount;
        this.tvFakeApp = tvFakeApp;
        this.tvVirusApp = tvVirusApp;
        this.tvVirusScan = tvVirusScan;
        this.tvVirusScanPackageName = tvVirusScanPackageName;
        this.tvVirusScanning = tvVirusScanning;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
