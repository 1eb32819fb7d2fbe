/*
 * Wraps the views of the danger-app popup layout so callers can reach them as typed fields instead
 * of looking up IDs each time. The static bind method takes an already inflated root, looks up
 * each required child by ID in a fixed order and stops at the first one that is missing. If every
 * lookup succeeds, it passes the views to the constructor, which stores them in final fields. The
 * getRoot method then returns the same root that was passed to bind. No state is shared beyond
 * these fields, which are set once and never reassigned.
 */
package com.galneto.cleaner.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.clean.lcqlw2o1j2mf.R;

/**
 * The instance is immutable: every field is final and is assigned only in the constructor, so one
 * binding stays tied to one inflated view tree.
 */
public final class ActivityDangerAppPopupBinding implements ViewBinding {
    /**
     * This is the view given to bind, cast to ConstraintLayout; getRoot hands back this exact
     * object.
     */
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Frame for ad content; bind looks this up first, so a layout without it fails before anything
     * else is checked.
     */
    @NonNull
    public final FrameLayout adContainer;

    @NonNull
    public final ImageView appIcon;

    @NonNull
    public final TextView appNameText;

    @NonNull
    public final ImageView appLogo;

    @NonNull
    public final Button uninstallButton;

    /**
     * A ConstraintLayout Group applies its visibility to every view it references, so setting
     * visibility here shows or hides a set of views together; which views are in the set is fixed
     * in the layout.
     */
    @NonNull
    public final Group contentGroup;

    /**
     * Another Group, so its visibility likewise applies to all the views it references in the
     * layout.
     */
    @NonNull
    public final Group functionGroup;

    @NonNull
    public final ImageButton closeButton;

    /**
     * Group for the removed state; as with the other groups, its visibility carries over to its
     * referenced views.
     */
    @NonNull
    public final Group removedGroup;

    @NonNull
    public final TextView selfNameText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView descText;

    @NonNull
    public final TextView removedText;

    /**
     * Parameters come in the same order in which bind finds the views. Many neighbouring
     * parameters share a type (for example five TextViews at the end), so passing them in the
     * wrong order still compiles but binds the wrong widgets.
     */
    public ActivityDangerAppPopupBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout adContainer,
                                         @NonNull LinearLayout adWrapper, @NonNull ImageView appLogo,
                                         @NonNull Button uninstallButton, @NonNull Group contentGroup,
                                         @NonNull ConstraintLayout contentLayout, @NonNull Group functionGroup,
                                         @NonNull ImageButton closeButton, @NonNull ImageView appIcon,
                                         @NonNull ImageView removedIcon, @NonNull LinearLayout appInfoLayout,
                                         @NonNull Space logoSpace, @NonNull Group removedGroup,
                                         @NonNull TextView appNameText, @NonNull TextView descText,
                                         @NonNull TextView removedText, @NonNull TextView selfNameText,
                                         @NonNull TextView titleText) {
        this.rootView = rootView;
        this.adContainer = adContainer;
        this.appLogo = appLogo;
        this.uninstallButton = uninstallButton;
        this.contentGroup = contentGroup;
        this.functionGroup = functionGroup;
        this.closeButton = closeButton;
        this.appIcon = appIcon;
        this.removedGroup = removedGroup;
        this.appNameText = appNameText;
        this.selfNameText = selfNameText;
        this.titleText = titleText;
        this.descText = descText;
        this.removedText = removedText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDangerAppPopupBinding bind(@NonNull View view) {
        // viewId is reassigned just before each lookup, so when a lookup returns null it still
        // holds the ID that failed. That value is then used in the exception message.
        int viewId = R.id.ad_container;
        // findViewById checks the view itself and then its descendants. If an ID exists but
        // belongs to a widget of another type, the cast throws ClassCastException here rather than
        // reaching the message below.
        FrameLayout adContainer = (FrameLayout) view.findViewById(R.id.ad_container);
        if (adContainer != null) {
            viewId = R.id.ad_wrapper;
            LinearLayout adWrapper = (LinearLayout) view.findViewById(R.id.ad_wrapper);
            if (adWrapper != null) {
                viewId = R.id.app_logo;
                ImageView appLogo = (ImageView) view.findViewById(R.id.app_logo);
                if (appLogo != null) {
                    viewId = R.id.bt_uninstall;
                    Button uninstallButton = (Button) view.findViewById(R.id.bt_uninstall);
                    if (uninstallButton != null) {
                        viewId = R.id.content_group;
                        Group contentGroup = (Group) view.findViewById(R.id.content_group);
                        if (contentGroup != null) {
                            viewId = R.id.ctl_content;
                            ConstraintLayout contentLayout = (ConstraintLayout) view.findViewById(R.id.ctl_content);
                            if (contentLayout != null) {
                                viewId = R.id.group_func;
                                Group functionGroup = (Group) view.findViewById(R.id.group_func);
                                if (functionGroup != null) {
                                    viewId = R.id.ib_close;
                                    ImageButton closeButton = (ImageButton) view.findViewById(R.id.ib_close);
                                    if (closeButton != null) {
                                        viewId = R.id.iv_app_icon;
                                        ImageView appIcon = (ImageView) view.findViewById(R.id.iv_app_icon);
                                        if (appIcon != null) {
                                            viewId = R.id.iv_removed;
                                            ImageView removedIcon = (ImageView) view.findViewById(R.id.iv_removed);
                                            if (removedIcon != null) {
                                                viewId = R.id.ll_app_info;
                                                LinearLayout appInfoLayout = (LinearLayout) view.findViewById(R.id.ll_app_info);
                                                if (appInfoLayout != null) {
                                                    viewId = R.id.logo_space;
                                                    Space logoSpace = (Space) view.findViewById(R.id.logo_space);
                                                    if (logoSpace != null) {
                                                        viewId = R.id.removed_group;
                                                        Group removedGroup = (Group) view.findViewById(R.id.removed_group);
                                                        if (removedGroup != null) {
                                                            viewId = R.id.tv_app_name;
                                                            TextView appNameText = (TextView) view.findViewById(R.id.tv_app_name);
                                                            if (appNameText != null) {
                                                                viewId = R.id.tv_desc;
                                                                TextView descText = (TextView) view.findViewById(R.id.tv_desc);
                                                                if (descText != null) {
                                                                    viewId = R.id.tv_removed;
                                                                    TextView removedText = (TextView) view.findViewById(R.id.tv_removed);
                                                                    if (removedText != null) {
                                                                        viewId = R.id.tv_self_name;
                                                                        TextView selfNameText = (TextView) view.findViewById(R.id.tv_self_name);
                                                                        if (selfNameText != null) {
                                                                            viewId = R.id.tv_title;
                                                                            TextView titleText = (TextView) view.findViewById(R.id.tv_title);
                                                                            if (titleText != null) {
                                                                                // The root cast runs only after every child is
                                                                                // found, so a missing child is reported before a
                                                                                // wrong root type would be.
                                                                                return new ActivityDangerAppPopupBinding((ConstraintLayout) view, adContainer, adWrapper, appLogo,
                                                                                        uninstallButton, contentGroup, contentLayout, functionGroup, closeButton, appIcon, removedIcon,
                                                                                        appInfoLayout, logoSpace, removedGroup, appNameText, descText, removedText, selfNameText, titleText);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName returns the package:type/entry form. For example, if tv_desc is absent,
        // viewId is R.id.tv_desc and the message ends in :id/tv_desc. An ID unknown to the
        // resources would make this call throw Resources.NotFoundException instead.
        String missingId = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
