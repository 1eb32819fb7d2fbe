/*
 * Inflates the safe-scan details layout and exposes its required child views as typed fields. The
 * inflate method looks up each child by ID, stops at the first one that is missing, and reuses the
 * inflated root both as rootView and as contentLayout. Both getRoot and getRootLayout return that
 * same root object.
 */
package com.galneto.cleaner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.clean.lcqlw2o1j2mf.R;
import com.talrobex.framework.view.NaviBar;

public final class ActivitySafeScanDetailsBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView scanBackgroundCircle;

    @NonNull
    public final NaviBar naviBar;

    @NonNull
    public final RecyclerView scanChildList;

    /**
     * When the binding is built through inflate, this is the same object as rootView, so changes
     * through either field affect one view.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final TextView scanProgressText;

    /**
     * Parameters follow the order used by inflate. The first and fifth are both ConstraintLayouts,
     * and inflate passes the root for both of them.
     */
    public ActivitySafeScanDetailsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView scanBackgroundCircle,
                                          @NonNull NaviBar naviBar, @NonNull RecyclerView scanChildList,
                                          @NonNull ConstraintLayout contentLayout, @NonNull TextView scanProgressText,
                                          @NonNull TextView tvSafeScanning) {
        this.rootView = rootView;
        this.scanBackgroundCircle = scanBackgroundCircle;
        this.naviBar = naviBar;
        this.scanChildList = scanChildList;
        this.contentLayout = contentLayout;
        this.scanProgressText = scanProgressText;
    }

    @NonNull
    public ConstraintLayout getRootLayout() {
        return rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySafeScanDetailsBinding inflate(@NonNull LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.activity_safe_scan_details, null, false);
        // viewId is set before each lookup so that, on failure, it names the ID that was not
        // found.
        int viewId = R.id.iv_scan_background_circle;
        ImageView scanBackgroundCircle = (ImageView) view.findViewById(R.id.iv_scan_background_circle);
        if (scanBackgroundCircle != null) {
            viewId = R.id.navi_bar;
            NaviBar naviBar = (NaviBar) view.findViewById(R.id.navi_bar);
            if (naviBar != null) {
                viewId = R.id.rcv_scan_child_list;
                RecyclerView scanChildList = (RecyclerView) view.findViewById(R.id.rcv_scan_child_list);
                if (scanChildList != null) {
                    // The root is cast directly instead of looked up, so viewId is not updated
                    // here. A root that is not a ConstraintLayout throws ClassCastException at
                    // this line.
                    ConstraintLayout contentLayout = (ConstraintLayout) view;
                    viewId = R.id.tv_safe_scan_progress;
                    TextView scanProgressText = (TextView) view.findViewById(R.id.tv_safe_scan_progress);
                    if (scanProgressText != null) {
                        viewId = R.id.tv_safe_scanning;
                        TextView safeScanningText = (TextView) view.findViewById(R.id.tv_safe_scanning);
                        if (safeScanningText != null) {
                            return new ActivitySafeScanDetailsBinding(contentLayout, scanBackgroundCircle,
                                    naviBar, scanChildList, contentLayout, scanProgressText, safeScanningText);
                        }
                    }
                }
            }
        }
        // Builds the message from the package:type/entry name of the last ID tried. For example, a
        // missing navi_bar produces a message ending in :id/navi_bar.
        String missingId = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
