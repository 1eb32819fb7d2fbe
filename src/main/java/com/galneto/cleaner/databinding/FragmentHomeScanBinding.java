/*
 * Binds the home security card by looking up five views under the given root at construction. bind
 * is a factory for the same constructor, and getRoot returns that root.
 */
package com.galneto.cleaner.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.clean.lcqlw2o1j2mf.R;

/**
 * 首页安全卡片 fragment_home_scan 的绑定
 */
public final class FragmentHomeScanBinding implements ViewBinding {
    @NonNull
    public final View rootView;
    @NonNull
    public final TextView tvHomeShieldScore;
    @NonNull
    public final TextView tvHomeShieldRescan;
    @NonNull
    public final TextView tvHomeShieldDangerRank;
    @NonNull
    public final TextView tvScanning;
    @NonNull
    public final ImageView ivSafeScanBar;

    public FragmentHomeScanBinding(@NonNull View rootView) {
        this.rootView = rootView;
        // findViewById returns null for an ID that is not in the inflated layout, so these fields
        // can hold null despite the NonNull marks.
        tvHomeShieldScore = rootView.findViewById(R.id.tv_home_shield_score);
        tvHomeShieldRescan = rootView.findViewById(R.id.tv_home_shield_rescan);
        tvHomeShieldDangerRank = rootView.findViewById(R.id.tv_home_shield_danger_rank);
        tvScanning = rootView.findViewById(R.id.tv_scanning);
        ivSafeScanBar = rootView.findViewById(R.id.iv_safe_scan_bar);
    }

    @NonNull
    public static FragmentHomeScanBinding bind(@NonNull View rootView) {
        return new FragmentHomeScanBinding(rootView);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
